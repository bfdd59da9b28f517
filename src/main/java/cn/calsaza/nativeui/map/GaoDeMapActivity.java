/*
 * Shows a location on an AMap TextureMapView. createMapView runs from the base onCreate: it passes
 * the saved state into the view before the map is used, adds a marker titled with the location
 * name, and moves the camera straight to zoom 17. The overrides forward resume, pause, save and
 * destroy to the view.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 高德地图显示位置
 */
public class GaoDeMapActivity extends BaseMapActivity {
    private TextureMapView mMapView;

    public static void open(Activity activity, String latitude, String longitude, String locationName, String locationAddress) {
        open(activity, GaoDeMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected View createMapView(Bundle savedInstanceState) {
        mMapView = new TextureMapView(this);
        // The view's onCreate must run before getMap and any marker or camera call. It receives
        // the same Bundle the activity was restored with.
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        aMap.addMarker(new MarkerOptions().position(latLng).title(mLocationName));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        return mMapView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view writes its state after the activity's own, into the Bundle that onCreate later
        // passes back to it.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
