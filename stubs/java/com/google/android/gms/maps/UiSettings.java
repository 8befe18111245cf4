package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the map's controls. The stand-in map shows none, so the
 * setting is only kept.
 */
public class UiSettings {

    private boolean mMapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
