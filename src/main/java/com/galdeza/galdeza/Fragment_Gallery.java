/*
 * Shows a two-column grid of gallery groups fetched from the server, where each cell previews the
 * first item of its group. onCreateView inflates the layout and runs init. init reads the stored
 * user and school values from shared preferences and, when the connection check passes, has
 * getGallaryDetailsList send them through Retrofit. The async callback passes the body to
 * parseResponse, which swaps in the group list that this fragment shares with the inner adapter,
 * then picks the empty, error or grid view. For a video preview, the adapter calls startDownload,
 * which runs CrateThumFileAsync to pull a frame off the main thread; a tag on the image view lets
 * a finished task skip rows that were rebound to other items.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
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
import com.galdeza.models.GallaryDetails;
import com.galdeza.models.Gallery;
import com.galdeza.models.GalleryNew;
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

public class Fragment_Gallery extends Fragment {

    View rootview;
    EmptyRecyclerView recyclerView;
    String userId, admissionId, academicYear, orgId, branchId,userName,password;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    ArrayList<Gallery> MyArrListGallery = new ArrayList<>();
    /**
     * Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names or
     * single-quoted strings.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs request and response headers at warn level under the tag "Retro". Any "password="
     * value, matched case-insensitively, is masked up to the next '&' or whitespace, so
     * "userName=a&password=x1&orgId=2" is logged as "userName=a&password=****&orgId=2".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.w("Retro", message.replaceAll("(?i)(password=)[^&\\s]*", "$1****"));
                }
            }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
    /**
     * Both the connect and read timeouts are five minutes, so a slow server keeps the loading
     * dialog up that long before onFailure runs.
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
    /**
     * Field initializers run in textual order, so gson, interceptor, client and retrofit must stay
     * declared above this line or it would see null.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * Shared with GallaryRecyclerAdapter, which reads this field at bind time; parseResponse
     * replaces the reference rather than filling it.
     */
    ArrayList<GallaryDetails> galleryGroupsArrayList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootview = inflater.inflate(R.layout.xml_gallery, container, false);
        getActivity().setTitle("GALLERY");
        // Must follow the inflate, since init looks up the recycler view inside rootview.
        init();
        return rootview;
    }

    private void init()
    {
        // Missing keys default to the empty string, so the request always carries all seven
        // parameters. The password is trimmed to drop surrounding whitespace.
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        admissionId = preferences.getString("admissionId", "");
        academicYear = preferences.getString("academicYear", "");
        orgId = preferences.getString("orgId", "");
        branchId = preferences.getString("branchId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        password = password.trim();

        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerView);

        cd = new Class_ConnectionDetector(getActivity());
        // When offline, no request is made and no message is shown.
        if (cd.isConnectingToInternet())
        {
            getGallaryDetailsList();
        }
    }

    private void getGallaryDetailsList()
    {
        // A local, non-cancelable dialog stays up until one of the two callbacks dismisses this
        // same instance.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("admissionId", admissionId);
        hashMap.put("academicYear", academicYear);
        hashMap.put("orgId", orgId);
        hashMap.put("branchId", branchId);
        hashMap.put("userName", userName);
        hashMap.put("password", password);


        Call<ArrayList<GallaryDetails>> call = apiService.getGalleryDetails(hashMap);
        call.enqueue(new Callback<ArrayList<GallaryDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<GallaryDetails>> call, Response<ArrayList<GallaryDetails>> response)
            {
                // A null activity means the fragment was detached before the reply arrived;
                // returning early skips every UI update that needs a context.
                if (getActivity() == null) return;
                dialog.dismiss();
                // For a non-2xx reply Retrofit gives a null body; parseResponse then throws on
                // size() and lands in its catch, which shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<GallaryDetails>> call, Throwable t)
            {
                if (getActivity() == null) return;
                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void parseResponse(ArrayList<GallaryDetails> galleryGroupsArrayList)
    {
        try
        {
            // The old list is emptied before the new one is assigned, so the adapter never binds
            // stale groups.
            if (this.galleryGroupsArrayList != null) this.galleryGroupsArrayList.clear();
            this.galleryGroupsArrayList = galleryGroupsArrayList;

            // A null list throws here and is handled by the catch below.
            if(this.galleryGroupsArrayList.size() == 0)
            {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }
            else
            {
                recyclerView.setRecyclerView();
                // A fresh adapter and a grid with a span count of 2 are set on every successful
                // load.
                GallaryRecyclerAdapter adapter = new GallaryRecyclerAdapter(getActivity());
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class GallaryRecyclerAdapter extends RecyclerView.Adapter<GallaryRecyclerViewHolder>{
        private Context context;

        public GallaryRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return galleryGroupsArrayList != null ?  galleryGroupsArrayList.size() : 0;
        }

        @Override
        public GallaryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent, false);
            return new GallaryRecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final GallaryRecyclerViewHolder holder, int position) {
            // The group's first item decides the preview. For example, a file name "a.jpg" gives
            // the URL IMAGE_URL + "news/a.jpg".
            final ArrayList<GalleryNew> gallaryDetailsArrayList = galleryGroupsArrayList.get(position).getNews();

            final String fld_type = gallaryDetailsArrayList.get(0).getFld_type();
            final String attachmentFile= Class_Global.IMAGE_URL+"news/"+gallaryDetailsArrayList.get(0).getFld_file();

            // The group's count is shown in parentheses, so a count of 5 reads " (5)".
            holder.tvCount.setText(" ("+galleryGroupsArrayList.get(position).getCnt()+")");
            holder.tvGallaryTitle.setText(galleryGroupsArrayList.get(position).getFld_title());

            final ProgressBar progressView = holder.progressView;
            // A video's frame task writes only into a row that still shows that video.
            holder.ivPhotos.setTag(attachmentFile);
            // "Image" is matched with contains, while the other types need an exact match. A type
            // matching none of the four leaves the row's image, spinner and play icon as the
            // recycled holder had them.
            if (fld_type.contains("Image"))
            {
                // fit() scales the image to the view's bounds. Both callbacks hide the play icon
                // and the spinner; on error a placeholder image is shown instead.
                Picasso.with(context)
                        .load(attachmentFile)
                        .fit()
                        .into(holder.ivPhotos, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.ivPlayVideo.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.ivPlayVideo.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                                holder.ivPhotos.setImageResource(R.mipmap.image_not_available);
                            }
                        });
            }
            else if (fld_type.equals("Video"))
            {
                try
                {
                    // The spinner stays visible until the frame task sets the bitmap.
                    holder.ivPlayVideo.setVisibility(View.GONE);
                    startDownload(attachmentFile,holder.ivPhotos,progressView);
                }
                catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            else if (fld_type.equals("Audio"))
            {
                progressView.setVisibility(View.GONE);
                holder.ivPlayVideo.setVisibility(View.GONE);
                holder.ivPhotos.setImageResource(R.drawable.audio_icon);
            }
            else if (fld_type.equals("Pdf"))
            {
                progressView.setVisibility(View.GONE);
                holder.ivPlayVideo.setVisibility(View.GONE);
                holder.ivPhotos.setImageResource(R.drawable.ic_pdf_red);
            }

            // Each click builds a new detail fragment holding this group's full item list. Using
            // add rather than replace keeps the grid underneath, and the back-stack entry lets
            // Back remove the detail.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment_Gallary_Details fragment = new Fragment_Gallary_Details();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragment.setStrDetailsFrom("GALLERY");
                    fragment.setMyArrList_gallary_details(gallaryDetailsArrayList);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.coordinatorLayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }

    }

    /**
     * The row's views are looked up once, when the row is inflated, and reused on every rebind.
     */
    public class GallaryRecyclerViewHolder extends RecyclerView.ViewHolder{

        View view;
        ProgressBar progressView;
        TextView tvGallaryTitle,tvCount;
        ImageView ivPhotos,ivPlayVideo;
        LinearLayout llPhotos;


        public GallaryRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvCount= itemView.findViewById(R.id.tvCount);
            tvGallaryTitle= itemView.findViewById(R.id.tvGallaryTitle);
            progressView = itemView.findViewById(R.id.progressView);
            ivPhotos = itemView.findViewById(R.id.ivPhotos);
            ivPlayVideo = itemView.findViewById(R.id.ivPlayVideo);
            llPhotos = itemView.findViewById(R.id.llPhotos);
        }
    }

    /**
     * The dialog field holds only the latest dialog. Each task keeps the one shown for it and
     * dismisses that.
     */
    private void startDownload(String attachmentFile, ImageView ivPhotos, ProgressBar progressView)
    {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.show();

        // The URL and views go in through the constructor, so the task is executed with no
        // arguments. On current platforms execute() runs tasks one at a time on a single
        // background thread, so thumbnails are extracted in order.
        new CrateThumFileAsync(attachmentFile,ivPhotos,progressView).execute();
    }

    // Extracts a frame of the video to use as its thumbnail
    class CrateThumFileAsync extends AsyncTask<String,String,Bitmap>
    {

        String strVideoUrl;
        ImageView ivPhotos;
        ProgressBar progressView;
        ProgressDialog dialog = Fragment_Gallery.this.dialog;

        public CrateThumFileAsync(String strVideoUrl, ImageView ivPhotos, ProgressBar progressView) {
            this.strVideoUrl = strVideoUrl;
            this.ivPhotos = ivPhotos;
            this.progressView = progressView;
        }

        @Override
        protected Bitmap doInBackground(String... strings)
        {
            dialog.dismiss();
            Bitmap b = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // The map overload reads a remote URL with request headers, here none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    mediaMetadataRetriever.setDataSource(strVideoUrl, new HashMap<String, String>());
                else {
                    mediaMetadataRetriever.setDataSource(strVideoUrl);
                }

                // Returns a frame the platform picks as representative, which can be null when no
                // frame can be decoded.
                b = mediaMetadataRetriever.getFrameAtTime();
                return b;

            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    throw new Throwable(
                            "Exception in retriveVideoFrameFromVideo(String videoPath)"
                                    + ex.getMessage());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } finally {
                // Releasing in finally frees the retriever's native resources whether or not
                // extraction succeeded. The catch is there because release() is declared to throw
                // IOException.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after an exception, so the result is null.
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            dialog.dismiss();
            // If the row was rebound while the task ran, its tag now holds another URL. For
            // example, a row showing video A and then rebound to image B carries B's URL, so A's
            // frame is dropped.
            if (!strVideoUrl.equals(ivPhotos.getTag())) {
                return;
            }
            progressView.setVisibility(View.GONE);
            // A null bitmap clears the image, and the spinner is hidden either way.
            ivPhotos.setImageBitmap(bitmap);
        }
    }
}
