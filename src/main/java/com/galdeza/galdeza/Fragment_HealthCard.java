/*
 * Shows the signed-in student's health examination records as a list. onCreateView inflates the
 * layout and calls init, which reads the saved ids and credentials from shared preferences and,
 * when a connection is available, calls getHealthCard. The empty-layout button repeats that call.
 * getHealthCard sends the values asynchronously through Retrofit behind a blocking progress dialog
 * and passes the decoded list to parseResponse, which switches the EmptyRecyclerView between its
 * empty, error and list states. The inner adapter reads healthCardArrayList directly, so that
 * field is the state shared between loading and drawing.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.HealthCard;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_HealthCard extends Fragment {

    /**
     * Inflated in onCreateView before init runs, because init looks up every view through it.
     */
    View rootview;

    /**
     * These start empty and are all overwritten in init; medium's default is replaced there too,
     * since its preference fallback is an empty string.
     */
    String divisionId = "", branchId = "", orgId = "", stdId = "", academicYear = "", medium = "English";
    String userName, password, userId, admissionId;

    EmptyRecyclerView recyclerView, recyclerViewDetails;


    /**
     * Rows the adapter draws. parseResponse replaces this reference rather than copying into it,
     * so it becomes null when the server sends no body.
     */
    ArrayList<HealthCard> healthCardArrayList = new ArrayList<>();

    Class_ConnectionDetector cd;

    /**
     * The networking fields below are built in declaration order, each from the one before it, so
     * they must keep this order. Lenient Gson accepts loosely formed JSON that strict parsing
     * would reject.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Requests carry the user's credentials, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connecting and reading may each take up to five minutes before the call reports failure.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();

    /**
     * Typed endpoint proxy used for every fetch from this fragment.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_health_card, container, false);

        // Created before init, which checks it before any request is made.
        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootview;
    }

    public void init() {
        getActivity().setTitle("HEALTH CARD");

        // Each lookup falls back to an empty string when the key is absent, so requests go out
        // with blank values rather than nulls.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        academicYear = sharedPreferences.getString("academicYear", "");
        branchId = sharedPreferences.getString("branchId", "");
        orgId = sharedPreferences.getString("orgId", "");
        divisionId = sharedPreferences.getString("divisionId", "");
        stdId = sharedPreferences.getString("stdId", "");
        medium = sharedPreferences.getString("medium", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Trimmed so that spaces saved around the password are not sent to the server.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        // With no connection nothing is requested; the button below lets the user try again later.
        if (cd.isConnectingToInternet()) {
            getHealthCard();
        }

        ((Button) rootview.findViewById(R.id.btn_empty_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getHealthCard();
                }
            }
        });
    }

    public void getHealthCard() {
        // Not cancelable, so the user waits until a response or failure arrives, which the
        // five-minute timeouts bound.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Keys are the names the server expects; for example, the saved userId goes out as
        // studentId and academicYear as academicYrId.
        HashMap<String, String> map = new HashMap<>();
        map.put("studentId", userId);
        map.put("orgId", orgId);
        map.put("branchId", branchId);
        map.put("academicYrId", academicYear);
        map.put("userName", userName);
        map.put("password", password);

        apiService.getHealthCard(map).enqueue(new Callback<ArrayList<HealthCard>>() {
            @Override
            public void onResponse(Call<ArrayList<HealthCard>> call, Response<ArrayList<HealthCard>> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids working with a null context.
                if (getActivity() == null) return;
                dialog.dismiss();
                // body() is null for an unsuccessful status or an empty body, and parseResponse
                // turns that into the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<HealthCard>> call, Throwable t) {
                // Network errors and timeouts arrive here instead of onResponse.
                if (getActivity() == null) return;
                dialog.dismiss();

                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void parseResponse(ArrayList<HealthCard> list) {
        try {
            // Empties the previous list before the field is pointed at the new one.
            if (healthCardArrayList != null) healthCardArrayList.clear();
            healthCardArrayList = list;

            // A null list throws here and falls into the catch, which shows the error view; an
            // empty list shows the empty view instead.
            if (healthCardArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // A fresh adapter and layout manager are attached on each successful load, so a
                // retry replaces the rows rather than appending to them.
                ExamHealthCardRecyclerAdapter adapter = new ExamHealthCardRecyclerAdapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class ExamHealthCardRecyclerAdapter extends RecyclerView.Adapter<ExamHealthCardRecyclerViewHolder> {
        private Context context;

        ExamHealthCardRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns zero while the list field is null after a failed load.
            return (healthCardArrayList != null) ? healthCardArrayList.size() : 0;
        }

        @Override
        public ExamHealthCardRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_health_card, viewGroup, false);
            return new ExamHealthCardRecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ExamHealthCardRecyclerViewHolder holder, final int position) {

            // Serial numbers are one-based: position 0 shows 1.
            holder.tv_sr_no.setText(String.valueOf(position + 1));
            holder.tv_date.setText(healthCardArrayList.get(position).getFld_examination_date());
            holder.tv_height.setText(healthCardArrayList.get(position).getFld_height());
            holder.tv_weight.setText(healthCardArrayList.get(position).getFld_weight());
            holder.tv_nails.setText(healthCardArrayList.get(position).getFld_nails());
            holder.tv_hair.setText(healthCardArrayList.get(position).getFld_hair());

                /*Alternating row background*/
            if (position % 2 != 0) {
                // Odd positions are tinted and even ones white, so rows 0 and 2 are white and rows
                // 1 and 3 tinted. Both branches set a colour because a recycled holder keeps the
                // colour of its last row.
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }

        }
    }

    /**
     * Finds each text view once, when the row is created, so binding only has to set text.
     */
    public class ExamHealthCardRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;

        TextView tv_sr_no, tv_date, tv_height, tv_weight, tv_nails, tv_hair;

        public ExamHealthCardRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_height = (TextView) view.findViewById(R.id.tv_height);
            tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            tv_nails = (TextView) view.findViewById(R.id.tv_nails);
            tv_hair = (TextView) view.findViewById(R.id.tv_hair);
        }
    }

}
