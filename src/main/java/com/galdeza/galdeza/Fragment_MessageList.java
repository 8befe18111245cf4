/*
 * Shows the signed-in user's messages as a list. init reads the active user's id, admission id,
 * username and encoded password from the preferences file named by Class_Global.PREFERENCES; when
 * online, getMessageList posts them through a Retrofit client and hands the reply body to
 * parseResponse. parseResponse puts the result into messageArrayList and switches the
 * EmptyRecyclerView between its empty, error and list states. The adapter reads that outer field
 * directly on every bind, and a retry button reruns the request.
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
import com.galdeza.models.Message;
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

public class Fragment_MessageList extends Fragment {

    View rootview;
    EmptyRecyclerView recyclerView;
    Class_ConnectionDetector cd;

    /**
     * The "0" lasts only until init, which replaces it with the stored admission id, or "" when
     * that key is missing.
     */
    String userId, admissionId="0", userName, password;
    /**
     * Shared by parseResponse, which replaces it on every load, and the adapter, which reads it on
     * every bind; it becomes null when the reply body is null.
     */
    ArrayList<Message> messageArrayList = new ArrayList<>();

    Gson gson = new GsonBuilder().setLenient().create();

    // requests carry the stored password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5,TimeUnit.MINUTES).addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    //======================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_message_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootview;
    }

    //======================================================================================

    public void init(){

        getActivity().setTitle("MESSAGE LIST");

        // Class_Global.PREFERENCES must already name the active user's file, as login sets it;
        // with any other name the reads below fall back to "".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES,Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        admissionId = sharedPreferences.getString("admissionId","");
        userName = sharedPreferences.getString("userName","");
        password = sharedPreferences.getString("password","");
        // Trimmed again, so a stored value that still ends in the Base64 line break is sent
        // without it.
        password = password.trim();

        recyclerView = (EmptyRecyclerView)rootview.findViewById(R.id.recyclerView);

        // Offline at start, no request is made and no toast appears; the list stays in its initial
        // state until the retry button is used.
        if (cd.isConnectingToInternet()){
            getMessageList();
        }

        // retry button of the empty view
        Button btn_empty_layout = (Button)rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry while offline does nothing, not even a toast.
                if (cd.isConnectingToInternet()){
                    getMessageList();
                }
            }
        });

    }

    //======================================================================================

    public void getMessageList(){

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // The stored credentials go with every request, alongside the ids that select whose
        // messages to return.
        HashMap<String,String> post_param = new HashMap<>();
        post_param.put("userId",userId);
        post_param.put("admissionId",admissionId);
        post_param.put("userName",userName);
        post_param.put("password",password);

        Call<ArrayList<Message>> call = apiService.getMessages(post_param);

        call.enqueue(new Callback<ArrayList<Message>>() {
            @Override
            public void onResponse(Call<ArrayList<Message>> call, Response<ArrayList<Message>> response) {
                // The fragment may be detached by the time the reply arrives; getActivity is then
                // null and all UI work is skipped.
                if (getActivity() == null) return;

                dialog.dismiss();
                // body() is null for a non-2xx response; parseResponse turns that into the error
                // view through its catch.
                parseResponse(response.body());

            }

            @Override
            public void onFailure(Call<ArrayList<Message>> call, Throwable t) {
                if (getActivity() == null) return;

                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(),
                        "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    //======================================================================================

    public void parseResponse(ArrayList<Message> messages){

        try{

            // The previous list is cleared, then replaced by the new reference. Because the
            // adapter reads this field, the rows shown always follow whatever list is assigned
            // here.
            if (messageArrayList != null) messageArrayList.clear();
            messageArrayList = messages;

            // A null list throws here, and the catch shows the error view; an empty list shows the
            // empty state.
            if (messageArrayList.size() == 0){
                Toast.makeText(getActivity(),"No Records Found.!",Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }

            else {
                // A new adapter and layout manager are attached on every non-empty load, replacing
                // any from an earlier load or retry.
                recyclerView.setRecyclerView();
                MessageRecyclerAdapter adapter = new MessageRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            // Covers a null body and any other failure while showing the list, using the same
            // message as a network failure.
            recyclerView.setErrorView();
            Toast.makeText(getActivity(),
                    "Internal Server Error.!\nPlease Try Later.!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    //======================================================================================

    public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{

        private Context context;

        public MessageRecyclerAdapter(Context context){
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup layout = (ViewGroup)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_message,parent,false);

            return new RecyclerViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {

            // Reads the outer list by position, so it shows the list assigned in the latest
            // parseResponse.
            holder.tv_date.setText(messageArrayList.get(position).getFld_date());
            holder.tv_message.setText(messageArrayList.get(position).getFld_message());

            // Rows alternate shades: positions 0 and 2 are white, positions 1 and 3 use
            // colorRowBackground.
            if (position%2 != 0){
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }

            else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }

        @Override
        public int getItemCount() {
            // The null guard makes a null reply body show zero rows instead of throwing.
            return messageArrayList != null ? messageArrayList.size() : 0;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_date, tv_message;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            // The row's root view is kept so onBindViewHolder can set its background colour.
            view = itemView;
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_message = (TextView)itemView.findViewById(R.id.tv_message);

        }
    }

    //======================================================================================
}
