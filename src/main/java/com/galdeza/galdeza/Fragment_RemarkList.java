/*
 * Shows the signed-in user's remarks as a scrolling list in a fragment. When the view is created,
 * init reads the stored user id, admission id, user name and password from shared preferences. If
 * a connection is available, getRemarkList posts them through Retrofit behind a progress dialog,
 * and the empty-layout button repeats that request. parseResponse stores the result in
 * remarkArrayList and switches the EmptyRecyclerView between its empty, error and list states. The
 * inner adapter reads remarkArrayList on every bind, so that field is the state shared by the
 * network callback and the rows.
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
import com.galdeza.models.RemarkList;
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

public class Fragment_RemarkList extends Fragment {

    //Interface Objects
    EmptyRecyclerView recyclerView;
    View rootview;
    Class_ConnectionDetector cd;

    /**
     * admissionId starts as "0", but init always overwrites it with the stored value, or an empty
     * string when the key is absent.
     */
    String admissionId="0", userId, userName, password;
    ArrayList<RemarkList> remarkArrayList = new ArrayList<>();

    /**
     * Lenient parsing lets Gson accept slightly malformed JSON when turning the response body into
     * RemarkList objects.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    //Retrofit Objects
    // Request logging stays off: the request carries the user's password
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }

    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * With five-minute connect and read timeouts, a stalled request can keep the non-cancelable
     * dialog on screen that long before onFailure runs.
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
    /**
     * These Retrofit objects are field initializers, so they are built once per fragment instance,
     * before onCreateView runs.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootview must be set before init runs, because init looks up the recycler view and the
        // button from it.
        rootview = inflater.inflate(R.layout.xml_remark_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        // cd is created first because init checks connectivity before making any request.
        init();

        return rootview;
    }

    public void init() {
        getActivity().setTitle("REMARK LIST");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Whitespace around the stored password is dropped before it is sent.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        // Without a connection, nothing is requested here and no message is shown.
        if(cd.isConnectingToInternet()) {
            getRemarkList();
        }

        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);

        // The button offers a retry that passes through the same connectivity check.
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet()) {
                    getRemarkList();
                }
            }
        });
    }

    public void getRemarkList() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        // The dialog cannot be dismissed by the user, so only the response or failure callback
        // closes it.
        pd.setCancelable(false);
        pd.show();

        // Each call builds a fresh map from the current field values.
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("userId", userId);
        request.put("admissionId", admissionId);
        request.put("userName", userName);
        request.put("password", password);

        apiService.getRemarkList(request).enqueue(new Callback<ArrayList<RemarkList>>() {
            @Override
            public void onResponse(Call<ArrayList<RemarkList>> call, Response<ArrayList<RemarkList>> response) {
                // A callback can arrive after the fragment has detached; then getActivity is null
                // and the method returns before touching the dialog or any views.
                if (getActivity() == null) return;
                pd.dismiss();
                // For a non-success HTTP status Retrofit's body() is null, so parseResponse throws
                // on size() and shows the error view from its catch block.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<RemarkList>> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                // Transport errors, a timeout or a body that Gson cannot convert all end here.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<RemarkList> arrayList_remarkList) {
        try {

            // The old list object is emptied before the field points to the new one, and the
            // adapter always reads the field, so it sees the new list.
            if (remarkArrayList != null) remarkArrayList.clear();
            remarkArrayList = arrayList_remarkList;

            // An empty array from the server gives a toast and the empty view, while a null list
            // throws here and is handled by the catch block below.
            if(remarkArrayList.size()==0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }
            else {
                recyclerView.setRecyclerView();
                // Every successful load installs a fresh adapter and layout manager rather than
                // reusing the previous ones.
                RemarkRecyclerAdapter adapter = new RemarkRecyclerAdapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
        catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class RemarkRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private Context context;

        public RemarkRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_remark, parent, false);
            return new RecyclerViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.tv_date.setText(remarkArrayList.get(position).getFld_comm_date());
            holder.tv_subject_name.setText(remarkArrayList.get(position).getFld_subject_name());
            holder.tv_remark.setText(remarkArrayList.get(position).getFld_remark());

            // Odd positions get the row colour and even ones white, so rows 0 and 2 are white and
            // rows 1 and 3 are shaded. Both branches set a colour, so a recycled view never keeps
            // its old one.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero when the field is null, which happens if the server returned a null
            // body.
            return (remarkArrayList != null) ? remarkArrayList.size() : 0;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_date, tv_subject_name, tv_remark;

        /**
         * The three text views are looked up once per inflated row, so binding only has to set
         * their text.
         */
        public RecyclerViewHolder(View view) {
            super(view);
            this.view=view;
            tv_date = (TextView)view.findViewById(R.id.tv_date);
            tv_subject_name = (TextView)view.findViewById(R.id.tv_subject_name);
            tv_remark = (TextView)view.findViewById(R.id.tv_remark);
        }
    }
}
