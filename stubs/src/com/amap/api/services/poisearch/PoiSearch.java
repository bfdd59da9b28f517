// Stand-in for the AMap search SDK (remote search, not answered on the JVM): POIs from the list named by system property portal.poi.file; an empty keyword gives those within the bound's radius of its centre, nearest first, a keyword those whose name or address holds it (in the query's city when given, within the bound when set); the answer comes on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import portal.device.LocationSetting;

/**
 * Searches the local POI list of LocationSetting instead of the AMap service. An empty keyword
 * gives the nearest POIs within the bound, or none without a bound, and a keyword matches by city
 * and text. The category and page number are ignored, and the listener always gets code 1000.
 */
public class PoiSearch {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int SUCCESS = 1000;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public PoiResult searchPOI() {
        LatLonPoint centre = bound == null ? null : bound.getCenter();
        String keyword = query.getQueryString();
        List<LocationSetting.Poi> pois;
        if (keyword == null || keyword.trim().isEmpty()) {
            pois = centre == null ? new ArrayList<>()
                    : LocationSetting.nearby(centre.getLatitude(), centre.getLongitude(), bound.getRange(), query.getPageSize());
        } else {
            pois = LocationSetting.search(keyword, query.getCity(), centre == null ? null : centre.getLatitude(),
                    centre == null ? null : centre.getLongitude(), query.getPageSize());
            if (centre != null) {
                pois.removeIf(poi -> LocationSetting.distance(centre.getLatitude(), centre.getLongitude(), poi.lat, poi.lng) > bound.getRange());
            }
        }
        ArrayList<PoiItem> items = new ArrayList<>();
        for (LocationSetting.Poi poi : pois) {
            PoiItem item = new PoiItem(poi.name, new LatLonPoint(poi.lat, poi.lng), poi.name, poi.address);
            item.setCityName(poi.city == null ? "" : poi.city);
            items.add(item);
        }
        return new PoiResult(query, items);
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread, unlike the SDK's background search; only the
        // answer is posted to the main thread.
        PoiResult result = searchPOI();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
