// Stand-in for the AMap location SDK (remote positioning, not answered on the JVM): see AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
