/*
 * Shows guest review images in a two-column grid. The records are handed in through
 * setReviewDetails. init builds the grid with a ReviewDetailsAdapter that reads that field
 * whenever it counts or binds rows. Each bound row loads its image with Picasso from the review
 * folder under the image base URL and shows a progress bar until the load succeeds or fails. A
 * failed load or a blank file name shows a placeholder drawable.
 */
package com.galdeza.galdeza;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.ReviewDetails;
import com.galdeza.utils.EmptyRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Fragment_ReviewDetails extends Fragment {

    View rootView;
    EmptyRecyclerView detailsRecyclerView;

    ArrayList<ReviewDetails> reviewDetails = new ArrayList<>();
    ReviewDetailsAdapter reviewDetailsAdpater;

    /**
     * Only the reference is stored. The adapter reads whichever list the field holds at count and
     * bind time.
     */
    public void setReviewDetails(ArrayList<ReviewDetails> reviewDetails) {
        this.reviewDetails = reviewDetails;
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xml_review_details, container, false);
        init();
        return rootView;
    }

    private void init() {

        getActivity().setTitle("GUEST REVIEW");
        detailsRecyclerView = rootView.findViewById(R.id.detailsRecyclerView);

        reviewDetailsAdpater = new ReviewDetailsAdapter();
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        detailsRecyclerView.setLayoutManager(gridLayoutManager);
        detailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        detailsRecyclerView.setAdapter(reviewDetailsAdpater);
    }

    private class ReviewDetailsViewHolder extends RecyclerView.ViewHolder {

        ImageView imgReview;
        ProgressBar progressView;

        public ReviewDetailsViewHolder(View itemView) {
            super(itemView);

            imgReview = itemView.findViewById(R.id.imgReview);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }

    private class ReviewDetailsAdapter extends RecyclerView.Adapter<ReviewDetailsViewHolder> {

        @NonNull
        @Override
        public ReviewDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_review_details, parent, false);
            return new ReviewDetailsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ReviewDetailsViewHolder holder, int position) {

            String fld_file = reviewDetails.get(position).getFld_file();
            // A file name made only of spaces counts as blank and goes to the placeholder branch.
            if (fld_file.trim().length() != 0) {
                try {
                    // Built as the image base URL, then review/, then the file name.
                    String IMAGE_DETAIL_URL = Class_Global.IMAGE_URL + "review/" + fld_file;
                    holder.progressView.setVisibility(View.VISIBLE);
                    // The callback hides the spinner on either outcome. On error the placeholder
                    // takes the place of the failed image.
                    Picasso.with(getActivity()).load(IMAGE_DETAIL_URL).into(holder.imgReview, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.progressView.setVisibility(View.GONE);
                            holder.imgReview.setImageResource(R.drawable.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Needed for recycled holders: a load still pending for the row previously bound
                // here would otherwise land over the placeholder.
                Picasso.with(getActivity()).cancelRequest(holder.imgReview);
                holder.progressView.setVisibility(View.GONE);
                holder.imgReview.setImageResource(R.drawable.noimage);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return reviewDetails != null ? reviewDetails.size() : 0;
        }
    }
}
