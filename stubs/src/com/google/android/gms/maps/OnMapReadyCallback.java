// Stand-in for Google Maps SDK (play-services-maps, which needs Google Play services on the phone): what MapView.getMapAsync calls with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
