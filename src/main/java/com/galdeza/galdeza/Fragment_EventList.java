/*
 * Loads the user's school events and shows them as a scrolling list of cards with date, title,
 * place, times and description. init reads the stored credentials and year, requests the list when
 * online, and wires a button in the empty layout to retry. getEventList posts those values through
 * Retrofit. parseResponse stores the reply in eventsArrayList, which the adapter reads directly
 * when binding rows.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.galdeza.models.Events;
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

public class Fragment_EventList extends Fragment
{
    View rootview;
    String userId,userName,password;
    /**
     * The "0" only holds until init, which replaces it with the stored value, or with an empty
     * string if none is stored.
     */
    String academicYear = "0";
    ArrayList<Events> eventsArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    EmptyRecyclerView recyclerView;
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Body-level logging that skips any line containing the password key or the password value.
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
     * Matches both the raw and the URL-encoded password, since a form body carries the encoded
     * form. An encoding error counts as a match, so that line is not logged.
     */
    private boolean containsPassword(String message) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        if (message.contains(password)) {
            return true;
        }
        try {
            return message.contains(URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return true;
        }
    }
    /**
     * Built during field initialization with five-minute connect and read timeouts.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_event_list, container, false);
        // init checks the connection right away, so the detector must exist before init is called.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("EVENTS");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId","");
        academicYear = preferences.getString("academicYear", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        // The trimmed value is both sent and used by the log filter.
        password = password.trim();
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);
        if (cd.isConnectingToInternet()) {
            getEventList();
        }
        // Tapping this button reruns the same request, but only while connected.
        Button btn_empty_layout = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getEventList();
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog and sends userId, academicYear, userName and password. The
     * callback then dismisses the dialog and either parses the reply or shows the error state.
     */
    public void getEventList(){
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("academicYear",academicYear);
        params.put("userName",userName);
        params.put("password",password);
        Call<ArrayList<Events>> call = apiService.getEvents(params);
        call.enqueue(new Callback<ArrayList<Events>>() {
            @Override
            public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                // Skips UI updates when the reply arrives after the fragment has left its
                // activity.
                if (getActivity() == null) return;
                pd.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the stored list with the reply and shows either the empty view or a new adapter. A
     * null reply throws at size() and falls into the catch branch, which shows the error view.
     */
    public void parseResponse(ArrayList<Events> eArrayList){
        try {
            // The guard is needed because an earlier null reply can leave the field null.
            if (eventsArrayList != null) eventsArrayList.clear();
            eventsArrayList = eArrayList;
            if (eventsArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                EventRecyclerAdapter adapter = new EventRecyclerAdapter(getActivity());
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

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_date,tv_event_title,tv_place,tv_from,tv_to,tv_desc;
        public RecyclerViewHolder(View layoutview) {
            super(layoutview);
            view = layoutview;
            tv_date = (TextView) layoutview.findViewById(R.id.tv_date);
            tv_event_title = (TextView) layoutview.findViewById(R.id.tv_event_title);
            tv_place = (TextView) layoutview.findViewById(R.id.tv_place);
            tv_from = (TextView) layoutview.findViewById(R.id.tv_from);
            tv_to = (TextView) layoutview.findViewById(R.id.tv_to);
            tv_desc = (TextView) layoutview.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Shows one card per event, reading eventsArrayList at call time rather than keeping its own
     * copy.
     */
    public class EventRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;
        public EventRecyclerAdapter(Context context){
            this.context = context;
        }
        @Override
        public int getItemCount() {
            return eventsArrayList != null ? eventsArrayList.size() : 0;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_event, parent, false);
            return new RecyclerViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.tv_date.setText(eventsArrayList.get(position).getFld_date());
            holder.tv_event_title.setText(eventsArrayList.get(position).getFld_event_title());
            holder.tv_place.setText(eventsArrayList.get(position).getFld_place());
            holder.tv_from.setText(eventsArrayList.get(position).getFld_from_time());
            holder.tv_to.setText(eventsArrayList.get(position).getFld_to_time());
            holder.tv_desc.setText(eventsArrayList.get(position).getFld_desc());
        }
    }
}
