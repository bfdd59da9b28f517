// Stand-in for Google Maps SDK (play-services-maps, which needs Google Play services on the phone): keeps the map's control settings.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
