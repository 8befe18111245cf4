/*
 * Loads the signed-in user's audio gallery list from the server and shows it as a two-column grid,
 * each cell giving a title and an item count. init reads the user fields from shared preferences
 * and, only when Class_ConnectionDetector reports a connection, calls getAudioDetailsList. That
 * method posts the fields with type "Audio" and hands the decoded body to parseResponse.
 * parseResponse swaps the list into galleryAudioArrayList and builds a new adapter, which reads
 * that field on every call. Tapping a cell opens Fragment_Audio_Details1 with the cell's news id.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.GalleryPhotos;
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

public class Fragment_Audio_Details  extends Fragment {
    View rootview;
    EmptyRecyclerView recyclerView;
    /**
     * Backing list for the adapter; parseResponse points this field at the server's list, so it
     * holds null afterwards if the response body was null.
     */
    ArrayList<GalleryPhotos> galleryAudioArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    String userId, admissionId, academicYear,orgId,branchId,userName,password;
    /**
     * Lenient Gson lets the converter accept JSON that strict parsing would reject, such as
     * unquoted names or single-quoted strings.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Requests carry the user's password, so request bodies are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Connect and read timeouts are five minutes each, so a stalled server keeps the
     * non-cancelable progress dialog up that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Field initializers run in declaration order, so the client, converter and retrofit instance
     * exist by the time the API implementation is created here, once per fragment instance.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_audio_details, container, false);
        init();
        return rootview;
    }

    public void init() {
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);
        getActivity().setTitle("AUDIO");
        // Each value defaults to an empty string when the key is missing, so the request is still
        // sent, just with empty fields.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        admissionId = sharedPreferences.getString("admissionId", "");
        academicYear = sharedPreferences.getString("academicYear", "");
        orgId = sharedPreferences.getString("orgId", "");
        branchId = sharedPreferences.getString("branchId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        // Leading and trailing whitespace is stripped before the password is sent.
        password=password.trim();
        cd = new Class_ConnectionDetector(getActivity());
        // Without a connection no request is made and the list stays as inflated, with no message
        // shown.
        if (cd.isConnectingToInternet()) {
            getAudioDetailsList();
        }
    }

    public void getAudioDetailsList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        // Not cancelable, so the dialog stays until onResponse or onFailure dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("admissionId", admissionId);
        params.put("academicYear", academicYear);
        params.put("orgId", orgId);
        params.put("branchId", branchId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("type", "Audio");
        // The call runs on OkHttp's background thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        Call<ArrayList<GalleryPhotos>> call = apiService.getGallery(params);

        call.enqueue(new Callback<ArrayList<GalleryPhotos>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryPhotos>> call, Response<ArrayList<GalleryPhotos>> response) {
                // Once the fragment is detached getActivity returns null, and the callback returns
                // before touching any view.
                if (getActivity() == null) return;
                dialog.dismiss();
                 // A non-2xx reply also arrives here rather than in onFailure; its body is then
                 // null, and parseResponse ends up in its catch.
                 parseResponse(response.body());
            } @Override
            public void onFailure(Call<ArrayList<GalleryPhotos>> call, Throwable throwable) {
                if (getActivity() == null) return;
                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<GalleryPhotos> audioGalleries) {
        try {
            // The previous list is emptied before the field is pointed at the new one, because the
            // adapter reads the field itself on each call.
            if (galleryAudioArrayList != null) galleryAudioArrayList.clear();
            galleryAudioArrayList = audioGalleries;
            // A null list throws here and goes to the catch, which shows the same error as a
            // network failure.
            if (galleryAudioArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {

                // A new adapter is created on every successful load, so no rows from an earlier
                // adapter remain.
                recyclerView.setRecyclerView();
                AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
                // Grid of two columns: for 5 items the rows hold 2, 2 and 1.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {
        private Context context;

        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The null check covers the case where parseResponse stored a null body.
            return (galleryAudioArrayList != null ? galleryAudioArrayList.size() : 0);
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent, false);
            return new AttendanceRecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(AttendanceRecyclerViewHolder holder, final int position) {

            // Reads the entry at this position from the shared list; a count of 4 reads "Total
            // Audio : 4".
            holder.tvPhotoCount.setText("Total Audio : " + galleryAudioArrayList.get(position).getStrCnt());
            holder.tvPhotoTitle.setText(galleryAudioArrayList.get(position).getStrTitle());
            holder.ivPhotos.setImageResource(R.drawable.ic_audio);

            // position is captured when the row is bound, and the click reads the list entry at
            // that index.
            holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id goes under the key newsId, the same key Fragment_Audio_Details1.init
                    // reads from its arguments.
                    String strNewsId = galleryAudioArrayList.get(position).getFld_news_id();
                    Fragment_Audio_Details1 fragment_audio_details1 = new Fragment_Audio_Details1();
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId", strNewsId);
                    fragment_audio_details1.setArguments(bundle);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // The detail fragment replaces the whole container, and the back stack entry
                    // lets Back return to this grid.
                    ft.replace(R.id.coordinatorLayout, fragment_audio_details1);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

        }

    }

    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvPhotoCount, tvPhotoTitle;
        ImageView ivPhotos;
        LinearLayout llPhotos;
        View view;
        ProgressBar progressView;

        public AttendanceRecyclerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvPhotoCount = (TextView) itemView.findViewById(R.id.tvPhotoCount);
            tvPhotoTitle = (TextView) itemView.findViewById(R.id.tvPhotoTitle);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
            ivPhotos = (ImageView) itemView.findViewById(R.id.ivPhotos);
            llPhotos = (LinearLayout) itemView.findViewById(R.id.llPhotos);
        }
    }


}
