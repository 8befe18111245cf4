/*
 * Shows a vertical list of guest reviews fetched from the server with a request that takes no
 * parameters. init attaches an adapter bound to the fragment's own review list before any data
 * arrives, so the list starts empty. A successful reply refills that same list in
 * parseGuestReviewResponse and notifies the adapter. Each row can open a details fragment for the
 * review's pictures, which replaces this fragment and is added to the back stack.
 */
package com.galdeza.galdeza;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.GuestReview;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_GuestReview extends Fragment {

    View rootView;
    Class_ConnectionDetector cd;
    EmptyRecyclerView guestRecyclerView;
    GuestReviewAdapter guestReviewAdapter;
    /**
     * The adapter reads this field at bind time, and the list is refilled in place rather than
     * reassigned.
     */
    ArrayList<GuestReview> guestReviewArrayList = new ArrayList<>();

    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs headers and full request and response bodies at warn level under the tag "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.w("Retro", message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY);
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
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.xml_guest_review,container,false);
        init();
        return rootView;
    }

    private void init(){
        getActivity().setTitle("GUEST REVIEW");
        guestRecyclerView = rootView.findViewById(R.id.guestRecyclerView);
        cd=new Class_ConnectionDetector(getActivity());
        // The adapter and layout manager are attached before the request, so the list shows empty
        // rows until data arrives.
        guestReviewAdapter = new GuestReviewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        guestRecyclerView.setLayoutManager(layoutManager);
        guestRecyclerView.setAdapter(guestReviewAdapter);
        // When offline, a toast is shown and no request is made.
        if(cd.isConnectingToInternet())
            getGuestReviews();
        else
            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
    }

    private void getGuestReviews(){
        // The try covers only building the dialog and enqueuing the call; exceptions thrown later
        // inside the callbacks are not caught here.
        try{

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
            Call<ArrayList<GuestReview>> call = apiService.getGuestReviews();
            call.enqueue(new Callback<ArrayList<GuestReview>>() {
                @Override
                public void onResponse(Call<ArrayList<GuestReview>> call, Response<ArrayList<GuestReview>> response) {
                    // A detached fragment has no activity to show toasts on, so the reply is
                    // ignored.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // A null body (a non-2xx or unparsable reply) and an empty list both end with
                    // the "No Records Found" toast and leave the current list untouched.
                    if(response.body() != null && response.body().size()>0)
                        parseGuestReviewResponse(response.body());
                    else
                        Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ArrayList<GuestReview>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    private void parseGuestReviewResponse(ArrayList<GuestReview> guestReviews){
        // The contents are replaced in place, and a full notifyDataSetChanged rebinds every
        // visible row.
        guestReviewArrayList.clear();
        guestReviewArrayList.addAll(guestReviews);
        guestReviewAdapter.notifyDataSetChanged();
    }


    private class GuestReviewAdapter extends RecyclerView.Adapter<GuestReviewViewHolder>{
        @NonNull
        @Override
        public GuestReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_guest_review, parent, false);
            return new GuestReviewViewHolder(viewGroup);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull GuestReviewViewHolder holder, final int position) {
            GuestReview guestReview = guestReviewArrayList.get(position);
            holder.tvDate.setText(guestReview.getFld_review_date());
            holder.tvAcademicYr.setText("Yr : "+guestReview.getFld_academic_year());
            holder.tvGuestName.setText(guestReview.getFld_guest_name());
            holder.tvOrg.setText(guestReview.getFld_organaisation_name());
            holder.tvBranch.setText(guestReview.getFld_branch_code());
            holder.tvGuestReview.setText(guestReview.getFld_guest_review());
            // The pictures link is shown only when the review has at least one detail entry.
            // Visibility is set on every bind because holders are recycled between reviews.
            holder.tvReviewPictures.setVisibility(
                    guestReview.getReviewDetails() == null || guestReview.getReviewDetails().size()<=0 ?
                            View.GONE : View.VISIBLE);

            // The click reads the list at the bound position when it fires. replace removes this
            // fragment's view, and the back-stack entry named "demo" lets Back bring the list
            // back.
            holder.tvReviewPictures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment_ReviewDetails fragment = new Fragment_ReviewDetails();
                    fragment.setReviewDetails(guestReviewArrayList.get(position).getReviewDetails());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.coordinatorLayout, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack("demo");
                    transaction.commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null check returns 0 rather than throwing if the list is ever null.
            return guestReviewArrayList != null ? guestReviewArrayList.size() : 0;
        }
    }

    /**
     * The seven text views are looked up once per inflated row.
     */
    private class GuestReviewViewHolder extends RecyclerView.ViewHolder{

        TextView tvDate,tvAcademicYr,tvGuestName,tvGuestReview,tvOrg,tvBranch,tvReviewPictures;

        public GuestReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAcademicYr = itemView.findViewById(R.id.tvAcademicYr);
            tvGuestName = itemView.findViewById(R.id.tvGuestName);
            tvGuestReview = itemView.findViewById(R.id.tvGuestReview);
            tvOrg = itemView.findViewById(R.id.tvOrg);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvReviewPictures = itemView.findViewById(R.id.tvReviewPictures);
        }
    }
}
