// Stand-in for Baidu search SDK (not served here): a reverse-geocode answer: the point, its nearest address and the POIs around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;
    private List<PoiInfo> poiList = new ArrayList<>();

    public LatLng getLocation() {
        return location;
    }

    void setLocation(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }
}
