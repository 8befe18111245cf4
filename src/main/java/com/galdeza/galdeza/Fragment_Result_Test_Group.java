/*
 * Lists the student's result groups and opens the results of a tapped group. init reads the user,
 * admission, academic year, standard, medium and login fields from shared preferences. It sends
 * them in one request when a connection is reported and wires a retry button to the same request.
 * The callback passes the list to parseResponse, which swaps it into testGroupArrayList and
 * switches the EmptyRecyclerView between its empty, error and list states. The adapter reads
 * testGroupArrayList directly, and each row's click pushes a Fragment_Result carrying that row's
 * group id.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.galdeza.models.Result;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RecyclerSectionItemDecoration;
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

public class Fragment_Result_Test_Group extends Fragment {

    View rootview;
    EmptyRecyclerView recyclerView, recyclerViewDetails;
    /**
     * These initial values are overwritten by init, which uses an empty string for any missing
     * preference, medium included.
     */
    String stdId = "", academicYear = "", medium = "English";
    Class_ConnectionDetector cd;
    ArrayList<Result> testGroupArrayList = new ArrayList<>();
    RecyclerSectionItemDecoration sectionItemDecoration;
    String userId, admissionId;
    /**
     * Both are sent with the request. password is trimmed of surrounding whitespace first.
     */
    String userName, password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_result_test_group, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        init();

        return rootview;
    }

    public void init() {

        getActivity().setTitle("RESULT");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        academicYear = sharedPreferences.getString("academicYear", "");
        stdId = sharedPreferences.getString("stdId", "");
        medium = sharedPreferences.getString("medium", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        password = password.trim();

        recyclerView = rootview.findViewById(R.id.recyclerView);

        if (cd.isConnectingToInternet()) {
            getTestgroupDetails();
        }

        // Retry control: it repeats the request only when connected, so taps while offline do
        // nothing.
        Button btn_empty_layout = rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getTestgroupDetails();
                }
            }
        });
    }


    public void getTestgroupDetails() {

        // Shown as non-cancelable and dismissed by either callback.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("stdId", stdId);
        map.put("academicYear", academicYear);
        map.put("medium", medium);
        map.put("admissionId", admissionId);
        map.put("userName", userName);
        // All seven preference values travel as one parameter map.
        map.put("password", password);

        apiService.getTestgroupDetails(map).enqueue(new Callback<ArrayList<Result>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Result>> call, @NonNull Response<ArrayList<Result>> response) {

                // A non-success status gives a null body, which parseResponse turns into the error
                // view and toast.
                dialog.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Result>> call, @NonNull Throwable t) {

                dialog.dismiss();
                // Network or conversion failures switch the list to its error state.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void parseResponse(ArrayList<Result> testGroupArrayList) {

        try {
            // Empties the old list object, then points the field at the new one, which the adapter
            // reads from then on.
            this.testGroupArrayList.clear();
            this.testGroupArrayList = testGroupArrayList;
            if (this.testGroupArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                // An empty result shows a toast and the empty-state view.
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();

                // A fresh adapter and layout manager are attached on every successful load. The
                // adapter takes no list argument because it reads the outer field.
                ExamTimeTableRecyclerAdapter examTimeTableRecyclerAdapter = new ExamTimeTableRecyclerAdapter(getActivity());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(examTimeTableRecyclerAdapter);
                examTimeTableRecyclerAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds one row. str_group_id is updated on each bind, so a recycled holder's click opens the
     * group currently shown in it.
     */
    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_exam, tv_subject, tv_exam_date, tv_max_marks, tv_mark_scored, tv_result, tv_open_b_text;
        TextView tv_written, tv_oral, tv_practical, tv_activity, tv_exercise, tv_project, tv_observation, tv_other, tv_sr_no;
        View view;

        String str_group_id;

        public ExamTimeTableRecyclerViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            tv_sr_no = itemView.findViewById(R.id.tv_sr_no);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", str_group_id);
                    Fragment_Result fragment_result = new Fragment_Result();
                    fragment_result.setArguments(bundle);
                    // add rather than replace keeps this list underneath. The back stack entry
                    // lets Back pop Fragment_Result and return here.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.coordinatorLayout, fragment_result);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder> {

        private Context context;

        public ExamTimeTableRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return testGroupArrayList != null ? testGroupArrayList.size() : 0;
        }

        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_result_group, parent, false);

            return new ExamTimeTableRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ExamTimeTableRecyclerViewHolder holder, int position) {

            // Serial numbers start at 1, so position 0 shows 1.
            holder.tv_sr_no.setText(String.valueOf(position + 1));
            holder.str_group_id = testGroupArrayList.get(position).getFld_group_id();
            holder.tv_subject.setText(testGroupArrayList.get(position).getFld_group_name());

            // Odd positions get the row background color and even ones white, so the list is
            // striped starting from a white first row.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }


        }
    }

    // API Call
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Body-level logging under the tag Retro. Each message passes the filter below before it
     * reaches Log.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Request lines carrying the password are not written to the log
            if (!message.contains("password")) {
                Log.w("Retro", message);
            }
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Five-minute connect and read timeouts bound how long the dialog can stay up before onFailure
     * runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built at construction in declaration order, after gson and client, so apiService exists
     * before init runs.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

}
