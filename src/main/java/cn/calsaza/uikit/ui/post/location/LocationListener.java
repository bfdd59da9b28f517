/*
 * Receives Baidu location callbacks and turns each accepted fix into an EventOnLocateSuccess on
 * the default EventBus. The event carries the address, coordinates, province, city and district. A
 * null location is dropped without a log, and a fix whose type is not GPS, network or offline is
 * logged and dropped.
 */
package cn.calsaza.uikit.ui.post.location;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位监听：定位成功后发送 EventOnLocateSuccess
 */
public class LocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int locType = location.getLocType();
        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                && locType != BDLocation.TypeOffLineLocation) {
            Logger.e("baidu location error, locType=" + locType);
            return;
        }
        EventBus.getDefault().post(new EventOnLocateSuccess(location.getAddrStr(), location.getLatitude(), location.getLongitude(),
                location.getProvince(), location.getCity(), location.getDistrict()));
    }
}
