/*
 * Shows a two-column grid of the photos for one news item, whose id arrives in the fragment
 * arguments under "newsId". init reads the id and, when online, getPhotosDetailsList posts it with
 * type "Image". parseResponse then swaps the returned list into the field that the inner adapter
 * binds from. Each cell loads its image with Picasso or shows a PDF icon. Tapping a cell opens
 * Fragment_Image_Zoom with the whole list and the tapped index.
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

public class Fragment_Photo_Details1 extends Fragment {

    View rootView;

    /* Initialize the Variables */
    EmptyRecyclerView recyclerView;
    /**
     * newsId comes from the fragment arguments, and the other values come from shared preferences
     * in init.
     */
    String userId, admissionId, academicYear, orgId, branchId, userName, password, newsId;
    Class_ConnectionDetector cd;
    /**
     * Starts empty and non-null. parseResponse replaces it with the response list, and both the
     * adapter and the zoom click read this field directly.
     */
    ArrayList<Gallery> galleryPhotosArrayList = new ArrayList<>();

    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * The BODY level writes full request and response bodies to the warning log under the tag
     * "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Connect and read timeouts are five minutes each, and the progress dialog stays up for as
     * long as a call lasts.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL) // adding base url
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)) // added converter
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_photo_details1, container, false);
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

        password = password.trim();

        // With no arguments, newsId stays null. If the arguments lack the key, it becomes the
        // empty string.
        Bundle args = getArguments();
        if (args != null) {
            newsId = args.getString("newsId", "");
        }

        // When offline, no request is made and no dialog is shown.
        cd = new Class_ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            getPhotosDetailsList();
        }
    }

    /*This Method used to get the Photos of the News From the Server*/
    public void getPhotosDetailsList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();

        // The news id selects which item's photos come back, and "Image" is a fixed filter sent
        // with every request.
        params.put("newsId", newsId);
        params.put("type", "Image");

        Call<ArrayList<Gallery>> call = apiService.getPhotosDetails(params);
        call.enqueue(new Callback<ArrayList<Gallery>>() {
            @Override
            public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
                dialog.dismiss();
                // body() is null for an unsuccessful HTTP status. parseResponse then lands in its
                // error branch.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Gallery>> call, Throwable t) {
                dialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*Pass the Data to The Recycler for Displaying the Data in the Recycler Using ArrayList*/
    public void parseResponse(ArrayList<Gallery> galleryPhotosArrayList) {
        try {
            // The old list is cleared before the reference is replaced. A null body then makes
            // size() throw, and the catch shows the error view.
            this.galleryPhotosArrayList.clear();
            this.galleryPhotosArrayList = galleryPhotosArrayList;
            if (this.galleryPhotosArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // Every successful response installs a new adapter and a two-column grid.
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
            // Reports zero items while the list is null, so the recycler stays blank instead of
            // throwing.
            return (galleryPhotosArrayList != null) ? galleryPhotosArrayList.size() : 0;
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_details, parent, false);
            return new AttendanceRecyclerViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(final AttendanceRecyclerViewHolder holder, final int position) {

            final ProgressBar progressView = holder.progressView;
            // The image path comes from the entry's gallery field, for example "p1.jpg" gives
            // IMAGE_URL + "news/p1.jpg".
            String image = Class_Global.IMAGE_URL + "news/" + galleryPhotosArrayList.get(position).getStrGallery();
            // The extension is taken from the last '.' of the full URL. If the URL has no '.',
            // lastIndexOf returns -1 and substring throws.
            String extension = image.substring(image.lastIndexOf("."));
            if (extension.equals(".pdf")) {
                holder.ivPhotos.setImageResource(R.drawable.ic_pdf);
            } else {
                // The callback hides the spinner on success or failure, and shows a placeholder
                // image when loading fails.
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

            holder.llPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment newFragment = new Fragment_Image_Zoom();
                    FragmentManager fragmentManager = getFragmentManager();

                    Bundle args = new Bundle();
                    // The whole list is passed as a Serializable, and the tapped index is passed
                    // as text, so the third cell sends "2".
                    args.putSerializable("photoList", galleryPhotosArrayList);
                    args.putString("position", "" + position);
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Adding the transaction to the back stack lets Back return to this grid from
                    // the zoom screen.
                    transaction.replace(R.id.coordinatorLayout, newFragment);
                    transaction.addToBackStack(null);

                    transaction.commit();
                }
            });
        }
    }

    /*Holder Class for RecyclerView*/
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout llPhotos;
        ProgressBar progressView;
        ImageView ivPhotos;

        /**
         * Finds the row's child views once, so each bind can reuse them.
         */
        public AttendanceRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            progressView = (ProgressBar) view.findViewById(R.id.progressView);
            ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        }
    }

}
