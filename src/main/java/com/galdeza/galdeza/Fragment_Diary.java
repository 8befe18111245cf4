/*
 * Shows a student's diary as a list of dates, each with its own nested list of entries, and lets
 * the user filter it with four tab buttons. init reads the stored login and school ids, starts the
 * first load with type "All", and wires each tab to reload with its own type and restyle the tabs.
 * getDiaryDetailsList posts those ids and the type through Retrofit. parseResponse stores the
 * result in diaryArrayList, which the outer adapter reads at bind time. Each date row then builds
 * an inner adapter over that date's entries.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Diary;
import com.galdeza.models.DiaryRetroResponse;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class Fragment_Diary extends Fragment {

    View rootView;
    Button tvAll,tvInfo,tvFees,tvHomework;
    /**
     * Read from shared preferences in init and sent unchanged as request parameters; orgId,
     * branchId and academicYear become "0" when nothing is stored.
     */
    String admissionId,academicYear,stdId,orgId,branchId,userId;
    String userName,password;
    Class_ConnectionDetector cd;
    EmptyRecyclerView recyclerView;
    /**
     * Holds the dates from the latest response. DiaryRecyclerAdapter reads this field directly
     * rather than keeping its own copy, so replacing the field changes what its rows show.
     */
    ArrayList<DiaryRetroResponse> diaryArrayList = new ArrayList<>();
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs full request and response bodies at BODY level, but drops any line that names the
     * password key or holds the password value.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Skip lines that carry the user's password
            if (!message.contains("password") && !containsPassword(message)) {
                Log.w("Retro", message);
            }
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * The check runs at log time and reads the password field set in init, so before init runs, or
     * with an empty stored password, nothing is filtered by value.
     */
    private boolean containsPassword(String message) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        if (message.contains(password)) {
            return true;
        }
        // Form bodies carry the URL-encoded value, so that form is checked as well; for example, a
        // password "a b" appears in the body as "a+b".
        try {
            return message.contains(URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the value cannot be encoded, the line is treated as containing it and is not
            // logged.
            return true;
        }
    }
    /**
     * These are built during field initialization, before onCreateView. Connecting and reading may
     * each wait up to five minutes while the progress dialog blocks the screen.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xml_diary, container, false);
        // init looks up its views through rootView, so the layout must be inflated first.
        init();
        return rootView;
    }

    public void init() {
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerView);
        getActivity().setTitle("DIARY");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        admissionId = preferences.getString("admissionId", "");
        academicYear = preferences.getString("academicYear", "");
        orgId = preferences.getString("orgId", "");
        branchId = preferences.getString("branchId", "");
        stdId = preferences.getString("stdId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        // The trimmed value is what gets sent and what the log filter looks for.
        password = password.trim();
        tvAll = (Button) rootView.findViewById(R.id.tvAll);
        tvInfo = (Button) rootView.findViewById(R.id.tvInfo);
        tvFees = (Button) rootView.findViewById(R.id.tvFees);
        tvHomework = (Button) rootView.findViewById(R.id.tvHomework);
        // Empty stored ids are sent as "0" rather than as empty strings.
        if (orgId.equals("")) {
            orgId = "0";
        }
        if (branchId.equals("")) {
            branchId = "0";
        }
        if (academicYear.equals("")) {
            academicYear = "0";
        }
        cd = new Class_ConnectionDetector(getActivity());
        // When offline at start, nothing is requested and the list keeps its initial state until a
        // tab is tapped while connected.
        if (cd.isConnectingToInternet()) {
            getDiaryDetailsList("All");
        }
        // The first load is "All", so that tab starts highlighted. Here it gets a background
        // colour, while the click handlers use the blue border drawable.
        tvAll.setTextColor(getResources().getColor(R.color.colorWhite));
        tvAll.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made while offline do nothing, so both the tab highlight and the shown list
                // stay as they were.
                if(cd.isConnectingToInternet()){
                    // The field gets a new list before the request, and parseResponse replaces it
                    // again when the reply arrives.
                    diaryArrayList = new ArrayList<>();
                    getDiaryDetailsList("All");
                    // The tapped tab gets white text on the blue border and the other three go
                    // back to black on the plain border; the same pattern repeats in each handler.
                    tvAll.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvAll.setBackgroundResource(R.drawable.text_border_blue);
                    tvInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvInfo.setBackgroundResource(R.drawable.text_border);
                    tvFees.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvFees.setBackgroundResource(R.drawable.text_border);
                    tvHomework.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvHomework.setBackgroundResource(R.drawable.text_border);
                }
            }
        });
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cd.isConnectingToInternet()){
                    diaryArrayList = new ArrayList<>();
                    getDiaryDetailsList("Info");
                    tvInfo.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvInfo.setBackgroundResource(R.drawable.text_border_blue);
                    tvAll.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvAll.setBackgroundResource(R.drawable.text_border);
                    tvFees.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvFees.setBackgroundResource(R.drawable.text_border);
                    tvHomework.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvHomework.setBackgroundResource(R.drawable.text_border);
                }
            }
        });
        tvFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cd.isConnectingToInternet()){
                    diaryArrayList = new ArrayList<>();
                    getDiaryDetailsList("Fees");
                    tvFees.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvFees.setBackgroundResource(R.drawable.text_border_blue);
                    tvAll.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvAll.setBackgroundResource(R.drawable.text_border);
                    tvInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvInfo.setBackgroundResource(R.drawable.text_border);
                    tvHomework.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvHomework.setBackgroundResource(R.drawable.text_border);
                }
            }
        });
        tvHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cd.isConnectingToInternet()){
                    diaryArrayList = new ArrayList<>();
                    getDiaryDetailsList("Homework");
                    tvHomework.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvHomework.setBackgroundResource(R.drawable.text_border_blue);
                    tvAll.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvAll.setBackgroundResource(R.drawable.text_border);
                    tvInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvInfo.setBackgroundResource(R.drawable.text_border);
                    tvFees.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvFees.setBackgroundResource(R.drawable.text_border);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then queues an asynchronous request. The type is one
     * of "All", "Info", "Fees" or "Homework" as passed by init. The dialog is dismissed in
     * whichever callback runs.
     */
    public void getDiaryDetailsList(String type) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("admissionId", admissionId);
        params.put("academicYear", academicYear);
        params.put("orgId", orgId);
        params.put("stdId", stdId);
        // The server key here is "brchId", not "branchId".
        params.put("brchId", branchId);
        params.put("type", type);

        Call<ArrayList<DiaryRetroResponse>> call = apiService.getDiary(params);
        call.enqueue(new Callback<ArrayList<DiaryRetroResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<DiaryRetroResponse>> call, Response<ArrayList<DiaryRetroResponse>> response) {
                // The reply can arrive after the fragment has left its activity; in that case no
                // UI work is done.
                if (getActivity() == null) return;
                pd.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<DiaryRetroResponse>> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                // A network or conversion failure shows the error state and a toast instead of the
                // list.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty list shows the empty view. A non-empty list builds a fresh adapter and layout
     * manager on every response. A null body, as with an unsuccessful HTTP status, throws at
     * size() and ends in the catch branch with the error view.
     */
    public void parseResponse(ArrayList<DiaryRetroResponse> dArrayList) {
        try {
            // The previous list is emptied before the field is pointed at the new one.
            diaryArrayList.clear();
            diaryArrayList = dArrayList;
            if (diaryArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                DiaryRecyclerAdapter adapter = new DiaryRecyclerAdapter(getActivity());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the views of one entry row inside a date; tvDetails is looked up but not set by the
     * inner adapter.
     */
    public class DiaryHolder extends RecyclerView.ViewHolder {
        TextView tvInfo, tvTitle, tvTime, tvDetails;

        public DiaryHolder(View layoutView) {
            super(layoutView);
            tvInfo = (TextView) layoutView.findViewById(R.id.tvInfo);
            tvTitle = (TextView) layoutView.findViewById(R.id.tvTitle);
            tvTime = (TextView) layoutView.findViewById(R.id.tvTime);
            tvDetails = (TextView) layoutView.findViewById(R.id.tvDetails);
        }
    }

    /**
     * Inner adapter for the entries under one date, fed from that date's getData() list.
     */
    public class DiaryRecyclerViewAdapter extends RecyclerView.Adapter<DiaryHolder> {
        private Context context;
        ArrayList<Diary> dArrayList;

        public DiaryRecyclerViewAdapter(Context context, ArrayList<Diary> dArrayList) {
            this.context = context;
            this.dArrayList = dArrayList;
        }

        @Override
        public int getItemCount() {
            // A date with no data list shows zero rows instead of failing.
            return dArrayList != null ? dArrayList.size() : 0;
        }

        @Override
        public void onBindViewHolder(DiaryHolder holder, final int position) {
            holder.tvInfo.setText(dArrayList.get(position).getFld_post());
            holder.tvTitle.setText(dArrayList.get(position).getFld_type());
            holder.tvTime.setText(dArrayList.get(position).getTime());
        }

        @Override
        public DiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_diary_details, parent, false);
            return new DiaryHolder(itemView);
        }

        /**
         * Returning the position as the view type gives every position its own type, so holders
         * are only reused at the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Holds one date row: the date label and the nested list that shows that date's entries.
     */
    public class DiaryRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvDate;
        RecyclerView recyclerViewDiaryDetails;
        LinearLayout llDiary;

        public DiaryRecyclerViewHolder(View layoutView) {
            super(layoutView);
            view = layoutView;
            tvDate = (TextView) layoutView.findViewById(R.id.tvDate);
            recyclerViewDiaryDetails = (RecyclerView) layoutView.findViewById(R.id.recyclerViewDiaryDetails);
            llDiary = (LinearLayout) layoutView.findViewById(R.id.llDiary);
        }
    }

    /**
     * Outer adapter with one row per date. Its count and bindings read the fragment's
     * diaryArrayList at call time.
     */
    public class DiaryRecyclerAdapter extends RecyclerView.Adapter<DiaryRecyclerViewHolder> {
        private Context context;

        public DiaryRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return diaryArrayList != null ? diaryArrayList.size() : 0;
        }

        @Override
        public DiaryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_diary, parent, false);
            return new DiaryRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DiaryRecyclerViewHolder holder, int position) {
            holder.tvDate.setText(diaryArrayList.get(position).getDate());
            // Each bind builds a new inner adapter and layout manager for the row's nested list,
            // so a reused row always shows the current date's entries.
            DiaryRecyclerViewAdapter adapter = new DiaryRecyclerViewAdapter(getActivity(), diaryArrayList.get(position).getData());
            holder.recyclerViewDiaryDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
            holder.recyclerViewDiaryDetails.setItemAnimator(new DefaultItemAnimator());
            holder.recyclerViewDiaryDetails.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
