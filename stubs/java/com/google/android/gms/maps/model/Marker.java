package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Marker: a marker on the stand-in GoogleMap, kept in the map's marker
 * list until it is removed or the map is cleared.
 */
public class Marker {

    private final List<Marker> mOwner;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    public Marker(List<Marker> owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        mOwner.remove(this);
    }
}
