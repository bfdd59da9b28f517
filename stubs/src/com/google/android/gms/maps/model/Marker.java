// Stand-in for Google Maps SDK (play-services-maps, which needs Google Play services on the phone): a marker added to a GoogleMap.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }
}
