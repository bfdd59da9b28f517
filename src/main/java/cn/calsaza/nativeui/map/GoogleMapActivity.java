/*
 * Shows a location on a Google Maps MapView. createMapView runs from the base onCreate: it creates
 * the view with the saved state and requests the map asynchronously, so the marker and camera are
 * set only once the map is ready. Every lifecycle step the view needs is forwarded to it,
 * including start, stop, save and low memory.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * 谷歌地图显示位置
 */
public class GoogleMapActivity extends BaseMapActivity {
    private MapView mMapView;

    public static void open(Activity activity, String latitude, String longitude, String locationName, String locationAddress) {
        open(activity, GoogleMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected View createMapView(Bundle savedInstanceState) {
        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        // This callback can run after createMapView has returned. latLng is captured beforehand,
        // so it uses the coordinates parsed in onCreate.
        mMapView.getMapAsync(googleMap -> {
            googleMap.addMarker(new MarkerOptions().position(latLng).title(mLocationName));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        });
        return mMapView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the view before the activity's super call, the reverse of
        // start and resume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
