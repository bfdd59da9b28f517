// Stand-in for the AMap location SDK (remote positioning, not answered on the JVM): the fix is the one of system properties portal.location.lat/lng (and .province, .city, .district, .address), handed to the listener on the main thread; without it the location fails (error 12). Once, or every interval unless onceLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import portal.device.LocationSetting;

/**
 * Answers listeners on the main thread with a location from LocationSetting.currentFix() instead
 * of real positioning, or with a failure code when no fix is set; address fields come only when
 * the option needs them. Without onceLocation it repeats each interval, at least 1000 ms.
 */
public class AMapLocationClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable locate = this::locate;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(locate);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void locate() {
        if (!started) {
            return;
        }
        AMapLocation location = new AMapLocation();
        LocationSetting.Fix fix = LocationSetting.currentFix();
        if (fix == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location fix (portal.location.lat/lng not set)");
        } else {
            location.setLatitude(fix.latitude);
            location.setLongitude(fix.longitude);
            if (option.isNeedAddress()) {
                location.setProvince(fix.province == null ? "" : fix.province);
                location.setCity(fix.city == null ? "" : fix.city);
                location.setDistrict(fix.district == null ? "" : fix.district);
                location.setAddress(fix.address == null ? "" : fix.address);
            }
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            mainHandler.postDelayed(locate, Math.max(1000, option.getInterval()));
        }
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
