/*
 * Shows the signed-in user's video albums as a two-column grid of thumbnails and opens an album
 * when its cell is tapped. onCreateView inflates the layout and then calls init, which reads the
 * stored identifiers and calls getVideoDetailsList only when a connection is reported. The
 * asynchronous reply goes to parseResponse, which repoints the galleryVideoArrayList field and
 * attaches a fresh AttendanceRecyclerAdapter. That inner adapter reads the same field at bind time
 * and keeps no list of its own. A tap swaps in Fragment_Video_Details1 with the album's news id
 * and adds the swap to the back stack.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class Fragment_Video_Details extends Fragment {
    View rootview;

    /**
     * Shared with the inner adapter, which indexes into whatever list this field holds when it
     * binds. parseResponse replaces the reference, so this initial empty list only stands until
     * the first reply.
     */
    ArrayList<GalleryPhotos> galleryVideoArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    /**
     * Filled in init, with an empty string for any missing preference key; all seven values go
     * into every album request.
     */
    String userId, admissionId, academicYear, orgId, branchId, userName, password;

    EmptyRecyclerView recyclerView;

    /**
     * Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names, instead of
     * failing the call.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Requests carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Both timeouts are five minutes, so on a stalled connection the non-cancelable progress
     * dialog can stay up that long before onFailure dismisses it.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Each fragment instance builds its own client and service when it is constructed; relative
     * endpoint paths resolve against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_video_details, container, false);

        // init looks up the recycler view inside rootview, so rootview must be assigned before
        // this call.
        init();

        return rootview;
    }

    public void init() {
        // parseResponse and the failure callback choose among this view's setEmptyView,
        // setErrorView and setRecyclerView states.
        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        getActivity().setTitle("VIDEOS");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        admissionId = preferences.getString("admissionId", "");
        academicYear = preferences.getString("academicYear", "");
        orgId = preferences.getString("orgId", "");
        branchId = preferences.getString("branchId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        // Whitespace around the stored password is stripped before it is sent; the other values
        // are sent exactly as stored.
        password = password.trim();
        cd = new Class_ConnectionDetector(getActivity());
        // With no connection, no request is made and no message appears, so the grid stays as the
        // layout first shows it.
        if (cd.isConnectingToInternet()) {
            getVideoDetailsList();
        }
    }

    /**
     * Shows a blocking progress dialog, then posts the user's identifiers with the fixed type
     * "Video". Both callbacks do nothing once the fragment has left its activity, and otherwise
     * dismiss the dialog before doing anything else.
     */
    public void getVideoDetailsList() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("admissionId", admissionId);
        map.put("academicYear", academicYear);
        map.put("orgId", orgId);
        map.put("branchId", branchId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("type", "Video");

        // On Android, Retrofit delivers these callbacks on the main thread, so they may touch the
        // dialog and views directly.
        Call<ArrayList<GalleryPhotos>> call = apiService.getGallery(map);
        call.enqueue(new Callback<ArrayList<GalleryPhotos>>() {
            @Override
            public void onResponse(@SuppressWarnings("NullableProblems") Call<ArrayList<GalleryPhotos>> call,
                                   @SuppressWarnings("NullableProblems") Response<ArrayList<GalleryPhotos>> response) {
                if (getActivity() == null) return;
                progress.dismiss();
                // body() is null for a non-2xx status, and parseResponse's catch turns that null
                // into the error view and toast.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(@SuppressWarnings("NullableProblems") Call<ArrayList<GalleryPhotos>> call,
                                  @SuppressWarnings("NullableProblems") Throwable t) {
                if (getActivity() == null) return;
                progress.dismiss();
                // This path covers transport errors and replies that Gson could not convert; both
                // are shown the same way.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the shown list with the reply and picks one of three outcomes. An empty list gives
     * a toast and the empty view. A non-empty list gives a new two-column grid. Any exception,
     * including the NullPointerException from a null list, gives the error view and a toast.
     * Example: a reply of 3 albums fills 2 rows, with 2 cells and then 1.
     */
    public void parseResponse(ArrayList<GalleryPhotos> galleryVideoArrayList) {

        try {
            // The null check matters after an earlier reply with no body, which left this field
            // null.
            if (this.galleryVideoArrayList != null) this.galleryVideoArrayList.clear();
            this.galleryVideoArrayList = galleryVideoArrayList;

            // A null argument throws at this size() call, which jumps to the catch below.
            if (this.galleryVideoArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();

                // Each non-empty reply builds a new adapter and a new GridLayoutManager, replacing
                // the earlier ones instead of updating them.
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
     * Caches the cell's views once so that binding does not repeat findViewById. llPhotos is the
     * tap target, and progressView is the spinner shown until the thumbnail load ends.
     */
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvPhotoCount, tvPhotoTitle;
        ImageView ivPhotos;
        LinearLayout llPhotos;
        ProgressBar progressView;

        public AttendanceRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tvPhotoCount = (TextView) view.findViewById(R.id.tvPhotoCount);
            tvPhotoTitle = (TextView) view.findViewById(R.id.tvPhotoTitle);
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
         * The context is used only to get the Picasso instance; parseResponse passes the activity.
         */
        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            // Reads the fragment's field on each call, so the count follows whichever list
            // parseResponse installed; a null field counts as zero.
            return galleryVideoArrayList != null ? galleryVideoArrayList.size() : 0;
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated unattached, so the RecyclerView can add it itself with the
            // parent's layout params.
            View itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video,
                    parent, false);
            return new AttendanceRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AttendanceRecyclerViewHolder holder, final int position) {

            holder.tvPhotoCount.setText("Total Photos : " + galleryVideoArrayList.get(position).
                    getStrCnt());
            holder.tvPhotoTitle.setText(galleryVideoArrayList.get(position).
                    getStrTitle());
            // Captured in a final local so that the Picasso callback hides the spinner of this
            // holder.
            final ProgressBar progressView = holder.progressView;
            // Example: a thumb value of a.jpg gives IMAGE_URL followed by
            // news/video_thumbnail/a.jpg.
            String videoThumbPath = Class_Global.IMAGE_URL + "news/video_thumbnail/" + galleryVideoArrayList.get(position).getFld_video_thumb();
            // fit() waits until the ImageView is measured and then scales the image to it. Both
            // outcomes hide the spinner, and a failed load shows the bundled image_not_available
            // picture.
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
            // The listener reads the item at the position captured when this cell was bound.
            holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = galleryVideoArrayList.get(position).
                            getFld_news_id();
                    // The news id is the only value handed on; Fragment_Video_Details1 reads it
                    // back as its newsId argument.
                    Fragment_Video_Details1 fragment_video_details1 = new Fragment_Video_Details1();
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    args.putString("newsId", id);
                    fragment_video_details1.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Going back with Back recreates this fragment's view, which runs init again
                    // and sends a fresh request.
                    fragmentTransaction.replace(R.id.coordinatorLayout, fragment_video_details1);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                }
            });
        }
    }


    /**
     * Shrinks a bitmap to fit inside maxWidth by maxHeight, keeping its aspect ratio, but only
     * when both sides are at least the maximum. Otherwise it returns the same bitmap unchanged.
     * Example: fitting 1000x500 into 200x200 gives scales of 0.2 and 0.4; the smaller, 0.2, wins,
     * and the result is 200x100.
     */
    public static Bitmap scaleBitmap(Bitmap bm, float maxWidth, float maxHeight) {
        float w = bm.getWidth();
        float h = bm.getHeight();

        Log.d("scaleBitmap", "w:" + w + " h:" + h + " width:" + maxWidth + " height:" + maxHeight);
        // Example of the skip: 1000x100 into 200x200 fails the height test and comes back still
        // 1000x100.
        if (w >= maxWidth && h >= maxHeight) {
            float scale1 = maxWidth / w;
            float scale2 = maxHeight / h;
            float scale = Math.min(scale1, scale2);
            // The int casts truncate the sizes, and false turns off bilinear filtering, which
            // scales faster but looks blockier.
            return Bitmap.createScaledBitmap(bm, (int) (w * scale), (int) (h * scale), false);

        }
        return bm;
    }

}
