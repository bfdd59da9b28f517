// Stand-in for AMap 3D map SDK (not served here): how the my-location layer would be drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    // 0 show, 1 locate once, 2 follow, 3 map rotate, 4 location rotate (the SDK's default)
    private int myLocationType = 4;
    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
