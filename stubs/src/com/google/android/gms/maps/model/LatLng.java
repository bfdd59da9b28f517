// Stand-in for Google Maps SDK (play-services-maps, which needs Google Play services on the phone): a coordinate pair.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
