/*
 * Shows the signed-in student's notifications as a vertical list. On view creation, init reads the
 * stored session from shared preferences. When a connection is present, getNotificationList posts
 * the userId as studId through a Retrofit service that each fragment instance builds for itself,
 * while a progress dialog that cannot be cancelled is shown. The asynchronous callback hands the
 * decoded list to parseResponse, which swaps it into notificationArrayList and switches the
 * EmptyRecyclerView between its empty, error and list states. MessageRecyclerAdapter reads that
 * same field on every call, so it shows whichever list was assigned last.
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
import com.galdeza.models.NotificationList;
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

public class Fragment_Notification_List extends Fragment {

    /**
     * Switched between its list, empty and error states by parseResponse and by the failure
     * callback.
     */
    EmptyRecyclerView recyclerView;
    Class_ConnectionDetector cd;
    View rootview;
    /**
     * Starts as "0", but init overwrites it with the stored value, or with the empty string when
     * none is stored.
     */
    String admissionId = "0";

    /**
     * Shared between parseResponse, which replaces it with each response body, and the adapter,
     * which reads it through the field. It becomes null when a response carries no body.
     */
    ArrayList<NotificationList> notificationArrayList = new ArrayList<>();

    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * With the level set to NONE, the interceptor passes calls through and this logger receives
     * nothing. Raising the level would send request and response lines to the warning log under
     * the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {

            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Allows up to five minutes to connect and five minutes per read. During that wait, the
     * progress dialog, which cannot be cancelled, keeps the screen blocked.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Built once per fragment instance, at construction. Responses are decoded with the lenient
     * Gson above, so JSON that is not strictly well formed can still be parsed.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    String userId, userName, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_notification_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // init uses both rootview and cd, so it must run after the two lines above.
        init();

        return rootview;
    }

    /**
     * Loads the session values saved under Class_Global.PREFERENCES, taking an empty string for
     * any missing key. It then fetches once if online and wires the retry button to fetch again.
     */
    public void init() {
        getActivity().setTitle("NOTIFICATION LIST");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        admissionId = preferences.getString("admissionId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        password = password.trim();
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);
        // With no connection, no request is made and nothing is shown to the user. The retry
        // button below repeats the same check before fetching.
        if (cd.isConnectingToInternet()) {
            getNotificationList();
        }

        Button btnRetry = (Button) rootview.findViewById(R.id.btn_empty_layout);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getNotificationList();
                }
            }
        });
    }

    /**
     * Each call shows its own progress dialog and issues one request. Only userId is sent, under
     * the key studId; it is the empty string when nothing was stored.
     */
    public void getNotificationList() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("studId", userId);

        apiService.getNotificationList(postParam).enqueue(new Callback<ArrayList<NotificationList>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationList>> call, Response<ArrayList<NotificationList>> response) {
                // The callback can arrive after the fragment has been detached. Returning here
                // keeps the Toast and views from being used with a null activity.
                if (getActivity() == null) return;
                dialog.dismiss();
                // A response with a non-2xx status also arrives here, with body() returning null,
                // and parseResponse turns that into the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationList>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Retrofit calls this for network errors, timeouts and bodies the Gson converter
                // cannot decode.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Empties the old list, then adopts the body and picks a state. Size 0 shows the empty view
     * and a No Records toast. A non-empty list attaches a fresh adapter with a vertical
     * LinearLayoutManager, so a body of three notifications gives three rows. Any exception, such
     * as size() on a null body, shows the error view and toast instead.
     */
    public void parseResponse(ArrayList<NotificationList> body) {

        try {
            if (notificationArrayList != null) notificationArrayList.clear();
            notificationArrayList = body;
            if (notificationArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // A new adapter and layout manager are attached on every successful load, so the
                // list is rebuilt from scratch each time.
                MessageRecyclerAdapter adapter = new MessageRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Binds rows straight from the outer notificationArrayList field rather than from a copy of
     * it. The item count is 0 while that field is null.
     */
    public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public MessageRecyclerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (null != notificationArrayList ? notificationArrayList.size() : 0);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);

            return new RecyclerViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Each row takes its date, its notification type (getFld_notification_for) and its
            // message (getFld_notification) from the entry at the same position.
            holder.tvDate.setText(notificationArrayList.get(position).getNotificationDate());
            holder.tvType.setText(notificationArrayList.get(position).getFld_notification_for());
            holder.tvMessage.setText(notificationArrayList.get(position).getFld_notification());

        }


    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvDate, tvType, tvMessage;

        public RecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);

        }

    }
}
