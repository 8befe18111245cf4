/*
 * A RecyclerView that swaps itself with a placeholder layout in the same parent. Each method looks
 * up ll_empty_layout, tv_empty_layout_message and btn_empty_layout by id in the parent, so they
 * must exist there and the view must already be attached. setEmptyView and setErrorView hide the
 * list and show the placeholder with an icon and message; setRecyclerView does the reverse.
 */
package com.galdeza.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdeza.R;

public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView() {
        ViewGroup parentView = (ViewGroup) getParent();
        LinearLayout emptyRecyclerV = parentView.findViewById(R.id.ll_empty_layout);
        TextView emptyMessage = parentView.findViewById(R.id.tv_empty_layout_message);
        // The icon goes in the top slot, above the message.
        emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
        Button retry = parentView.findViewById(R.id.btn_empty_layout);
        emptyMessage.setText("No Items Yet...!");
        // The retry button's visibility is left as it was here; only setRecyclerView changes it.
        setVisibility(GONE);
        emptyRecyclerV.setVisibility(VISIBLE);
    }

    public void setErrorView() {
        ViewGroup parentView = (ViewGroup) getParent();
        LinearLayout emptyRecyclerV = parentView.findViewById(R.id.ll_empty_layout);
        TextView emptyMessage = parentView.findViewById(R.id.tv_empty_layout_message);
        emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
        Button retry = parentView.findViewById(R.id.btn_empty_layout);
        emptyMessage.setText("Oops! Something went wrong.");
        setVisibility(GONE);
        emptyRecyclerV.setVisibility(VISIBLE);
    }

    public void setRecyclerView() {
        ViewGroup parentView = (ViewGroup) getParent();
        LinearLayout emptyRecyclerV = parentView.findViewById(R.id.ll_empty_layout);
        TextView emptyMessage = parentView.findViewById(R.id.tv_empty_layout_message);
        Button retry = parentView.findViewById(R.id.btn_empty_layout);
        // Clears the message so a later placeholder cannot show a stale one.
        emptyMessage.setText("");
        setVisibility(VISIBLE);
        emptyRecyclerV.setVisibility(GONE);
        retry.setVisibility(GONE);
    }
}
