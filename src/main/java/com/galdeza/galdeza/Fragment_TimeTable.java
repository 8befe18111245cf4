/*
 * Fetches the class time table for the current user profile and shows one row per period, with one
 * column per weekday. init loads the request parameters from the preferences file named by
 * Class_Global.PREFERENCES. It calls getTimeTable only when the device reports a connection, and
 * the button on the empty layout repeats that check and call. getTimeTable sends the parameters
 * through Retrofit asynchronously, and parseResponse points timeTableArrayList at the result,
 * which ExamTimeTableRecyclerAdapter reads on every bind. A progress dialog covers the screen
 * while the request is in flight.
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
import android.text.Html;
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
import com.galdeza.models.TimeTable;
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

public class Fragment_TimeTable extends Fragment {
    View rootview;
    Class_ConnectionDetector cd;
    EmptyRecyclerView recyclerView, recyclerViewDetails;
    /**
     * init fills these from the stored preferences, with an empty string for any missing key. The
     * initial "English" medium is therefore replaced even when nothing is stored.
     */
    String userId,admissionId, password, userName, divisionId = "", stdId = "", academicYear = "", medium = "English";
    ArrayList<TimeTable> timeTableArrayList = new ArrayList<TimeTable>();
    /**
     * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request parameters include the password, so traffic is not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Connect and read timeouts of five minutes each mean a stalled request can hold the progress
     * dialog for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    /**
     * Built once per fragment instance. Retrofit rejects a base URL that does not end in a slash,
     * so BASE_URL must end with one.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_time_table_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();

        return rootview;
    }

    @SuppressWarnings("ConstantConditions")
    public void init() {
        getActivity().setTitle("TIME TABLE");

        // Class_Global.PREFERENCES names the active profile's file, so switching users changes
        // which credentials and class are sent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        userId=sharedPreferences.getString("userId","");
        admissionId=sharedPreferences.getString("admissionId","");
        academicYear=sharedPreferences.getString("academicYear","");
        divisionId=sharedPreferences.getString("divisionId","");
        stdId=sharedPreferences.getString("stdId","");
        medium=sharedPreferences.getString("medium","");
        userName=sharedPreferences.getString("userName","");
        password=sharedPreferences.getString("password","");
        // Trimmed so that leading or trailing whitespace in the stored password is not sent.
        password=password.trim();

        recyclerView = (EmptyRecyclerView)rootview.findViewById(R.id.recyclerView);

        // With no connection nothing is requested, and the list stays in its initial state until
        // the retry button succeeds.
        if(cd.isConnectingToInternet())
            getTimeTable();

        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);

        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet())
                    getTimeTable();
            }
        });
    }

    public void getTimeTable() {
        // Not cancellable, so the user cannot get past the dialog until a callback dismisses it.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setTitle(R.string.app_name);
        loading.setMessage("Wait while loading..!!");
        loading.setCancelable(false);
        loading.show();

        // The division is sent under the key "divId", although it is stored under "divisionId";
        // every other key matches its preference name.
        HashMap<String,String> parameters = new HashMap<String,String>();
        parameters.put("userId", userId);
        parameters.put("stdId", stdId);
        parameters.put("divId", divisionId);
        parameters.put("academicYear", academicYear);
        parameters.put("medium", medium);
        parameters.put("admissionId", admissionId);
        parameters.put("userName", userName);
        parameters.put("password", password);

        Call<ArrayList<TimeTable>> call = apiService.getTimeTable(parameters);
        call.enqueue(new Callback<ArrayList<TimeTable>>() {
            @Override
            public void onResponse(Call<ArrayList<TimeTable>> call, Response<ArrayList<TimeTable>> response) {
                // Callbacks can arrive after the fragment has left its activity. Returning early
                // then skips the dialog, view and toast work, which needs a live activity.
                if (getActivity() == null) return;
                loading.dismiss();
                // An unsuccessful HTTP response gives a null body from Retrofit, and parseResponse
                // handles that case in its catch block.
                parseResponse(response.body());
            }
            @Override
            public void onFailure(Call<ArrayList<TimeTable>> call, Throwable t) {
                if (getActivity() == null) return;
                loading.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<TimeTable> timeTables) {
        try {
            // The field is replaced rather than filled. Because the adapter reads
            // timeTableArrayList on each call, it sees the new list.
            if (timeTableArrayList != null) timeTableArrayList.clear();
            timeTableArrayList = timeTables;

            // A null list throws here and reaches the catch, which shows the same error view and
            // toast as a network failure. An empty list instead shows "No Records Found" and the
            // recycler's empty state.
            if (timeTableArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();

                // A new adapter and layout manager are attached after each successful load, so a
                // retry rebuilds the list from scratch.
                ExamTimeTableRecyclerAdapter recyclerAdapter = new ExamTimeTableRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while swapping or attaching the data ends here, so one bad response
            // cannot leave the list half-built with no feedback.
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    //Time Table Adapter class for Recycler View
    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder> {
        private Context context;

        public ExamTimeTableRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return null != timeTableArrayList ? timeTableArrayList.size() : 0;
        }

        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_table, parent, false);
            return new ExamTimeTableRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ExamTimeTableRecyclerViewHolder holder, final int position) {
            String monSub = timeTableArrayList.get(position).getFld_mon_sub();
            String monTeach = timeTableArrayList.get(position).getFld_mon_tea();
            String tueSub = timeTableArrayList.get(position).getFld_tue_sub();
            String tueTeach = timeTableArrayList.get(position).getFld_tue_tea();
            String wedSub = timeTableArrayList.get(position).getFld_wed_sub();
            String wedTeach = timeTableArrayList.get(position).getFld_wed_tea();
            String thuSub = timeTableArrayList.get(position).getFld_thu_sub();
            String thuTeach = timeTableArrayList.get(position).getFld_thu_tea();
            String friSub = timeTableArrayList.get(position).getFld_fri_sub();
            String friTeach = timeTableArrayList.get(position).getFld_fri_tea();
            String satSub = timeTableArrayList.get(position).getFld_sat_sub();
            String satTeach = timeTableArrayList.get(position).getFld_sat_tea();
            String sunSub = timeTableArrayList.get(position).getFld_sun_sub();
            String sunTeach = timeTableArrayList.get(position).getFld_sun_tea();

            // Each day's cell is built as HTML. The subject is always in black, and a non-blank
            // teacher adds a line break and the teacher in gray parentheses. For subject "Science"
            // and teacher "XYZ" the cell reads Science over (XYZ). A teacher of only spaces trims
            // to length 0, so the cell shows Science alone.
            if(monTeach.trim().length() == 0)
                monSub = "<font color=\"#000000\">"+monSub+"</font>";
            else
                monSub = "<font color=\"#000000\">"+monSub+"</font><br><font color=\"#545454\">("+monTeach+")</font>";

            if(tueTeach.trim().length() == 0)
                tueSub = "<font color=\"#000000\">"+tueSub+"</font>";
            else
                tueSub = "<font color=\"#000000\">"+tueSub+"</font><br><font color=\"#545454\">("+tueTeach+")</font>";

            if(wedTeach.trim().length() == 0)
                wedSub = "<font color=\"#000000\">"+wedSub+"</font>";
            else
                wedSub = "<font color=\"#000000\">"+wedSub+"</font><br><font color=\"#545454\">("+wedTeach+")</font>";

            if(thuTeach.trim().length() == 0)
                thuSub = "<font color=\"#000000\">"+thuSub+"</font>";
            else
                thuSub = "<font color=\"#000000\">"+thuSub+"</font><br><font color=\"#545454\">("+thuTeach+")</font>";

            if(friTeach.trim().length() == 0)
                friSub = "<font color=\"#000000\">"+friSub+"</font>";
            else
                friSub = "<font color=\"#000000\">"+friSub+"</font><br><font color=\"#545454\">("+friTeach+")</font>";

            if(satTeach.trim().length() == 0)
                satSub = "<font color=\"#000000\">"+satSub+"</font>";
            else
                satSub = "<font color=\"#000000\">"+satSub+"</font><br><font color=\"#545454\">("+satTeach+")</font>";

            if(sunTeach.trim().length() == 0)
                sunSub = "<font color=\"#000000\">"+sunSub+"</font>";
            else
                sunSub = "<font color=\"#000000\">"+sunSub+"</font><br><font color=\"#545454\">("+sunTeach+")</font>";

            // Period numbers are 1-based and follow list order, so the first row shows 1 and the
            // server's ordering decides the numbering.
            holder.tv_period.setText(String.valueOf(position+1));
            holder.tv_time.setText(timeTableArrayList.get(position).getFld_time());
            // Html.fromHtml turns the font tags built above into colored spans on the TextView.
            holder.tv_monday.setText(Html.fromHtml(monSub));
            holder.tv_tuesday.setText(Html.fromHtml(tueSub));
            holder.tv_wednesday.setText(Html.fromHtml(wedSub));
            holder.tv_thursday.setText(Html.fromHtml(thuSub));
            holder.tv_friday.setText(Html.fromHtml(friSub));
            holder.tv_saturday.setText(Html.fromHtml(satSub));
            holder.tv_sunday.setText(Html.fromHtml(sunSub));

            // Odd positions, that is the second and fourth rows and so on, use colorRowBackground,
            // and even positions use white, which stripes the rows. Both branches set a color
            // because a recycled row keeps whatever background it had before.
            if (position % 2 != 0)
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            else
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
        }
    }

    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        /**
         * One TextView per column of list_item_time_table: period number, time, then Monday
         * through Sunday.
         */
        TextView tv_period, tv_time, tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday, tv_sunday;

        public ExamTimeTableRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tv_period = (TextView) view.findViewById(R.id.tv_period);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_monday = (TextView) view.findViewById(R.id.tv_monday);
            tv_tuesday = (TextView) view.findViewById(R.id.tv_tuesday);
            tv_wednesday = (TextView) view.findViewById(R.id.tv_wednesday);
            tv_thursday = (TextView) view.findViewById(R.id.tv_thursday);
            tv_friday = (TextView) view.findViewById(R.id.tv_friday);
            tv_saturday = (TextView) view.findViewById(R.id.tv_saturday);
            tv_sunday = (TextView) view.findViewById(R.id.tv_sunday);
        }
    }
}
