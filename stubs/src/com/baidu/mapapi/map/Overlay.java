// Stand-in for Baidu map SDK (not served here): an overlay (e.g. a marker) added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }
}
