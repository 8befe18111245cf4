/*
 * Shows a student's exam timetable. It reads the stored login and class details from shared
 * preferences, posts them through Retrofit, and lists the returned exam groups in a recycler view.
 * Tapping a group's details icon unfolds a second panel through UnfoldableView, and that panel's
 * recycler view lists the group's per-subject dates and times. The group adapter and its click
 * handlers read the fragment's examTimeTableArrayList field directly, so parseResponse swaps that
 * field before it creates a new adapter. init must run after the layout is inflated, because every
 * view lookup goes through rootview.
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
import com.galdeza.models.ExamTimeTable;
import com.galdeza.models.ExamTimeTableDetails;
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

public class Fragment_ExamTimeTable extends Fragment {

    /**
     * Set in onCreateView before init runs, because every findViewById in init goes through it.
     */
    View rootview;

    /**
     * These start as empty strings and init overwrites every one from preferences, so the
     * "English" default for medium becomes "" when no medium is stored.
     */
    String stdId = "", academicYear = "", admissionId, medium = "English", userName, password, userId;

    Class_ConnectionDetector cd;

    EmptyRecyclerView recyclerView, recyclerViewDetails;

    /**
     * Because it is static, each onCreateView overwrites it, so it always refers to the most
     * recently inflated fragment's unfoldable view.
     */
    public static UnfoldableView unfoldableView;
    private View exam_time_table_details_layout;
    /**
     * Clickable only while the panel is folding or unfolding, so it absorbs taps on the list
     * during the animation.
     */
    private View listTouchInterceptor;


    /**
     * Read directly by ExamTimeTableRecyclerAdapter and its click handlers; parseResponse replaces
     * this reference with the list from the server.
     */
    ArrayList<ExamTimeTable> examTimeTableArrayList = new ArrayList<>();

    /**
     * Lenient mode lets Gson accept JSON that is not strictly well formed rather than failing the
     * call.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry the password, so only basic request lines are logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            Log.w("Retro", s);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * With five-minute connect and read timeouts, a slow server can keep the progress dialog up
     * that long before onFailure runs.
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

    /**
     * Built from the fields above when the fragment is constructed, so each fragment instance has
     * its own client and service.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_exam_time_table_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        // Called only after inflation, because init looks up views in rootview.
        init();

        return rootview;
    }

    public void init() {

        getActivity().setTitle("EXAM TIME TABLE");

        // Missing keys fall back to empty strings, and those are sent as they are in the request
        // body.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        admissionId = pref.getString("admissionId", "");
        academicYear = pref.getString("academicYear", "");
        stdId = pref.getString("stdId", "");
        medium = pref.getString("medium", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        // Surrounding whitespace is stripped from the stored password before it goes into the
        // request.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerViewDetails = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerViewDetails);
        unfoldableView = (UnfoldableView) rootview.findViewById(R.id.unfoldable_view);
        exam_time_table_details_layout = rootview.findViewById(R.id.exam_time_table_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);

        // Start state: the list is visible, the details panel is hidden, and gestures are off, so
        // the panel only unfolds through openDetails.
        unfoldableView.setVisibility(View.VISIBLE);
        exam_time_table_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        unfoldableView.setGesturesEnabled(false);

        // Without a connection nothing is requested here; the empty-layout button repeats the same
        // check and load.
        if (cd.isConnectingToInternet()) {
            getExamTimeTableList();
        }

        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getExamTimeTableList();
                }
            }
        });
    }

    //Get Exam Time Table List
    public void getExamTimeTableList() {

        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Each preference value goes out under the same key it was read from.
        HashMap<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("stdId", stdId);
        body.put("academicYear", academicYear);
        body.put("medium", medium);
        body.put("admissionId", admissionId);
        body.put("userName", userName);
        body.put("password", password);

        Call<ArrayList<ExamTimeTable>> call = apiService.getExamTimeTable(body);
        call.enqueue(new Callback<ArrayList<ExamTimeTable>>() {
            @Override
            public void onResponse(Call<ArrayList<ExamTimeTable>> call, Response<ArrayList<ExamTimeTable>> response) {
                // Callbacks can arrive after the fragment is detached, when getActivity() returns
                // null, so they return before touching any views or toasts.
                if (getActivity() == null) return;
                dialog.dismiss();
                // For an unsuccessful HTTP status, Retrofit's body() is null, and parseResponse
                // turns that into the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<ExamTimeTable>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // A network or conversion failure shows the recycler's error view and a short
                // toast.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void parseResponse(ArrayList<ExamTimeTable> response) {
        try {

            // The field can be null after an earlier null response body was assigned to it, hence
            // the guard.
            if (examTimeTableArrayList != null) examTimeTableArrayList.clear();
            examTimeTableArrayList = response;

            // A null response throws here and falls into the catch, so the error view is shown
            // instead of the empty view.
            if (examTimeTableArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {

                recyclerView.setRecyclerView();

                // A new adapter is made on every load; it holds no list of its own and reads
                // examTimeTableArrayList, which now holds the new response.
                ExamTimeTableRecyclerAdapter adapter = new ExamTimeTableRecyclerAdapter(getActivity());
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

    public void openDetails(View view, final View detailsLayout, ArrayList<ExamTimeTableDetails> examTimeTableDetailsArrayList) {

        try {
            // This replaces any listener set by an earlier call, tying the animation callbacks to
            // this detailsLayout.
            unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {

                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    // While unfolding, the interceptor is made clickable to swallow list taps, and
                    // the details panel is made visible so the animation has content to show.
                    listTouchInterceptor.setClickable(true);
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                }

                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    // Taps are blocked again for the length of the reverse animation.
                    listTouchInterceptor.setClickable(true);
                }

                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                    // The panel is hidden only after folding back ends, so it stays visible
                    // through the reverse animation.
                    detailsLayout.setVisibility(View.INVISIBLE);
                }
            });

            // The details adapter is bound before unfold so the panel is already filled when it
            // appears; this inner catch lets the unfold still run if binding fails.
            try {

                DetailsRecyclerAdapter adapter = new DetailsRecyclerAdapter(getActivity(), examTimeTableDetailsArrayList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerViewDetails.setLayoutManager(mLayoutManager);
                recyclerViewDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewDetails.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Animates from the tapped icon to the details layout.
            unfoldableView.unfold(view, detailsLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder> {

        private Context context;

        // Provide a suitable constructor (depends on the kind of dataset)
        public ExamTimeTableRecyclerAdapter(Context context) {
            this.context = context;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Shows zero rows while the field is null, for example after a null response body.
            return examTimeTableArrayList != null ? examTimeTableArrayList.size() : 0;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_exam_time_table, parent, false);

            return new ExamTimeTableRecyclerViewHolder(layout);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ExamTimeTableRecyclerViewHolder holder, final int position) {

            // Rows are filled straight from the shared field, so they reflect whatever list
            // parseResponse last assigned.
            holder.tv_exam_group.setText(examTimeTableArrayList.get(position).getFld_group_name());
            holder.tv_date.setText(examTimeTableArrayList.get(position).getCurrDate());

            holder.img_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is captured when the row is bound, so the click opens the details
                    // list of the row this holder showed at that time; rebinding replaces the
                    // listener.
                    openDetails(view, exam_time_table_details_layout, examTimeTableArrayList.get(position).getExamTimeTableDetails());
                }
            });

            //changing background color of alternate rows
            if (position % 2 != 0) {
                // Odd positions get the shaded colour and even ones white, so rows 0 and 2 are
                // white and rows 1 and 3 are shaded. Both branches set a colour because a recycled
                // holder keeps its previous background.
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }


        }


    }

    //RecyclerViewHolder for R.layout.list_item_exam_time_table
    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_date, tv_exam_group;
        ImageView img_view_details;

        /**
         * Looks up the row's child views once, so binding reuses them instead of searching the
         * layout again.
         */
        public ExamTimeTableRecyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            view = itemLayoutView;

            tv_date = (TextView) itemLayoutView.findViewById(R.id.tv_date);
            tv_exam_group = (TextView) itemLayoutView.findViewById(R.id.tv_exam_group);
            img_view_details = (ImageView) itemLayoutView.findViewById(R.id.img_view_details);
        }
    }

    public class DetailsRecyclerAdapter extends RecyclerView.Adapter<DetailsRecyclerViewHolder> {

        private Context context;
        /**
         * Supplied on each openDetails call; a null list shows no rows.
         */
        ArrayList<ExamTimeTableDetails> examTimeTableDetailsArrayList;

        public DetailsRecyclerAdapter(Context context, ArrayList<ExamTimeTableDetails> examTimeTableDetailsArrayList) {
            this.context = context;
            this.examTimeTableDetailsArrayList = examTimeTableDetailsArrayList;
        }

        @Override
        public int getItemCount() {
            return examTimeTableDetailsArrayList != null ? examTimeTableDetailsArrayList.size() : 0;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_exam_time_table_details, parent, false);

            return new DetailsRecyclerViewHolder(layout);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(DetailsRecyclerViewHolder holder, final int position) {

            // Each text comes straight from the model's getters with no formatting.
            holder.tv_date.setText(examTimeTableDetailsArrayList.get(position).getFld_att_date());
            holder.tv_subject.setText(examTimeTableDetailsArrayList.get(position).getFld_subject_name());
            holder.tv_exam_type.setText(examTimeTableDetailsArrayList.get(position).getFld_exam_type());
            holder.tv_from.setText(examTimeTableDetailsArrayList.get(position).getFld_from_time());
            holder.tv_to.setText(examTimeTableDetailsArrayList.get(position).getFld_to_time());

            //changing background color of alternate rows
            if (position % 2 != 0) {
                // Same alternating shading as the exam list, set in both branches for the same
                // reason.
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }

        }


    }

    public class DetailsRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_date, tv_subject, tv_exam_type, tv_from, tv_to;

        /**
         * Keeps the row root for background colouring and caches its five text views for binding.
         */
        public DetailsRecyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            view = itemLayoutView;

            tv_subject = (TextView) itemLayoutView.findViewById(R.id.tv_subject);
            tv_date = (TextView) itemLayoutView.findViewById(R.id.tv_date);
            tv_exam_type = (TextView) itemLayoutView.findViewById(R.id.tv_exam_type);
            tv_from = (TextView) itemLayoutView.findViewById(R.id.tv_from);
            tv_to = (TextView) itemLayoutView.findViewById(R.id.tv_to);
        }
    }

}
