/*
 * Shows the list of committees and, on request, each committee's members in a panel that unfolds
 * over the list. onCreateView reads the user id and calls init(), which wires the shared
 * UnfoldableView into Act_Home's static field and starts getCommity(). getCommity() fetches the
 * committees, and parseResponse() stores them in arrayList_commity for NotificationAdpter to read.
 * Tapping a row's member count calls openDetails() with that committee's parallel member arrays.
 * openDetails() builds a CommityDetailsRecyclerAdapter for the members list and unfolds the
 * details panel from the tapped view.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.Commity;
import com.galdeza.utils.Class_ConnectionDetector;
import com.galdeza.utils.EmptyRecyclerView;
import com.galdeza.utils.RetrofitAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Needs an attached activity for its title, preferences, dialogs and colours. Every network
 * callback returns early once getActivity() is null.
 */
public class Fragment_CommityDetails extends Fragment {
    View rootview;
    /**
     * Replaced by parseResponse() and read by NotificationAdpter at each bind, so the adapter
     * always reflects the latest reply.
     */
    ArrayList<Commity> arrayList_commity = new ArrayList<>();
    String userId;
    /**
     * An overlay over the committee list. Its clickable flag is switched by the folding listener
     * while the panel moves.
     */
    private View listTouchInterceptor;
    /**
     * The members list inside the unfolding panel. Its adapter is replaced each time openDetails()
     * runs.
     */
    EmptyRecyclerView recyclerViewMembers;

    /**
     * The committee list itself, which switches between its list, empty and error views.
     */
    EmptyRecyclerView rv_commity;

    /**
     * The panel that unfolds over the list. It stays INVISIBLE except while it is unfolding or
     * unfolded.
     */
    private View commity_details_layout;
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs full request and response bodies under the "Retro" tag.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);


    /**
     * Five-minute connect and read timeouts, so the loading dialog may stay up that long before
     * onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5,TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService =  retrofit.create(RetrofitAPI.class);
    Class_ConnectionDetector cd;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the committee list, the members list, the unfoldable view, the
        // details panel and the touch interceptor that init() looks up.
        rootview = inflater.inflate(R.layout.xml_commity_details, container, false);
        getActivity().setTitle("COMMITTEE");
        // The user id is read, defaulting to "", but getCommity() sends no parameters, so the
        // committee list does not depend on it.
        SharedPreferences prefs = this.getActivity().getSharedPreferences(Class_Global.PREFERENCES, getActivity().MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        init();
        return rootview;
    }

    /**
     * Runs once from onCreateView, after rootview exists. It puts the view into the starting
     * folded state and loads the data.
     */
    private void init() {



        recyclerViewMembers = (EmptyRecyclerView) rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        // The UnfoldableView is stored in a static field on Act_Home, so code outside this
        // fragment can reach the same instance.
        Act_Home.unfoldableView = (UnfoldableView) rootview.findViewById(R.id.unfoldable_view);
        commity_details_layout = rootview.findViewById(R.id.commity_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);
        rv_commity=(EmptyRecyclerView)rootview.findViewById(R.id.rv_commity);

        // The details panel starts hidden and the overlay takes no touches until an unfold begins.
        Act_Home.unfoldableView.setVisibility(View.VISIBLE);
        commity_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        // Gestures are off, so the panel can only be opened through openDetails().
        Act_Home.unfoldableView.setGesturesEnabled(false);


        // Unlike the guideline screen, this loads without checking the connection first. A missing
        // network ends in onFailure and a toast.
        getCommity();

    }
    /**
     * Asynchronous: the dialog shows at once and is dismissed by whichever callback runs first on
     * the main thread.
     */
    public void getCommity() {
        // The try only covers building and enqueuing the call. Errors inside the callbacks are
        // handled by parseResponse() and onFailure.
        try{
            final ProgressDialog dialog;
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();

            // The committee request takes no parameters, so every user receives the same list.
            Call<ArrayList<Commity>> call = apiService.getCommity();
            call.enqueue(new Callback<ArrayList<Commity>>() {

                @Override
                public void onResponse( Call<ArrayList<Commity>> call, Response<ArrayList<Commity>> response) {
                    // A reply that arrives after the fragment detaches is dropped without touching
                    // any views.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // A non-2xx reply gives a null body. It fails in parseResponse() on size() and
                    // ends in the error view.
                    parseResponse(response.body());
                }

                @Override
                public void onFailure( Call<ArrayList<Commity>> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        }
        catch (Exception e){
            // Failures before the request is queued are logged and reported with the same toast as
            // a server error.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Any exception, including a null body, is caught and shown as the error view plus a toast.
     */
    public void parseResponse(ArrayList<Commity> response){
        try {
            // The old list is emptied before the field points at the new reply, which the adapter
            // then reads.
            if (arrayList_commity != null) arrayList_commity.clear();
            arrayList_commity = response;

            // An empty array shows the empty view. Otherwise a new adapter and layout manager
            // replace any from an earlier load.
            if (arrayList_commity.size() == 0){
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                rv_commity.setEmptyView();
            }else{
                rv_commity.setRecyclerView();
                NotificationAdpter adpter=new NotificationAdpter(getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rv_commity.setLayoutManager(mLayoutManager);
                rv_commity.setAdapter(adpter);
                adpter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            rv_commity.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The four arrays are parallel, one entry per member, and must be at least as long as
     * member_name. view is the row the panel unfolds from.
     */
    public void openDetails(View view, final View detailsLayout, final String[] member_name, final String[] img, final String[] designation, final String[] type) {

        try {
            // The listener is replaced on each call, so only the latest detailsLayout is shown and
            // hidden by the fold callbacks.
            Act_Home.unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {

                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    // While the panel unfolds, the overlay becomes clickable so it takes touches
                    // meant for the list beneath.
                    listTouchInterceptor.setClickable(true);
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    // Once fully unfolded, or after folding back, the overlay stops taking touches
                    // again.
                    listTouchInterceptor.setClickable(false);
                }

                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                }

                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    // After folding back, the panel is hidden again, which restores the starting
                    // state set in init().
                    listTouchInterceptor.setClickable(false);
                    detailsLayout.setVisibility(View.INVISIBLE);

                }
            });

            // An error while building the members list is only logged, and the unfold still runs
            // with the previous adapter.
            try {
                CommityDetailsRecyclerAdapter adapter = new CommityDetailsRecyclerAdapter(getActivity(), member_name, img, designation, type);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerViewMembers.setLayoutManager(mLayoutManager);
                recyclerViewMembers.setItemAnimator(new DefaultItemAnimator());
                recyclerViewMembers.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts the animation from the tapped view into detailsLayout, which fires the
            // folding listener set above.
            Act_Home.unfoldableView.unfold(view, detailsLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class that reads the fragment's arrayList_commity on each count and bind, so no data
     * is copied into it.
     */
    public class NotificationAdpter extends RecyclerView.Adapter<CommityViewHolder> {
        private Context context;

        public NotificationAdpter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CommityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_commity, parent, false);

            return new CommityViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CommityViewHolder holder, final  int position) {

            // The member arrays are captured as finals so the click listener opens the committee
            // bound to this row.
            final  String[]fld_designation=arrayList_commity.get(position).getFld_designation();
            final String[] fld_type=arrayList_commity.get(position).getFld_type();
            final String[] fld_img=arrayList_commity.get(position).getFld_img();
            final String[] fld_member_name=arrayList_commity.get(position).getFld_member_name();

            holder. tv_commity_name.setText(arrayList_commity.get(position).getFld_commity_name());
            holder. tv_organisation.setText(arrayList_commity.get(position).getFld_organaisation_name());
            holder. tv_branch.setText(arrayList_commity.get(position).getFld_branch_code());
            // The label shows the member count. For example, three names display as "Member(3)".
            holder. tvMember.setText("Member"+"("+fld_member_name.length+")");

            // Only the member label opens the details. The rest of the row is not clickable.
            holder.tvMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetails(v, commity_details_layout, fld_member_name, fld_img,fld_designation,fld_type);
                }
            });

            // Odd positions are tinted and even ones are white, matching the row colours on the
            // guideline screen.
            if(position%2!=0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }else{
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }

        @Override
        public int getItemCount() {
            return arrayList_commity != null ? arrayList_commity.size() : 0;
        }

        /**
         * Both overrides only call the defaults, so items have no stable ids and a single view
         * type.
         */
        @Override
        public long getItemId(int position) { return super.getItemId(position);}

        @Override
        public int getItemViewType(int position) {return super.getItemViewType(position);}
    }
    public class CommityViewHolder extends RecyclerView.ViewHolder {

        TextView tv_commity_name, tv_organisation, tv_branch,tvMember;
        View view;
        public CommityViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv_commity_name = (TextView) itemView.findViewById(R.id.tv_commity_name);
            tv_organisation = (TextView) itemView.findViewById(R.id.tv_organisation);
            tv_branch = (TextView) itemView.findViewById(R.id.tv_branch);
            tvMember = (TextView) itemView.findViewById(R.id.tvMember);
        }
    }

    /**
     * Holds the four parallel arrays from one committee and shows one row per member.
     */
    public  class CommityDetailsRecyclerAdapter extends RecyclerView.Adapter<CommityDetailsRecyclerViewHolder>{
        String[] member_name;
        String[] img;
        String[] designation;
        String[] type;


        private Context context;

        public CommityDetailsRecyclerAdapter(Context context, String[] member_name, String[] img, String[] designation, String[] type) {
            this.member_name = member_name;
            this.img = img;
            this.designation = designation;
            this.type = type;
            this.context = context;
        }
        @Override
        public int getItemCount() {
            // The row count comes from member_name alone. The other arrays are indexed with the
            // same positions, so any that is shorter throws while binding.
            return member_name.length;
        }

        @Override
        public CommityDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_commity_details, parent, false);

            return new CommityDetailsRecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CommityDetailsRecyclerViewHolder holder, int position) {

            // Designation is wrapped in brackets. For example, "Chair" displays as "(Chair)".
            holder.tvUserName.setText(member_name[position]);
            holder.tvUserDegignation.setText("("+designation[position]+")");
            holder.tvUserType.setText(type[position]);

            // An empty image name skips loading and shows the default icon right away.
            if( !"".equals(img[position])) {
                try {
                    String url = Class_Global.IMAGE_URL + img[position];
                    // Spaces in the file name are encoded, so "a b.jpg" becomes IMAGE_URL plus
                    // "a%20b.jpg".
                    url =  url.replaceAll(" ", "%20");
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.ivUser.setVisibility(View.VISIBLE);
                    // The spinner stays visible until Picasso reports success or failure. A failed
                    // load falls back to the default icon.
                    Picasso.with(getActivity()).load(url).fit().into(holder.ivUser, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.progressView.setVisibility(View.GONE);
                            holder.ivUser.setImageResource(R.mipmap.studenticon);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // The spinner is not reset on this path, so a recycled row keeps whatever
                // visibility the spinner had from its last bind.
                holder.ivUser.setImageResource(R.mipmap.studenticon);
            }

            // Alternate rows swap image and text sides
            if(position%2!=0) {
                // Both child layouts are removed and re-added at each bind, because a recycled row
                // may hold them in the opposite order. On odd positions the image comes first, and
                // on even positions the text comes first.
                holder.llGallery.removeAllViews();
                holder.llGallery.addView(holder.llImg, 0);
                holder.llGallery.addView(holder.llText, 1);
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }else{
                holder.llGallery.removeAllViews();
                holder.llGallery.addView(holder.llText, 0);
                holder.llGallery.addView(holder.llImg, 1);
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }

        @Override
        public long getItemId(int position) { return super.getItemId(position);}

        @Override
        public int getItemViewType(int position) {return super.getItemViewType(position);}
    }


    /**
     * Holds each member row's views. llImg and llText are kept as fields so onBindViewHolder can
     * reorder them inside llGallery.
     */
    public class CommityDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressView;
        ImageView ivUser;
        LinearLayout llGallery, llText, llImg;
        View view;
        TextView tvUserName,tvUserDegignation,tvUserType;
        public CommityDetailsRecyclerViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            ivUser=(ImageView)itemView.findViewById(R.id.ivUser);
            progressView=(ProgressBar)itemView.findViewById(R.id.progressView);
            llGallery=(LinearLayout)itemView.findViewById(R.id.llGallery);
            llImg=(LinearLayout)itemView.findViewById(R.id.llImg);
            llText=(LinearLayout)itemView.findViewById(R.id.llText);

            tvUserName=(TextView)itemView.findViewById(R.id.tvUserName);
            tvUserDegignation=(TextView)itemView.findViewById(R.id.tvUserDegignation);
            tvUserType =(TextView)itemView.findViewById(R.id.tvUserType);


        }
    }

}
