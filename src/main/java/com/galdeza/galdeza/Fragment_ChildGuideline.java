/*
 * Loads the signed-in user's guideline entries from the server and shows them in a list with
 * alternating row colours. init() reads the stored credentials from shared preferences and, when a
 * connection is found, calls getChildGuideline(). That method posts the credentials through
 * Retrofit and hands the parsed list to parseResponse(). parseResponse() replaces the shared
 * guidelineArrayList field and attaches a fresh GuidelineRecyclerAdapter, which reads that field
 * on every count and bind. Each row can switch between a shortened guideline text and the full
 * text through its "read more" and hide links.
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
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Guideline;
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

/**
 * Fragment shown under the "PARENTING TIPS" title. It must be created after the activity exists,
 * because init() and every callback call getActivity().
 */
public class Fragment_ChildGuideline extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;
    /**
     * academicYear starts at "0", but init() always overwrites it with the stored value, or ""
     * when none is stored.
     */
    String userId, academicYear = "0",userName,password;
    EmptyRecyclerView recyclerView;
    /**
     * Shared between parseResponse(), which replaces it, and the adapter, which reads it. It can
     * become null if the server body is null.
     */
    ArrayList<Guideline> guidelineArrayList = new ArrayList<>();

    /**
     * Lenient parsing lets Gson accept JSON that is slightly malformed instead of failing the
     * whole response.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    // Requests carry the user's password, so bodies are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);


    /**
     * Five-minute connect and read timeouts, so a slow server keeps the progress dialog up for a
     * long time before onFailure runs.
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

    RetrofitAPI apiService =  retrofit.create(RetrofitAPI.class);

    public Fragment_ChildGuideline(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the EmptyRecyclerView and the retry button that init() looks up
        // by id.
        rootview = inflater.inflate(R.layout.xml_event_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Must run after rootview is inflated and cd is created, since it reads views from rootview
     * and checks the connection through cd.
     */
    public void init(){
        getActivity().setTitle("PARENTING TIPS");
        // Each value defaults to "" when missing, so a user who never signed in still sends a
        // request, with empty fields.
        SharedPreferences prefs = this.getActivity().getSharedPreferences(Class_Global.PREFERENCES, getActivity().MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        academicYear = prefs.getString("academicYear", "");
        userName = prefs.getString("userName", "");
        password = prefs.getString("password", "");
        // Whitespace is stripped so the stored password matches what the server expects.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        // With no connection, nothing is requested and the list keeps whatever state the layout
        // gives it until the retry button is pressed.
        if (cd.isConnectingToInternet()){
            getChildGuideline();
        }
        // The retry button belongs to the EmptyRecyclerView's empty or error layout and repeats
        // the same connection check before reloading.
        Button btn_retry = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()){
                    getChildGuideline();
                }
            }
        });
    }

    /**
     * Asynchronous: it returns at once, and the result comes back through the Retrofit callback on
     * the main thread.
     */
    public void getChildGuideline(){
        final ProgressDialog dialog;
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        // The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        // The request body holds all four credential fields, and the server is expected to pick
        // out the guidelines for this user and year.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("academicYear", academicYear);
        params.put("userName", userName);
        params.put("password", password);

        Call<ArrayList<Guideline>> call = apiService.getChildGuideline(params);
        call.enqueue(new Callback<ArrayList<Guideline>>() {

            @Override
            public void onResponse( Call<ArrayList<Guideline>> call, Response<ArrayList<Guideline>> response) {
                // If the fragment has been detached by the time the reply arrives, nothing is
                // touched, and the dialog is left to its window.
                if (getActivity() == null) return;
                dialog.dismiss();
                // A non-2xx reply yields a null body. parseResponse() then fails on size() and
                // shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure( Call<ArrayList<Guideline>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // On a network or parse failure, the error view replaces the list so the retry
                // button can be reached.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any exception, including a null response, is caught and turned into the error view and a
     * toast.
     */
    public void parseResponse(ArrayList<Guideline> response){
        try {
            // The old list is cleared before the reference is swapped. The adapter only ever reads
            // the field, so it sees the new list.
            if (guidelineArrayList != null) guidelineArrayList.clear();
            guidelineArrayList = response;

            // An empty array shows the empty view. A non-empty one builds a new adapter and layout
            // manager on each call, replacing those from an earlier load.
            if (guidelineArrayList.size() == 0){
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }else{
                recyclerView.setRecyclerView();
                GuidelineRecyclerAdapter adapter = new GuidelineRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner class, so it reads the enclosing fragment's guidelineArrayList directly instead of
     * keeping its own copy.
     */
    public class GuidelineRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public GuidelineRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, so the RecyclerView shows no rows instead of
            // throwing.
            return guidelineArrayList != null ? guidelineArrayList.size() : 0;

        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_guideline, parent, false);

            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // The age range shows as "from - to". For example, values 3 and 5 display as "3 - 5".
            holder.tv_age.setText(guidelineArrayList.get(position).getFld_age_form() + " - " + guidelineArrayList.get(position).getFld_age_to());
            // Views are recycled, so each bind resets the row to its collapsed state. Without
            // this, an expanded row would reappear expanded at another position.
            holder.tv_guideline.setVisibility(View.VISIBLE);
            holder.tv_hide_details.setVisibility(View.GONE);
            holder.tv_guideline_details.setVisibility(View.GONE);
            holder.tv_readmore.setVisibility(View.GONE);
            holder.tv_guideline.setText(Html.fromHtml(guidelineArrayList.get(position).getFld_guidline()));

            // Show "read more" only when the last visible line is ellipsized
            Layout l = holder.tv_guideline.getLayout();
            if ( l != null){
                // Only the last line is checked for ellipsis. For example, a text cut off after
                // three lines reports a non-zero ellipsis count on line index 2, which reveals the
                // link.
                if ( l.getEllipsisCount(l.getLineCount()-1) > 0 )
                    holder.tv_readmore.setVisibility(View.VISIBLE);
            }else{
                // Before the first layout pass getLayout() returns null, so the check waits for
                // the next global layout.
                ViewTreeObserver vto = holder.tv_guideline.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout l = holder.tv_guideline.getLayout();
                        if ( l.getEllipsisCount(l.getLineCount()-1) > 0 )
                            holder.tv_readmore.setVisibility(View.VISIBLE);
                        // The listener removes itself after one run, so it does not fire again on
                        // later layouts of the same view.
                        holder.tv_guideline.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }

            // Odd positions get the row background colour and even ones get white, so position 1
            // is tinted and position 0 is white.
            if(position%2!=0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }else{
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }

            // Each click listener captures the position from bind time and reads the list again,
            // so it shows the item that was bound at that time.
            holder.tv_readmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_hide_details.setVisibility(View.VISIBLE);
                    holder.tv_readmore.setVisibility(View.GONE);
                    holder.tv_guideline_details.setVisibility(View.VISIBLE);
                    holder.tv_guideline.setVisibility(View.GONE);
                    // Expanding hides the shortened view and shows the full text in a separate
                    // TextView, so the ellipsized view keeps its own settings.
                    holder.tv_guideline_details.setText(Html.fromHtml(guidelineArrayList.get(position).getFld_guidline()));
                }
            });
            holder.tv_hide_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_guideline.setVisibility(View.VISIBLE);
                    holder.tv_hide_details.setVisibility(View.GONE);
                    holder.tv_guideline_details.setVisibility(View.GONE);
                    // Collapsing always shows the "read more" link again, whether or not the text
                    // was ellipsized at bind time.
                    holder.tv_readmore.setVisibility(View.VISIBLE);
                    holder.tv_guideline.setText(Html.fromHtml(guidelineArrayList.get(position).getFld_guidline()));
                }
            });
        }
    }


    /**
     * Looks up the row's views once per inflated row, so rebinding does not repeat findViewById.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView  tv_age, tv_guideline, tv_readmore, tv_hide_details, tv_guideline_details;
        View view;
        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            this.view = itemView;

            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_guideline = (TextView) itemView.findViewById(R.id.tv_guideline);
            tv_guideline_details = (TextView) itemView.findViewById(R.id.tv_guideline_details);
            tv_readmore = (TextView) itemView.findViewById(R.id.tv_readmore);
            tv_hide_details = (TextView) itemView.findViewById(R.id.tv_hide_details);
        }
    }

}
