// Stand-in for Baidu search SDK (not served here): reverse geocoding over the POI list named by system property portal.poi.file (nearest first, within 1000 m); no match gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import portal.device.LocationSetting;

/**
 * The lookup runs at once on the caller's thread, and only delivery is posted to the main looper.
 */
public class GeoCoder {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // the SDK's defaults: POIs within 1000 m, 10 of them
    private static final int RADIUS = 1000;
    private static final int PAGE_SIZE = 10;

    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        LatLng point = option.location;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.setLocation(point);
        List<PoiInfo> poiList = new ArrayList<>();
        for (LocationSetting.Poi poi : LocationSetting.nearby(point.latitude, point.longitude, RADIUS, PAGE_SIZE)) {
            PoiInfo info = new PoiInfo();
            info.name = poi.name;
            info.address = poi.address;
            info.city = poi.city;
            info.location = new LatLng(poi.lat, poi.lng);
            poiList.add(info);
        }
        if (poiList.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setPoiList(poiList);
            // The address is the nearest POI's address, not an address of the point itself as the
            // SDK returns.
            result.setAddress(poiList.get(0).address);
        }
        // The listener is read when the post runs, so a destroy() in between drops the result.
        mainHandler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
