/*
 * Lists the video files of one album, picked by the newsId argument, as a two-column grid of
 * thumbnails, and plays a file when its cell is tapped. onCreateView inflates the layout and then
 * calls init, which reads the argument and the stored identifiers and calls getVideoFilesList only
 * when a connection is reported. The reply reaches parseResponse, which repoints the
 * videoFilesArrayList field that the inner adapter reads when it binds. A tap hands the file name
 * to Fragment_Video_Details2, marked as coming from the gallery, and adds the swap to the back
 * stack.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Gallery;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;
import com.squareup.picasso.Picasso;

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

public class Fragment_Video_Details1 extends Fragment {
    View rootview;

    /**
     * Read directly by the inner adapter; parseResponse replaces the reference with each reply.
     */
    ArrayList<Gallery> videoFilesArrayList = new ArrayList<>();
    /**
     * Comes from the newsId argument that the album list sets. It stays null when the fragment has
     * no arguments and is empty when the bundle lacks the key.
     */
    String newsId;
    Class_ConnectionDetector cd;
    String userId, admissionId, userName, password;

    EmptyRecyclerView recyclerView;

    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * At BODY level, each request's and response's headers and body are written to the log at
     * warning level under the Retro tag.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * With five-minute timeouts, a stalled request can keep the non-cancelable dialog up for that
     * long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Each instance builds its own client and service when it is constructed, with paths resolved
     * against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_video_details1, container, false);

        init();

        return rootview;
    }

    public void init() {
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        getActivity().setTitle("VIDEOS");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        admissionId = preferences.getString("admissionId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        password = password.trim();
        // The arguments must be read before the request starts, because getVideoFilesList sends
        // newsId.
        Bundle b = this.getArguments();
        if (b != null) {
            newsId = b.getString("newsId", "");
        }
        cd = new Class_ConnectionDetector(getActivity());
        // With no connection, nothing is requested and no message is shown.
        if (cd.isConnectingToInternet()) {
            getVideoFilesList();
        }
    }

    public void getVideoFilesList() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        HashMap<String, String> map = new HashMap<>();
        // Only the album id and the fixed type are sent; the identifiers read in init are not put
        // into this map.
        map.put("newsId", newsId);
        map.put("type", "Video");

        // Each Gallery item in the reply supplies a thumbnail name for the grid and, through
        // getStrGallery, the file name used for playback.
        Call<ArrayList<Gallery>> call = apiService.getPhotosDetails(map);
        call.enqueue(new Callback<ArrayList<Gallery>>() {
            @Override
            public void onResponse(@SuppressWarnings("NullableProblems") Call<ArrayList<Gallery>> call,
                                   @SuppressWarnings("NullableProblems") Response<ArrayList<Gallery>> response) {
                if (getActivity() == null) return;
                progress.dismiss();
                // body() is null for a non-2xx status; parseResponse catches the resulting
                // exception and shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(@SuppressWarnings("NullableProblems") Call<ArrayList<Gallery>> call,
                                  @SuppressWarnings("NullableProblems") Throwable t) {
                if (getActivity() == null) return;
                progress.dismiss();
                // Transport errors and replies that Gson could not convert both end here.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps in the reply and picks an outcome. An empty list gives a toast and the empty view. A
     * non-empty list gives a new two-column grid, so 5 files fill 3 rows. A null list, or any
     * other exception, gives the error view and a toast.
     */
    public void parseResponse(ArrayList<Gallery> videoFilesArrayList) {

        try {
            // The null check covers an earlier reply with no body, which left this field null.
            if (this.videoFilesArrayList != null) this.videoFilesArrayList.clear();
            this.videoFilesArrayList = videoFilesArrayList;

            if (this.videoFilesArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();

                // Each non-empty reply replaces the adapter and layout manager instead of updating
                // them.
                AttendanceRecyclerAdapter adapter = new AttendanceRecyclerAdapter(getActivity());
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Holds the cell's image, its tap target and the spinner, which shows until the thumbnail load
     * ends.
     */
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView ivPhotos;
        LinearLayout llPhotos;
        ProgressBar progressView;

        public AttendanceRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            progressView = (ProgressBar) view.findViewById(R.id.progressView);
            ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        }
    }


    /**
     * ************************AttendanceRecyclerAdapter Start from here*********************************
     */
    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {
        private Context context;

        /**
         * The context only feeds Picasso; parseResponse passes the activity.
         */
        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The count follows the fragment's current list on every call; a null field counts as
            // zero.
            return videoFilesArrayList != null ? videoFilesArrayList.size() : 0;
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated unattached so the RecyclerView can add it with its own layout
            // params.
            View itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_photo_details, parent, false);
            return new AttendanceRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AttendanceRecyclerViewHolder holder, final int position) {
            // Kept in a final local so the Picasso callback hides the spinner of this cell.
            final ProgressBar progressView = holder.progressView;
            // The grid shows only the thumbnail; the playable file name comes from getStrGallery
            // when the item is clicked.
            // Thumbnails share the news/video_thumbnail/ folder with the album list.
            String videoThumbPath = Class_Global.IMAGE_URL + "news/video_thumbnail/" + videoFilesArrayList.get(position).getFld_video_thumb();
            // fit() defers loading until the view is measured. Success and failure both hide the
            // spinner, and a failure shows the image_not_available picture.
            Picasso.with(context).load(videoThumbPath).fit().
                    into(holder.ivPhotos, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progressView.setVisibility(View.GONE);
                            holder.ivPhotos.setImageResource(R.mipmap.image_not_available);
                        }
                    });
            // The captured position picks the item whose file name is handed on.
            holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment_Video_Details2 fragment_video_details2 = new Fragment_Video_Details2();
                    // Gallery videos live under the news folder
                    fragment_video_details2.setStrDetailsFrom("GALLERY");
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    // Only the file name is passed; Fragment_Video_Details2 joins it to a folder
                    // chosen by the GALLERY source set above.
                    args.putString("videoUrl", videoFilesArrayList.get(position).getStrGallery());
                    fragment_video_details2.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Returning with Back recreates this fragment's view, so init runs again and
                    // re-sends the request.
                    fragmentTransaction.replace(R.id.coordinatorLayout, fragment_video_details2);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }
    }

}
