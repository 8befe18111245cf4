/*
 * Supplies the pages of a ViewPager, one per GalleryNew item. Each page has a zoomable
 * TouchImageView and a close button that finishes the host activity. instantiateItem inflates a
 * page, loads its image from the news/ or achievement/ folder depending on the source string,
 * attaches the page and returns the page view itself as its key. isViewFromObject compares against
 * that key, and destroyItem removes it.
 */
package com.galdeza.galdeza;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.GalleryNew;
import com.galdeza.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This class is used to diaplay the Images in full screen (can zoom)
 */
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<GalleryNew> _imagePaths;
	private LayoutInflater inflater;
	// GALLERY picks the news/ folder and any other value picks achievement/. It must not be null,
	// because instantiateItem calls equals on it.
	private String strDetailsFrom;
	private Context context;

	// constructor
	public FullScreenImageAdapter(Activity activity,ArrayList<GalleryNew> imagePaths,
			Context context, String strDetailsFrom) {
		this._activity = activity;
		this._imagePaths = imagePaths;
        this.context=context;
        this.strDetailsFrom=strDetailsFrom;
    }

    @Override
	public int getCount() {
		// The list is kept by reference, so the count follows its current size; it must not be
		// null.
		return this._imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast requires each page's root to be a RelativeLayout; destroyItem makes the same
		// cast.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		String imageUrl;
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);

		final TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
		Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);
		
		// Example: with GALLERY and a file of p.jpg, the URL is IMAGE_URL followed by news/p.jpg;
		// any other source uses achievement/p.jpg.
		if (strDetailsFrom.equals("GALLERY"))
			imageUrl = Class_Global.IMAGE_URL+"news/"+_imagePaths.get(
					position).getFld_file();
		else
			imageUrl = Class_Global.IMAGE_URL+"achievement/"+_imagePaths.get(
					position).getFld_file();
		// No fit() is applied here, so the image is loaded without being resized to the view. Only
		// a failed load changes the page, by showing image_not_available.
		Picasso.with(context).load(imageUrl).into(imgDisplay, new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
				imgDisplay.setImageResource(R.mipmap.image_not_available);
			}
		});
		
		
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing from any page ends the whole activity, not just the pager.
				_activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

}
