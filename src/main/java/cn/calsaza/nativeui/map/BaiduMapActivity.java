/*
 * Shows a location on a Baidu TextureMapView. The base activity parses the intent and calls
 * createMapView during onCreate; createMapView places a marker and moves to it. The lifecycle
 * overrides then forward resume, pause and destroy to the view.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.calsaza.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图显示位置
 */
public class BaiduMapActivity extends BaseMapActivity {
    /**
     * Assigned in createMapView, which the base onCreate calls, so the field is already set when
     * onResume first runs.
     */
    private TextureMapView mMapView;

    public static void open(Activity activity, String latitude, String longitude, String locationName, String locationAddress) {
        // Passes this subclass as the activity to start, so the shared intent keys and parsing in
        // the base class apply.
        open(activity, BaiduMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected View createMapView(Bundle savedInstanceState) {
        mMapView = new TextureMapView(this);
        mMapView.showZoomControls(false);
        BaiduMap baiduMap = mMapView.getMap();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point)));
        // Centers on the marker at zoom 17, the same level the other map screens use. The camera
        // is animated rather than jumped.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(17).build()));
        return mMapView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused, and later destroyed, before the activity's super call, the reverse
        // of the resume order.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
