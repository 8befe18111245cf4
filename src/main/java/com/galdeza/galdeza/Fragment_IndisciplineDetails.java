/*
 * Shows the signed-in user's indiscipline records in a list. onCreateView reads the stored login
 * values and starts getIndisciplineDetails, which posts them through Retrofit behind a blocking
 * progress dialog. The response callback hands the returned list to parseResponse, which attaches
 * a NotificationAdpter to the RecyclerView. While binding rows, the adapter turns each record's
 * date from year-month-day into day-month-year through convertDate. Every failure path ends in a
 * short toast rather than an exception.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Indiscpline;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.RetrofitAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_IndisciplineDetails extends Fragment {

    View rootview;
    /**
     * Empty until onCreateView fills them from preferences; these three values are the whole
     * request body.
     */
    String userId = "", userName = "", password = "";
    Class_ConnectionDetector cd;
    ArrayList<Indiscpline> arrayList_indiscpline;

    RecyclerView rv_indiscipline;

    /**
     * A lenient Gson accepts slightly malformed JSON from the server instead of failing the
     * conversion.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Request bodies carry the user's credentials, so only the request and response lines are logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Connect and read timeouts are five minutes each, so a stalled request can hold the
     * non-cancellable dialog on screen for that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();


    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_indiscipline_details, container, false);

        getActivity().setTitle("INDISCIPLINE");

        // A key that is absent from preferences reads as an empty string, so the request is still
        // sent, with blank values.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");

        rv_indiscipline = rootview.findViewById(R.id.rv_indiscipline);
        arrayList_indiscpline = new ArrayList<Indiscpline>();
        // The fetch starts on every view creation, before the view is returned; the rows are
        // filled in later, when Retrofit delivers the callback on the main thread.
        getIndisciplineDetails();


        return rootview;
    }

    public void getIndisciplineDetails() {
        try {

            // The dialog cannot be cancelled, so only the two callbacks or the catch path below
            // end the wait.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            apiService.getIndiscipline(map).enqueue(new Callback<ArrayList<Indiscpline>>() {
                @Override
                public void onResponse(@NonNull Call<ArrayList<Indiscpline>> call, @NonNull Response<ArrayList<Indiscpline>> response) {
                    // Once the fragment has been detached, getActivity() is null and the callback
                    // returns without touching the dialog or any view.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // An HTTP error response leaves body() null; parseResponse then throws on
                    // size() inside its own try and shows the server-error toast.
                    parseResponse(response.body());
                }

                @Override
                public void onFailure(@NonNull Call<ArrayList<Indiscpline>> call, @NonNull Throwable t) {
                    if (getActivity() == null) return;
                    // On failure the dialog closes and the list stays empty, with the server-error toast.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Only exceptions raised while building the dialog or enqueuing the call land here;
            // network errors go to onFailure instead.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }

    }

    public void parseResponse(ArrayList<Indiscpline> arrayList_indiscpline) {
        try {
            // The field now points at the server's list, and the adapter built below shares that
            // same list object.
            this.arrayList_indiscpline = arrayList_indiscpline;
            // An empty list only shows a toast and leaves in place whatever adapter the
            // RecyclerView already had.
            if (this.arrayList_indiscpline.size() != 0) {
                // Each non-empty response gets a fresh adapter and layout manager rather than an
                // update to the existing ones.
                NotificationAdpter adpter = new NotificationAdpter(getActivity(), this.arrayList_indiscpline);
                RecyclerView.LayoutManager mLayoutManager;
                mLayoutManager = new LinearLayoutManager(getActivity());
                rv_indiscipline.setLayoutManager(mLayoutManager);
                rv_indiscipline.setAdapter(adpter);
                adpter.notifyDataSetChanged();

            } else {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Row count and contents come from the list handed to the constructor, not from the fragment's
     * field.
     */
    public class NotificationAdpter extends RecyclerView.Adapter<RecyclerViewHolder> {


        private Context context;
        ArrayList<Indiscpline> arrayList_indiscpline;

        public NotificationAdpter(Context context, ArrayList<Indiscpline> arrayList_indiscpline) {
            this.context = context;
            this.arrayList_indiscpline = arrayList_indiscpline;
        }


        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ViewGroup itemview = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_indiscipline, parent, false);
            return new RecyclerViewHolder(itemview);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

            String date = "";

            // A null date is turned into an empty string, which convertDate fails to parse and so
            // shows as " - ".
            date = arrayList_indiscpline.get(position).getFld_indiscipline_date();
            if (date == null)
                date = "";

            date = convertDate(date);

            holder.tv_date.setText(date);
            holder.tv_message.setText(arrayList_indiscpline.get(position).getFld_indiscipline_message());
            holder.tv_reason.setText(arrayList_indiscpline.get(position).getFld_rea_name());

        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return arrayList_indiscpline != null ? arrayList_indiscpline.size() : 0;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_message, tv_reason, tv_date;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            tv_date = view.findViewById(R.id.tv_date);
            tv_reason = view.findViewById(R.id.tv_reason);
            tv_message = view.findViewById(R.id.tv_message);
        }
    }

    /**
     * Parses the leading yyyy-MM-dd part and rewrites it as dd-MM-yyyy, so the day and year swap
     * ends and the month stays in the middle. Text after a valid date, such as a time, is ignored
     * by parse. Anything unparseable, including "", returns " - ".
     */
    private String convertDate(String inputDate) {
        String changedDate = "";

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date parsedDate = simpleDateFormat.parse(inputDate);

            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            changedDate = simpleDateFormat.format(parsedDate);

        } catch (ParseException e) {
            changedDate = " - ";
            e.printStackTrace();
        }

        return changedDate;
    }
}
