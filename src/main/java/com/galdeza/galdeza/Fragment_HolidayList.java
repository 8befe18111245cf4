/*
 * Fetches the user's holiday list and shows each holiday's date and description as a numbered row.
 * onCreateView inflates the layout and calls init, which reads the user id and credentials from
 * shared preferences and fetches when connected. The empty-layout button retries the fetch under
 * the same condition. getHolidayList posts the credentials asynchronously behind a blocking
 * progress dialog, and parseResponse stores the result in holidayArrayList. From there,
 * HolidayRecyclerAdapter reads it at bind time.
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
import com.galdeza.models.Holiday;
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

public class Fragment_HolidayList extends Fragment {

    View rootview;

    /**
     * Switches between its list, empty and error states according to the outcome of each load.
     */
    EmptyRecyclerView recyclerView;

    String userId, userName, password;

    /**
     * Shared between parseResponse, which replaces it, and the adapter, which reads it; it becomes
     * null when a response has no body.
     */
    ArrayList<Holiday> holidayArrayList = new ArrayList<>();

    Class_ConnectionDetector cd;

    /**
     * Gson, the interceptor, the client, Retrofit and the API proxy are built in this order, each
     * from the previous field, so they cannot be reordered.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Requests carry the user's credentials, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * A slow server can hold the dialog for up to five minutes on connect and again on read.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_holiday_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootview;
    }

    public void init() {
        getActivity().setTitle("HOLIDAY LIST");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        // Missing keys yield empty strings, which are still sent with the request.
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Surrounding whitespace is dropped before the password is sent.
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        // Without a connection no request starts; the retry button is the way to load later.
        if (cd.isConnectingToInternet()) {
            getHolidayList();
        }

        ((Button) rootview.findViewById(R.id.btn_empty_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getHolidayList();
                }
            }
        });
    }

    public void getHolidayList() {
        // The dialog cannot be dismissed by the user; only the callbacks below close it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Only the user id and credentials are sent; the server decides which holidays apply.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);

        apiService.getHolidayList(map).enqueue(new Callback<ArrayList<Holiday>>() {
            @Override
            public void onResponse(Call<ArrayList<Holiday>> call, Response<ArrayList<Holiday>> response) {
                // Skips all UI work if the fragment is no longer attached when the reply arrives.
                if (getActivity() == null) return;
                dialog.dismiss();
                // A failed HTTP status gives a null body, which parseResponse reports as an error.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Holiday>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();

                // Covers transport failures such as timeouts or no route to the server.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void parseResponse(ArrayList<Holiday> list) {
        try {
            // The old list is cleared before the reference is replaced.
            if (holidayArrayList != null) holidayArrayList.clear();
            holidayArrayList = list;

            // A null list throws here, and the catch shows the error view; an empty list shows the
            // empty view with a toast.
            if (holidayArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // Each successful load attaches a new adapter, so stale rows from an earlier load
                // are not kept.
                HolidayRecyclerAdapter adapter = new HolidayRecyclerAdapter(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class HolidayRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public HolidayRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Zero rows while the field is null.
            return (holidayArrayList != null) ? holidayArrayList.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_holiday, viewGroup, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // Shows the one-based row number, so position 4 displays 5.
            holder.tv_srno.setText(String.valueOf(position + 1));
            holder.tv_holiday_date.setText(holidayArrayList.get(position).getFld_hdate());
            holder.tv_holiday_title.setText(holidayArrayList.get(position).getFld_holy_desc());

                /*Alternating row background*/
            if (position % 2 != 0) {
                // Position 1 is tinted and position 2 is white. Every bind sets one of the two
                // colours so that recycled rows do not keep an old background.
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }

        }
    }

    /**
     * Holds the row's root view, used for the background colour, and its three text views, found
     * once per inflated row.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;

        TextView tv_srno, tv_holiday_date, tv_holiday_title;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_srno = (TextView) view.findViewById(R.id.tv_srno);
            tv_holiday_date = (TextView) view.findViewById(R.id.tv_holiday_date);
            tv_holiday_title = (TextView) view.findViewById(R.id.tv_holiday_title);
        }
    }

}
