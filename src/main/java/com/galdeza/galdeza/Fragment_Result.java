/*
 * Loads a student's marks from the server and shows them as a table, one row per entry, with
 * section headers between groups. When the view is created, init reads the stored student and
 * login fields and looks up the column header views, then starts getResultList if the device is
 * online. getResultList sends those fields as one map through Retrofit and hands the reply to
 * parseResponse. parseResponse stores the list in the shared resultArrayList field, works out
 * which mark columns have data, and attaches the inner adapter, which reads that same field and
 * the show flags for every row it binds.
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
import com.galdeza.models.Result;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RecyclerSectionItemDecoration;
import com.galdeza.utils.RetrofitAPI;
import com.galdeza.utils.SectionCallback;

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

/**
 * Fragment that owns the request, the list data and the column visibility flags; the inner adapter
 * and view holder reach these fields through the enclosing instance, so they only work while this
 * fragment's view exists.
 */
public class Fragment_Result  extends Fragment {
    /*
        Declare Global Variables
    */
    View rootview;
    /**
     * Used both before the first load and by the retry button, so a request is only ever started
     * while isConnectingToInternet reports true.
     */
    Class_ConnectionDetector cd;
    EmptyRecyclerView recyclerView,recyclerViewDetails;
    /**
     * Filled from shared preferences in init; each key that is missing there becomes an empty
     * string, which replaces these initial values, including the "English" default of medium.
     */
    String userId, stdId = "", academicYear = "",admissionId, medium = "English",userName,password;
    /**
     * Single source of rows for the adapter. parseResponse replaces the reference, and
     * getItemCount and onBindViewHolder read this field on every call, so they always see the
     * latest server list.
     */
    ArrayList<Result> resultArrayList = new ArrayList<>();
    /**
     * Column headers in the fragment layout, outside the list. onBindViewHolder shows or hides
     * them together with the matching cell in each row, so headers and cells line up.
     */
    TextView tv_header_observation,tv_header_oral, tv_header_exercise, tv_header_activity, tv_header_project,
            tv_header_exam,  tv_header_open_b_text, tv_header_other, tv_header_practical ,tv_header_written;
    /**
     * Companion views of the column headers in the fragment layout, toggled together with their
     * headers.
     */
    View  view_oral, view_exercise, view_activity, view_project, view_written,
            view_exam,  view_open_b_text, view_other, view_practical,view_observation;
    /**
     * One flag per mark column; each turns true when any row has a non-empty value for that
     * column. Nothing here sets them back to false, so a column that was shown once stays shown
     * for the life of this fragment instance.
     */
    boolean showOralMarks = false, showObserMarks = false, showExerciesMarks = false, showActivityMarks = false,
               showProjectMarks = false, showExamMarks = false, showObtextMarks = false, showOtherMarks = false,
            showPracticalMarks = false, showWrittenMarks = false;

    /**
     * Draws the section headers over the list. It is built from the list that was just received.
     */
    RecyclerSectionItemDecoration sectionItemDecoration;

    /**
     * Group id sent as "groupId" in the request. It becomes "0" when the arguments lack the key,
     * and stays null when the fragment has no arguments at all.
     */
    String group_id;
    /*
     * Initialize retrofit object
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * With Level.BODY the interceptor passes request and response lines here, including the form
     * or JSON body. Any line that contains the text "password" is dropped whole, so the credential
     * sent in getResultList is not written to logcat.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Keep credentials out of the log
            if (message != null && message.contains("password")) {
                return;
            }
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * Connect and read timeouts of five minutes each, so a slow server keeps the progress dialog
     * up for a long time before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * The lenient Gson instance lets the converter accept JSON that strict parsing would reject
     * when it turns the reply into the ArrayList of Result.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Retrofit proxy that builds the getResult call used in getResultList.
     */
    RetrofitAPI apiService =
            retrofit.create(RetrofitAPI.class);

    /**
     * On Create View of Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        rootview = inflater.inflate(R.layout.xml_result_list, container, false);

        // Created from the host activity, so this needs onCreateView to run while the fragment is
        // attached.
        cd = new Class_ConnectionDetector(getActivity());

        if (getArguments() != null) {
            // Read before init so that the group id is already set if init starts a request right
            // away.
            group_id = getArguments().getString("group_id", "0");
        }

        /*
            Initialize Controls
        */
        init();

        /*
            Return rootview of fragment
        */
        return rootview;
    }

    /**
     * Initialize Controls
     */
    public void init() {
        /*
            Set Title of Fragment
        */
        getActivity().setTitle("RESULT");

        /*
            Retrieving data from shared preferences
        */
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        // Every value falls back to an empty string, so a missing preference is sent as "" and not
        // as null.
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        academicYear = sharedPreferences.getString("academicYear", "");
        stdId = sharedPreferences.getString("stdId", "");
        medium = sharedPreferences.getString("medium", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Only the password is trimmed, so leading or trailing spaces in the stored value are not
        // sent. The other fields go out exactly as stored.
        password=password.trim();



        /*
          Declare and initialize controls with id
         */
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        /*
            Marks Views
         */
        tv_header_observation = (TextView) rootview.findViewById(R.id.tv_header_observation);
        // These lookups have to finish before any row is bound, because onBindViewHolder changes
        // the visibility of these fragment-level views on every bind.
        view_oral = (View) rootview.findViewById(R.id.view_oral);
        tv_header_oral = (TextView) rootview.findViewById(R.id.tv_header_oral);
        view_exercise = (View) rootview.findViewById(R.id.view_exercise);
        tv_header_exercise = (TextView) rootview.findViewById(R.id.tv_header_exercise);
        view_activity = (View) rootview.findViewById(R.id.view_activity);
        tv_header_activity = (TextView) rootview.findViewById(R.id.tv_header_activity);
        view_project = (View) rootview.findViewById(R.id.view_project);
        tv_header_project = (TextView) rootview.findViewById(R.id.tv_header_project);
        view_open_b_text = (View) rootview.findViewById(R.id.view_open_b_text);
        view_observation = (View) rootview.findViewById(R.id.view_observation);
        tv_header_open_b_text = (TextView) rootview.findViewById(R.id.tv_header_open_b_text);
        view_exam = (View) rootview.findViewById(R.id.view_exam);
        tv_header_exam = (TextView) rootview.findViewById(R.id.tv_header_exam);
        view_other = (View) rootview.findViewById(R.id.view_other);
        tv_header_other = (TextView) rootview.findViewById(R.id.tv_header_other);
        view_practical = (View) rootview.findViewById(R.id.view_practical);
        tv_header_practical = (TextView) rootview.findViewById(R.id.tv_header_practical);
        view_written = (View) rootview.findViewById(R.id.view_written);
        tv_header_written = (TextView) rootview.findViewById(R.id.tv_header_written);


        /*
            Call API to load the result only if connected to the internet
        */
        if (cd.isConnectingToInternet()) {
            // When offline, no request is made and the list stays in its initial state until the
            // retry button is tapped while connected.
            getResultList();
        }

        // Button inside the list's empty or error layout; tapping it repeats the full request with
        // the same preference values that init read.
        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                    Retry loading the result only if connected to the internet
                */
                if (cd.isConnectingToInternet()) {
                    getResultList();
                }
            }
        });
    }

    /**
     * Get Result List
     */
    public void getResultList() {
     /*
        Create progress dialog
      */
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // A dialog that cannot be cancelled blocks the screen until one of the two callbacks
        // dismisses it.
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        /*
            Show progress dialog
         */
        progressDialog.show();

        /*
            Create hashmap with key and value
         */
        HashMap<String, String> map = new HashMap<>();
        // Each key is the parameter name the getResult endpoint receives; all values come from the
        // fields that init and onCreateView filled.
        map.put("userId", userId);
        map.put("stdId", stdId);
        map.put("academicYear", academicYear);
        map.put("medium", medium);
        map.put("admissionId",admissionId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("groupId", group_id);

        /*
            Call retrofit to get response and call to parseResponse method
         */
        Call<ArrayList<Result>> call = apiService.getResult(map);
        // enqueue runs the request on a background thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ArrayList<Result>>() {
            @Override
            public void onResponse(Call<ArrayList<Result>> call, Response<ArrayList<Result>> response) {
                // If the fragment was detached while waiting, getActivity() is null. Returning
                // here avoids building toasts and views with no context, and in that case the
                // dialog is left as it is.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                // For a non-2xx response, body() is null. parseResponse then throws on size(), and
                // its catch block shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Result>> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                // Switches the list to its error state, which holds the retry button.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param resultList Set data into list
     *                                 and also initialize recycler adapter object
     */
    public void parseResponse(ArrayList<Result> resultList) {
        // Any exception while handling the reply falls through to the same error view and toast as
        // a network failure, for example a null list or a null mark field.
        try {

            /*
                Clear Array List
            */
            if (resultArrayList != null) resultArrayList.clear();

            /*
                Store server response into array list
             */
            resultArrayList = resultList;
            // An empty list shows the empty state and attaches no adapter, so the previous rows,
            // if any, are not redrawn.
            if (resultArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                // Switches the list back from any empty or error state before the adapter is
                // attached.
                recyclerView.setRecyclerView();
            /*
                Find which mark columns have data in any row, so that only those columns are shown
             */

                for (int i = 0; i < resultArrayList.size(); i++) {
                    // Scans every row once, before binding, because a column must be shown for all
                    // rows as soon as one row has a value. Example: with three rows where only the
                    // second has oral mark "12", showOralMarks becomes true and the first and
                    // third rows show an empty oral cell.
                    String tv_observation = resultArrayList.get(i).getFld_obser_marks();
                    String tv_oral = resultArrayList.get(i).getFld_oral_marks();
                    String tv_exercise = resultArrayList.get(i).getFld_exercise_marks();
                    String tv_activity = resultArrayList.get(i).getFld_activity_marks();
                    String tv_project = resultArrayList.get(i).getFld_project_marks();
                    String tv_obText = resultArrayList.get(i).getFld_obtext_marks();
                    String tv_exam = resultArrayList.get(i).getFld_exam_marks();
                    String tv_other = resultArrayList.get(i).getFld_other_marks();
                    String tv_practical = resultArrayList.get(i).getFld_practicle_marks();
                    String tv_written = resultArrayList.get(i).getFld_written_marks();


                    // Only the empty string counts as "no mark"; a null getter result makes equals
                    // throw here, and the catch block then shows the error view.
                    if (!tv_observation.equals("") && !showObserMarks)
                        showObserMarks = true;
                    if (!tv_oral.equals("") && !showOralMarks)
                        showOralMarks = true;
                    if (!tv_exercise.equals("") && !showExerciesMarks)
                        showExerciesMarks = true;
                    if (!tv_activity.equals("") && !showActivityMarks)
                        showActivityMarks = true;
                    if (!tv_project.equals("") && !showProjectMarks)
                        showProjectMarks = true;
                    if (!tv_obText.equals("") && !showObtextMarks)
                        showObtextMarks = true;
                    if (!tv_exam.equals("") && !showExamMarks)
                        showExamMarks = true;
                    if (!tv_other.equals("") && !showOtherMarks)
                        showOtherMarks = true;
                    if (!tv_practical.equals("") && !showPracticalMarks)
                        showPracticalMarks = true;
                    if (!tv_written.equals("") && !showWrittenMarks)
                        showWrittenMarks = true;
                }


                /*
                    Set layout manager,item decoration and adapter
                 */
                sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                        true, SectionCallback.getSectionCallbackMaterial(resultArrayList),0);
                // The decoration is added each time a non-empty reply is parsed.
                recyclerView.addItemDecoration(sectionItemDecoration);
                // A new adapter is made for every successful load. It reads resultArrayList from
                // this fragment, so the list must already be stored in that field before this
                // line.
                ExamTimeTableRecyclerAdapter adapter = new ExamTimeTableRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // setAdapter already triggers a full layout; this call asks for the rows to be
                // redrawn once more from the current list.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Same error state and message as onFailure, so the user cannot tell a parsing error
            // from a network error.
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exam Time Table Recycler Adapter class
     */
    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder> {
        /**
         * Kept from the constructor but not read in the methods shown; colors are taken from
         * getActivity() instead.
         */
        private Context context;

        public ExamTimeTableRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the field is null, so a list with no data yet draws no rows and no
            // exception is thrown.
            return resultArrayList == null ? 0 : resultArrayList.size();
        }

        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from list_item_result without attaching it, as RecyclerView
            // needs for item views.
            ViewGroup itemRowView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_result, parent,
                            false);
            return new ExamTimeTableRecyclerViewHolder(itemRowView);
        }

        @Override
        public void onBindViewHolder(ExamTimeTableRecyclerViewHolder holder, int position) {
           /*
            * Retrieve data from array list at specific position
            */
            String tv_subject = resultArrayList.get(position).getFld_Name();
            // All cell values come from the Result at this position; getters that return null are
            // passed to setText as they are.
            String tv_exam_date = resultArrayList.get(position).getFld_exam_date();
            String tv_observaton = resultArrayList.get(position).getFld_obser_marks();
            String tv_oral = resultArrayList.get(position).getFld_oral_marks();
            String tv_exercise = resultArrayList.get(position).getFld_exercise_marks();
            String tv_activity = resultArrayList.get(position).getFld_activity_marks();
            String tv_project = resultArrayList.get(position).getFld_project_marks();
            String tv_open_b = resultArrayList.get(position).getFld_obtext_marks();
            String tv_exam = resultArrayList.get(position).getFld_exam_marks();
            String tv_other = resultArrayList.get(position).getFld_other_marks();
            String tv_practical = resultArrayList.get(position).getFld_practicle_marks();
            String tv_written = resultArrayList.get(position).getFld_written_marks();
            String tv_mark_scored= resultArrayList.get(position).getScoredMarks();
            String tv_max_marks= resultArrayList.get(position).getTotalOutOfMarks();
            String tv_result= resultArrayList.get(position).getFld_result();

            /*
                Set data into controls
             */

            holder.tv_sr_no.setText(String.valueOf(position + 1));

            // Serial numbers are based on position, not on the data: position 0 shows "1",
            // position 4 shows "5".
            holder.tv_subject.setText(tv_subject);

            holder.tv_exam_date.setText(tv_exam_date);

            holder.tv_observation.setText(tv_observaton);

            holder.tv_oral.setText(tv_oral);

            holder.tv_exercise.setText(tv_exercise);

            holder.tv_activity.setText(tv_activity);

            holder.tv_project.setText(tv_project);

            holder.tv_open_b_text.setText(tv_open_b);

            holder.tv_exam.setText(tv_exam);

            holder.tv_other.setText(tv_other);

            holder.tv_practical.setText(tv_practical);

            holder.tv_written.setText(tv_written);

            holder.tv_mark_scored.setText(tv_mark_scored);

            holder.tv_max_marks.setText(tv_max_marks);

            holder.tv_result.setText(tv_result);

            /*
                Show hide header views as per its view
            */
            if (showObserMarks) {
                // Each block sets the row's cell and its companion view, and also the fragment's
                // header pair, from one flag. The same flags apply to every row, so all rows and
                // the header agree on which columns are present.
                holder.tv_observation.setVisibility(View.VISIBLE);
                holder.view_observation.setVisibility(View.VISIBLE);

                // The header is updated again on every bind. Because the flags do not change
                // between binds, the result is the same every time, and the header stays in step
                // once the first row is bound.
                tv_header_observation.setVisibility(View.VISIBLE);
                view_observation.setVisibility(View.VISIBLE);
            } else {
                holder.tv_observation.setVisibility(View.GONE);
                holder.view_observation.setVisibility(View.GONE);

                tv_header_observation.setVisibility(View.GONE);
                view_observation.setVisibility(View.GONE);
            }
            // Oral column; uses the same show and hide pattern as the observation column above.
            if (showOralMarks) {
                holder.tv_oral.setVisibility(View.VISIBLE);
                holder.view_oral.setVisibility(View.VISIBLE);

                tv_header_oral.setVisibility(View.VISIBLE);
                view_oral.setVisibility(View.VISIBLE);
            } else {
                holder.tv_oral.setVisibility(View.GONE);
                holder.view_oral.setVisibility(View.GONE);

                tv_header_oral.setVisibility(View.GONE);
                view_oral.setVisibility(View.GONE);
            }

            if (showExerciesMarks) {
                holder.tv_exercise.setVisibility(View.VISIBLE);
                holder.view_exercise.setVisibility(View.VISIBLE);

                tv_header_exercise.setVisibility(View.VISIBLE);
                view_exercise.setVisibility(View.VISIBLE);
            } else {
                holder.tv_exercise.setVisibility(View.GONE);
                holder.view_exercise.setVisibility(View.GONE);

                tv_header_exercise.setVisibility(View.GONE);
                view_exercise.setVisibility(View.GONE);
            }

            if (showActivityMarks) {
                holder.tv_activity.setVisibility(View.VISIBLE);
                holder.view_activity.setVisibility(View.VISIBLE);

                tv_header_activity.setVisibility(View.VISIBLE);
                view_activity.setVisibility(View.VISIBLE);
            } else {
                holder.tv_activity.setVisibility(View.GONE);
                holder.view_activity.setVisibility(View.GONE);

                tv_header_activity.setVisibility(View.GONE);
                view_activity.setVisibility(View.GONE);
            }

            if (showProjectMarks) {
                holder.tv_project.setVisibility(View.VISIBLE);
                holder.view_project.setVisibility(View.VISIBLE);

                tv_header_project.setVisibility(View.VISIBLE);
                view_project.setVisibility(View.VISIBLE);
            } else {
                holder.tv_project.setVisibility(View.GONE);
                holder.view_project.setVisibility(View.GONE);

                tv_header_project.setVisibility(View.GONE);
                view_project.setVisibility(View.GONE);
            }

            if (showObtextMarks) {
                holder.tv_open_b_text.setVisibility(View.VISIBLE);
                holder.view_open_b_text.setVisibility(View.VISIBLE);

                tv_header_open_b_text.setVisibility(View.VISIBLE);
                view_open_b_text.setVisibility(View.VISIBLE);
            } else {
                holder.tv_open_b_text.setVisibility(View.GONE);
                holder.view_open_b_text.setVisibility(View.GONE);

                tv_header_open_b_text.setVisibility(View.GONE);
                view_open_b_text.setVisibility(View.GONE);
            }

            if (showExamMarks) {
                holder.tv_exam.setVisibility(View.VISIBLE);
                holder.view_exam.setVisibility(View.VISIBLE);

                tv_header_exam.setVisibility(View.VISIBLE);
                view_exam.setVisibility(View.VISIBLE);
            } else {
                holder.tv_exam.setVisibility(View.GONE);
                holder.view_exam.setVisibility(View.GONE);

                tv_header_exam.setVisibility(View.GONE);
                view_exam.setVisibility(View.GONE);
            }

            if (showOtherMarks) {
                holder.tv_other.setVisibility(View.VISIBLE);
                holder.view_other.setVisibility(View.VISIBLE);

                tv_header_other.setVisibility(View.VISIBLE);
                view_other.setVisibility(View.VISIBLE);
            } else {
                holder.tv_other.setVisibility(View.GONE);
                holder.view_other.setVisibility(View.GONE);

                tv_header_other.setVisibility(View.GONE);
                view_other.setVisibility(View.GONE);
            }

            if (showPracticalMarks) {
                holder.tv_practical.setVisibility(View.VISIBLE);
                holder.view_practical.setVisibility(View.VISIBLE);

                tv_header_practical.setVisibility(View.VISIBLE);
                view_practical.setVisibility(View.VISIBLE);
            } else {
                holder.tv_practical.setVisibility(View.GONE);
                holder.view_practical.setVisibility(View.GONE);

                tv_header_practical.setVisibility(View.GONE);
                view_practical.setVisibility(View.GONE);
            }

            if (showWrittenMarks) {
                holder.tv_written.setVisibility(View.VISIBLE);
                holder.view_written.setVisibility(View.VISIBLE);

                tv_header_written.setVisibility(View.VISIBLE);
                view_written.setVisibility(View.VISIBLE);
            } else {
                holder.tv_written.setVisibility(View.GONE);
                holder.view_written.setVisibility(View.GONE);

                tv_header_written.setVisibility(View.GONE);
                view_written.setVisibility(View.GONE);
            }

            // Alternating row colors: even positions such as 0 and 2 are white, odd positions such
            // as 1 and 3 use colorRowBackground. Both branches set a color, so a recycled row
            // never keeps the color of its earlier position.
            if (position % 2 != 0)
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            else
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
        }
    }

    /**
     * Exam Time Table Recycler View Holder class
     */
    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The root view of the row, kept so onBindViewHolder can set the row background.
         */
        View view;
        TextView tv_sr_no,tv_subject, tv_exam_date, tv_observation, tv_oral, tv_exercise, tv_activity, tv_project,
                tv_open_b_text, tv_exam, tv_other, tv_practical, tv_written, tv_mark_scored, tv_max_marks, tv_result;
        View  view_oral, view_exercise, view_activity, view_project, view_written,
                view_exam,  view_open_b_text, view_other, view_practical,view_observation;
        /**
         * Looks up each cell once when the row is inflated, so binding a recycled row reuses these
         * references and does not search the view tree again.
         */
        public ExamTimeTableRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            /*
                Declare and initialize controls with id
             */
            tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            tv_exam_date = (TextView) view.findViewById(R.id.tv_exam_date);
            tv_observation = (TextView) view.findViewById(R.id.tv_observation);
            tv_oral = (TextView) view.findViewById(R.id.tv_oral);
            tv_exercise = (TextView) view.findViewById(R.id.tv_exercise);
            tv_activity = (TextView) view.findViewById(R.id.tv_activity);
            tv_project = (TextView) view.findViewById(R.id.tv_project);
            tv_open_b_text = (TextView) view.findViewById(R.id.tv_open_b_text);
            tv_exam = (TextView) view.findViewById(R.id.tv_exam);
            tv_other = (TextView) view.findViewById(R.id.tv_other);
            tv_practical = (TextView) view.findViewById(R.id.tv_practical);
            tv_written = (TextView) view.findViewById(R.id.tv_written);
            tv_mark_scored = (TextView) view.findViewById(R.id.tv_mark_scored);
            tv_max_marks = (TextView) view.findViewById(R.id.tv_max_marks);
            tv_result = (TextView) view.findViewById(R.id.tv_result);

            // Companion views for each mark column, hidden and shown together with their cells in
            // onBindViewHolder.
            view_observation=view.findViewById(R.id.view_observation);
            view_oral=view.findViewById(R.id.view_oral);
            view_exercise=view.findViewById(R.id.view_exercise);
            view_activity=view.findViewById(R.id.view_activity);
            view_project=view.findViewById(R.id.view_project);
            view_open_b_text=view.findViewById(R.id.view_open_b_text);
            view_exam=view.findViewById(R.id.view_exam);
            view_other=view.findViewById(R.id.view_other);
            view_practical=view.findViewById(R.id.view_practical);
            view_written=view.findViewById(R.id.view_written);

        }
    }



}
