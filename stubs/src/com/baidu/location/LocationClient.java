// Stand-in for Baidu location SDK (not served here): delivers the fix set in system properties portal.location.* on the main thread, or a TypeCriteriaException result when none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portal.device.LocationSetting;

public class LocationClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private final Runnable locate = this::locate;

    /**
     * The context is ignored in this stub, while the SDK needs it to run its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(locate);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    private void locate() {
        if (!started) {
            return;
        }
        BDLocation location = currentLocation();
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        int span = option.getScanSpan();
        if (started && span >= 1000) {
            mainHandler.postDelayed(locate, span);
        }
    }

    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        LocationSetting.Fix fix = LocationSetting.currentFix();
        if (fix == null) {
            // no positioning basis: the SDK's "TypeCriteriaException"
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        // The fix's latitude and longitude go out unconverted whatever coordinate type is asked
        // for, whereas the SDK converts its result into that type.
        location.setCoorType(option.getCoorType());
        if (option.isNeedAddress()) {
            location.setAddress(fix.province, fix.city, fix.district, fix.address);
        }
        return location;
    }
}
