// Stand-in for Google Maps SDK (play-services-maps, which needs Google Play services on the phone): a camera change to apply to a GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
