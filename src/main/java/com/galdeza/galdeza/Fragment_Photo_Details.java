/*
 * Shows a two-column grid of gallery entries fetched from the server for the signed-in user. init
 * reads identity and scope values from shared preferences and, when online, getPhotosDetailsList
 * posts them with type "Image" through Retrofit. parseResponse then swaps the result into the list
 * field that the inner adapter reads for its counts and binding. Each entry shows a title plus
 * either a photo count (type "Image") or a video thumbnail. Tapping an image entry opens
 * Fragment_Photo_Details1 with its news id, and tapping any other entry opens
 * Fragment_Video_Details2 with its file path.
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

public class Fragment_Photo_Details extends Fragment {

    /**
     * Inflated in onCreateView before init runs, because init looks up the recycler inside this
     * view.
     */
    View rootView;

    /* Initialize the Variables */
    EmptyRecyclerView recyclerView;
    /**
     * Filled from shared preferences in init and read later by getPhotosDetailsList when it builds
     * the request map.
     */
    String userId, admissionId, academicYear, orgId, branchId, userName, password;
    Class_ConnectionDetector cd;
    /**
     * The inner adapter reads this field directly rather than holding its own copy. Because
     * parseResponse replaces the reference, binding always uses the latest response list, and the
     * field can be null after a null response body.
     */
    ArrayList<GalleryPhotos> galleryPhotosArrayList = new ArrayList<>();

    /**
     * Lenient parsing lets Gson accept loosely formed JSON instead of failing the whole call.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    // Requests carry the user's password, so HTTP traffic is not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);

        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connect and read timeouts are five minutes each. A stalled server keeps the non-cancelable
     * progress dialog on screen until one of these limits is reached.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    /**
     * Built during field initialization, so every new fragment instance creates its own HTTP
     * client and API service.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL) // adding base url
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)) // added converter
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_photos_details, container, false);
        init();
        return rootView;
    }

    /*Initialize the Layout*/
    public void init() {
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerView);
        getActivity().setTitle("PHOTOS");


        /*Get the Local Data*/
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        admissionId = sp.getString("admissionId", "");
        academicYear = sp.getString("academicYear", "");
        orgId = sp.getString("orgId", "");
        branchId = sp.getString("branchId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");

        // Whitespace around the stored password is dropped before sending, so " abc " becomes
        // "abc".
        password = password.trim();

        // Empty scope values are sent as "0" rather than as blank strings. userId, admissionId and
        // userName are still sent empty if they are missing.
        if (orgId.equals("")) {
            orgId = "0";
        }
        if (branchId.equals("")) {
            branchId = "0";
        }
        if (academicYear.equals("")) {
            academicYear = "0";
        }

        // When offline, no request is made and no dialog is shown, so the recycler keeps the state
        // its layout starts with.
        cd = new Class_ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            getPhotosDetailsList();
        }
    }

    /*This Method used to get the Gallery List From the Server*/
    public void getPhotosDetailsList() {
        // The dialog cannot be cancelled, so it blocks the screen until one of the callbacks
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("admissionId", admissionId);
        params.put("academicYear", academicYear);
        params.put("orgId", orgId);
        params.put("branchId", branchId);
        // This filter value is the same for every request. Each entry in the reply still carries
        // its own type, which onBindViewHolder checks.
        params.put("type", "Image");

        Call<ArrayList<GalleryPhotos>> call = apiService.getGallery(params);
        call.enqueue(new Callback<ArrayList<GalleryPhotos>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryPhotos>> call, Response<ArrayList<GalleryPhotos>> response) {
                // A callback can arrive after the fragment has left its activity. Returning early
                // avoids touching views or a context that are gone, and it also leaves the dialog
                // undismissed.
                if (getActivity() == null) return;
                dialog.dismiss();
                // body() is null for an unsuccessful HTTP status. In that case parseResponse fails
                // on the null list and shows its error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryPhotos>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*Pass the Data to The Recycler for Displaying the Data in the Recycler Using ArrayList*/
    public void parseResponse(ArrayList<GalleryPhotos> galleryPhotosArrayList) {
        try {
            // The null check is needed because an earlier null response body may have left the
            // field null.
            if (this.galleryPhotosArrayList != null) this.galleryPhotosArrayList.clear();
            this.galleryPhotosArrayList = galleryPhotosArrayList;
            // An empty list shows the empty view and a toast. A null list throws here, and the
            // catch shows the error view instead.
            if (this.galleryPhotosArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // Every successful response installs a new adapter and a two-column grid,
                // replacing any previous adapter.
                AttendanceRecyclerAdapter recyclerAdapter = new AttendanceRecyclerAdapter(getActivity());
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /*Adapter Class For RecyclerView*/
    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder> {

        private Context context;

        public AttendanceRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reports zero items while the list is null, so the recycler draws nothing instead of
            // throwing.
            return (galleryPhotosArrayList != null) ? galleryPhotosArrayList.size() : 0;
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent, false);
            return new AttendanceRecyclerViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(final AttendanceRecyclerViewHolder holder, final int position) {

            // The type must be non-null for every entry, because equals is called on it during
            // each bind.
            if (galleryPhotosArrayList.get(position).getFld_type().equals("Image")) {
                holder.tvPhotoCount.setText("Total Photos : " + galleryPhotosArrayList.get(position).getStrCnt());
            } else {
                // Entries that are not images load a thumbnail from the video_thumbnail folder.
                // For example, thumb "a.jpg" gives IMAGE_URL + "news/video_thumbnail/a.jpg".
                String videoUrl = Class_Global.IMAGE_URL + "news/video_thumbnail/" + galleryPhotosArrayList.get(position).getFld_video_thumb();

                final ProgressBar progressView = holder.progressView;
                Picasso.with(context).load(videoUrl).fit().into(holder.ivPhotos, new com.squareup.picasso.Callback() {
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

                holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry's file value is passed as "videoUrl". position is captured at
                        // bind time, so the click reads whatever entry sits at that index in the
                        // current list.
                        Fragment newFragment = new Fragment_Video_Details2();
                        FragmentManager fragmentManager = getFragmentManager();

                        Bundle args = new Bundle();
                        args.putString("videoUrl", galleryPhotosArrayList.get(position).getStrFile());
                        newFragment.setArguments(args);

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Replacing the coordinatorLayout container and adding the transaction to
                        // the back stack lets Back return to this grid.
                        transaction.replace(R.id.coordinatorLayout, newFragment);
                        transaction.addToBackStack(null);

                        transaction.commit();
                    }
                });
            }

            holder.tvPhotoTitle.setText(galleryPhotosArrayList.get(position).getStrTitle());

            final ProgressBar progressView = holder.progressView;
            // For every entry type, the main image path is built from the file field, for example
            // "p1.jpg" gives IMAGE_URL + "news/p1.jpg".
            String image = Class_Global.IMAGE_URL + "news/" + galleryPhotosArrayList.get(position).getStrFile();
            // The extension is everything from the last '.' of the full URL, so
            // ".../news/report.pdf" gives ".pdf". A URL with no '.' makes lastIndexOf return -1,
            // and substring then throws.
            String extension = image.substring(image.lastIndexOf("."));
            // PDF entries show a fixed icon and skip Picasso, so nothing here hides their progress
            // bar.
            if (extension.equals(".pdf")) {
                holder.ivPhotos.setImageResource(R.drawable.ic_pdf);
            } else {
                // fit() scales the image to the ImageView's measured size. The callback hides the
                // spinner on either outcome and shows a placeholder image on error.
                Picasso.with(context).load(image).fit().into(holder.ivPhotos, new com.squareup.picasso.Callback() {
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
            }

            // A video item keeps its own listener, set above.
            if (galleryPhotosArrayList.get(position).getFld_type().equals("Image")) {
                holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The news id is read at click time and passed on, so the next screen
                        // requests the photos for that news item.
                        String newsId = galleryPhotosArrayList.get(position).getFld_news_id();

                        Fragment newFragment = new Fragment_Photo_Details1();
                        FragmentManager fragmentManager = getFragmentManager();

                        Bundle args = new Bundle();
                        args.putString("newsId", newsId);
                        newFragment.setArguments(args);

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.coordinatorLayout, newFragment);
                        transaction.addToBackStack(null);

                        transaction.commit();
                    }
                });
            }
        }
    }

    /*Holder Class for RecyclerView*/
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout llPhotos;
        TextView tvPhotoTitle, tvPhotoCount;
        ProgressBar progressView;
        ImageView ivPhotos;

        /**
         * Looks up each child view once per inflated row, so binding does not search the view tree
         * every time.
         */
        public AttendanceRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tvPhotoCount = (TextView) view.findViewById(R.id.tvCount);
            tvPhotoTitle = (TextView) view.findViewById(R.id.tvGallaryTitle);
            progressView = (ProgressBar) view.findViewById(R.id.progressView);
            ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        }
    }

}
