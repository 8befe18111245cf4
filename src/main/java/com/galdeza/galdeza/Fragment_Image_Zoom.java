/*
 * Shows a set of photos full screen in a swipeable ViewPager, opened at a chosen page.
 * onCreateView reads the photo list and the start position from the fragment's arguments and hands
 * them to FullScreenImageAdapter. setStrDetailsFrom must be called before the view is created,
 * because its value is passed along then.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdeza.R;

import java.util.ArrayList;

public class Fragment_Image_Zoom extends Fragment {

    private String strDetailsFrom = "";
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    View rootview;

    public void setStrDetailsFrom(String detailsFrom) {
        strDetailsFrom = detailsFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_image_zoom, container, false);

        viewPager = (ViewPager) rootview.findViewById(R.id.pager);

        // The arguments must be set and hold "photoList"; a missing bundle makes the next line
        // throw.
        Bundle bundle = getArguments();
        ArrayList photoList = (ArrayList) bundle.getSerializable("photoList");
        String position = bundle.getString("position", "");

        adapter = new FullScreenImageAdapter(getActivity(), photoList, getActivity(), strDetailsFrom);

        viewPager.setAdapter(adapter);

        // The position must be an integer string; the empty default makes parseInt throw
        // NumberFormatException.
        viewPager.setCurrentItem(Integer.parseInt(position));

        return rootview;
    }
}
