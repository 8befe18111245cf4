package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: the real map needs Google Play services, which are not
 * here. This one draws nothing; it keeps the markers and polylines added to it, and the last camera
 * move, so that they can be read with getMarkers(), getPolylines() and getCamera().
 */
public class GoogleMap {

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraUpdate mCamera;

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The last camera move, or null. */
    public CameraUpdate getCamera() {
        return mCamera;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** The polylines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return mPolylines;
    }
}
