// Stand-in for Baidu search SDK (not served here): keyword search over the POI list named by system property portal.poi.file (name or address match, city limit, nearest first); no match gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import portal.device.LocationSetting;

public class SuggestionSearch {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int MAX_SUGGESTIONS = 10;

    private OnGetSuggestionResultListener listener;
    private volatile boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        LatLng point = option.location;
        // The suggestions come from the local POI list, matched on the calling thread and capped
        // at ten, rather than from the Baidu service the SDK queries over the network; only the
        // delivery is posted to the main thread.
        List<LocationSetting.Poi> pois = LocationSetting.search(option.keyword, option.cityLimit ? option.city : null,
                point == null ? null : point.latitude, point == null ? null : point.longitude, MAX_SUGGESTIONS);
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (LocationSetting.Poi poi : pois) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = poi.name;
            info.city = poi.city == null ? "" : poi.city;
            // the POI list has no district
            info.district = "";
            info.address = poi.address;
            info.pt = new LatLng(poi.lat, poi.lng);
            suggestions.add(info);
        }
        SuggestionResult result = new SuggestionResult();
        if (suggestions.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setSuggestions(suggestions);
        }
        mainHandler.post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
