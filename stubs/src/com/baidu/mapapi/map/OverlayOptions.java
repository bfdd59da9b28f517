// Stand-in for Baidu map SDK (not served here): what an overlay added to a BaiduMap is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
