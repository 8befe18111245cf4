/*
 * Shows a student's month-by-month attendance fetched from the server and, on tap, unfolds a
 * day-by-day breakdown of one month. init reads the stored credentials, wires the views and the
 * UnfoldableView kept in the static Act_Home.unfoldableView, then calls getAttendanceList when a
 * connection is reported; the empty-layout button repeats that call. The Retrofit callback hands
 * the body to parseResponse, which replaces attendanceArrayList, the list the month adapter reads
 * directly rather than copying. Each row's detail icon passes that month's daily records to
 * openDetails, which builds a second adapter and unfolds the details layout from the tapped icon.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Attendance;
import com.galdeza.models.AttendanceDetails;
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

public class Fragment_Attendance extends Fragment {

    View rootview;
    /**
     * attendance_details_layout is the panel the unfold animation reveals; listTouchInterceptor is
     * made clickable only while a fold or unfold is in progress.
     */
    private View attendance_details_layout, listTouchInterceptor;
    EmptyRecyclerView recyclerView, recyclerViewAttendanceDetails;
    String userId, admissionId, userName, password;
    /**
     * Shared with AttendanceRecyclerAdapter, which indexes it on every bind, so reassigning this
     * field changes what the adapter shows.
     */
    ArrayList<Attendance> attendanceArrayList = new ArrayList<>();
    Gson gson = new GsonBuilder().setLenient().create();
    // The request carries the user's password, so traffic is not logged
    HttpLoggingInterceptor interceptor = (new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    })).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * The five-minute connect and read timeouts keep the progress dialog up for a long time before
     * onFailure runs on a stalled server.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * Created in onCreateView before init runs, because init and the retry button both query it.
     */
    Class_ConnectionDetector cd;

    public Fragment_Attendance() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_attendance_list, container, false);
        // Must precede init, which calls cd.isConnectingToInternet.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("ATTENDANCE LIST");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        // Missing keys read as empty strings and are sent to the server as they are; no request is
        // blocked for them.
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Only the password is trimmed, so stray spaces around a stored password do not reach the
        // request.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerViewAttendanceDetails = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        // Writing into Act_Home's static field means any code reading Act_Home.unfoldableView
        // afterwards works with this fragment's view.
        Act_Home.unfoldableView = (UnfoldableView) rootview.findViewById(R.id.unfoldable_view);
        attendance_details_layout = rootview.findViewById(R.id.attendance_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);
        // Starting state: the details panel hidden, the interceptor not clickable and folding
        // gestures off, so the panel opens only through openDetails.
        Act_Home.unfoldableView.setVisibility(View.VISIBLE);
        attendance_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        Act_Home.unfoldableView.setGesturesEnabled(false);

        // With no connection nothing is requested and no message appears; the button below is the
        // way to try again.
        if (cd.isConnectingToInternet()) {
            getAttendanceList();
        }

        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getAttendanceList();
                }
            }
        });
    }

    public void getAttendanceList() {
        // The dialog cannot be cancelled and is dismissed only in the callbacks, and only while
        // the fragment is still attached.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request body carries the four values read in init, under the same key names used in
        // the preferences.
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("userId", userId);
        bodyParams.put("admissionId", admissionId);
        bodyParams.put("userName", userName);
        bodyParams.put("password", password);
        Call<ArrayList<Attendance>> call = apiService.getAttendanceList(bodyParams);
        call.enqueue(new Callback<ArrayList<Attendance>>() {
            @Override
            public void onResponse(Call<ArrayList<Attendance>> call, Response<ArrayList<Attendance>> response) {
                // A detached fragment has no activity for toasts or views, so the result is
                // dropped.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                // Retrofit gives a null body for unsuccessful responses; parseResponse then throws
                // on size() and its catch shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                recyclerView.setErrorView();
            }
        });

    }

    public void parseResponse(ArrayList<Attendance> response) {
        try {
            // The previous list is emptied before the field is pointed at the new one.
            if (attendanceArrayList != null) attendanceArrayList.clear();
            attendanceArrayList = response;
            // An empty list shows a toast and the empty view; a null list throws here and ends in
            // the catch below.
            if (attendanceArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                // A fresh adapter and layout manager are attached on each successful load; the
                // adapter reads the field just assigned above.
                recyclerView.setRecyclerView();
                AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the details panel for one month: registers folding callbacks, fills the second list
     * with the given daily records, then unfolds from the tapped view. Each call replaces the
     * listener set by the previous one.
     */
    public void openDetails(View view, final View detailsLayout, ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        try {
            Act_Home.unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {

                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    // During the unfold animation the interceptor is clickable and the panel is
                    // made visible so it can be drawn as it opens.
                    listTouchInterceptor.setClickable(true);
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                }

                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                }

                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    // Once fully folded back the panel is hidden again, restoring the state set in
                    // init.
                    listTouchInterceptor.setClickable(false);
                    detailsLayout.setVisibility(View.INVISIBLE);
                }
            });
            // A failure building the daily list is only printed, so the unfold still runs with
            // whatever the list holds.
            try {
                AttendanceDetailsRecyclerAdapter adapter = new AttendanceDetailsRecyclerAdapter(getActivity(), attendanceDetailsArrayList);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerViewAttendanceDetails.setLayoutManager(manager);
                recyclerViewAttendanceDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewAttendanceDetails.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // unfold animates from the tapped icon's view to detailsLayout, which fires the
            // listener callbacks above in order.
            Act_Home.unfoldableView.unfold(view, detailsLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter for the month list; it holds no data of its own and reads the enclosing
     * fragment's attendanceArrayList.
     */
    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<Fragment_Attendance.AttendanceRecyclerViewHolder> {
        private Context context;

        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of an exception.
            return attendanceArrayList != null ? attendanceArrayList.size() : 0;
        }

        @Override
        public Fragment_Attendance.AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_attendance, parent, false);
            return new Fragment_Attendance.AttendanceRecyclerViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(Fragment_Attendance.AttendanceRecyclerViewHolder viewHolder, final int position) {
            viewHolder.tv_month.setText(attendanceArrayList.get(position).getMonth());
            viewHolder.tv_present_days.setText(attendanceArrayList.get(position).getTotalPresentDay());
            viewHolder.tv_absent_days.setText(attendanceArrayList.get(position).getTotalAbsentDay());

            viewHolder.img_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when this row was bound to pick that month's
                    // daily records.
                    openDetails(view, attendance_details_layout, attendanceArrayList.get(position).getDailyAttendance());
                }
            });

            //double Background color Line wise
            if (position % 2 != 0) {
                viewHolder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                viewHolder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_month, tv_present_days, tv_absent_days;
        ImageView img_view_details;

        public AttendanceRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_present_days = (TextView) view.findViewById(R.id.tv_present_days);
            tv_absent_days = (TextView) view.findViewById(R.id.tv_absent_days);
            img_view_details = (ImageView) view.findViewById(R.id.img_view_details);
        }
    }

    /**
     * Adapter for the unfolded day list; it keeps the list passed in by openDetails rather than
     * reading a fragment field.
     */
    public class AttendanceDetailsRecyclerAdapter extends RecyclerView.Adapter<Fragment_Attendance.AttendanceDetailsRecyclerViewHolder> {
        private Context context;
        ArrayList<AttendanceDetails> dailyAttendanceArrayList;

        public AttendanceDetailsRecyclerAdapter(Context context, ArrayList<AttendanceDetails> dailyAttendanceArrayList) {
            this.context = context;
            this.dailyAttendanceArrayList = dailyAttendanceArrayList;
        }

        @Override
        public int getItemCount() {
            // A null daily list yields zero rows.
            return dailyAttendanceArrayList != null ? dailyAttendanceArrayList.size() : 0;
        }

        @Override
        public Fragment_Attendance.AttendanceDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_attendance_details, parent, false);
            return new Fragment_Attendance.AttendanceDetailsRecyclerViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(Fragment_Attendance.AttendanceDetailsRecyclerViewHolder viewHolder, final int position) {
            // Serial numbers are 1-based: position 0 shows "1", position 4 shows "5".
            viewHolder.tv_sr_no.setText(String.valueOf(position + 1));
            viewHolder.tv_date.setText(dailyAttendanceArrayList.get(position).getFld_AttDate());

            // Status codes are compared after trimming and upper-casing, so " p" matches "P".
            String presentStatus = dailyAttendanceArrayList.get(position).getFld_PresentStatus();

            // P shows Present in black, A shows Absent in red, O shows OD in black and S shows
            // Sick in red; null or any other code shows Absent in black.
            if (presentStatus != null && presentStatus.trim().toUpperCase().equals("P")) {
                viewHolder.tv_present_status.setText("Present");
                // All three text colours are set in every branch because holders are recycled; a
                // branch that skipped one would keep the colour of the row previously bound to
                // that holder.
                viewHolder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("A")) {
                viewHolder.tv_present_status.setText("Absent");
                viewHolder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("O")) {
                viewHolder.tv_present_status.setText("OD");
                viewHolder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("S")) {
                viewHolder.tv_present_status.setText("Sick");
                viewHolder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                // Unlike code A, this fallback keeps the text black.
                viewHolder.tv_present_status.setText("Absent");
                viewHolder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.colorBlack));
                viewHolder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }

            //double Background color Line wise
            if (position % 2 != 0) {
                viewHolder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                viewHolder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    public class AttendanceDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_sr_no, tv_date, tv_present_status;

        public AttendanceDetailsRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_present_status = (TextView) view.findViewById(R.id.tv_present_status);
        }
    }
}
