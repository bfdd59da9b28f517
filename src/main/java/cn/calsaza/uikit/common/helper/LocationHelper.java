/*
 * Runs one location request through the Baidu SDK, the AMap SDK or the Android LocationManager,
 * chosen by the mapType string. Every outcome goes into one shared callback built in startLocate.
 * That callback records the fix in LocationUtils, notifies the caller, and, when asked, calls
 * verifyCity. verifyCity asks the server whether the located city is an opened site city, and
 * adopts it as the app city when none is set yet. Each provider path stops listening after its
 * first result. The system path resolves the address with Geocoder on a worker thread and posts
 * the result back to the main thread.
 */
package cn.calsaza.uikit.common.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.post.location.service.LocationService;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 按后台配置的地图类型定位（baidu 百度 / amap 高德 / google 系统定位），定位结果保存到 LocationUtils
 */
public class LocationHelper {
    private final String TAG = LocationHelper.class.getSimpleName();

    private final Context mContext;
    /**
     * Used by geocode to bring the result back to the main thread after the worker-thread lookup.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HNClientFactory mClientFactory = new HNClientFactory();

    public LocationHelper(Context context) {
        // Only the application context is kept, so a helper that outlives an activity does not
        // hold on to that activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 开始定位
     *
     * @param isVerifyCity     定位后是否校验所在城市为已开通的分站（尚未选择城市时设为当前城市）
     * @param mapType          地图类型 baidu / amap / google，为空时使用百度
     * @param locationCallback 定位结果，可为null
     * @param cityCallback     分站校验结果，可为null
     */
    public void startLocate(boolean isVerifyCity, String mapType, HNCallback<LocationInfo, HNError> locationCallback,
                            HNCallback<SiteCity, HNError> cityCallback) {
        // Shared by all three providers, so recording, caller notification and city verification
        // run in the same order whichever provider answered.
        HNCallback<LocationInfo, HNError> callback = new HNCallback<LocationInfo, HNError>() {
            @Override
            public void onSuccess(LocationInfo info) {
                // Runs before locationCallback, so the LocationUtils update is done by the time
                // the caller is notified.
                LocationUtils.updateCurrentLocation(mContext, info.getLatitude(), info.getLongitude(), info.getAddress(),
                        info.getLocationName(), info.getProvince(), info.getCity(), info.getDistrict());
                if (locationCallback != null) {
                    locationCallback.onSuccess(info);
                }
                // City verification starts only after locationCallback returns. When isVerifyCity
                // is false, cityCallback is never called on either path.
                if (isVerifyCity) {
                    verifyCity(info, cityCallback);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", locate failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                if (locationCallback != null) {
                    locationCallback.onFail(error);
                }
                // When verification was requested, a failed fix is also reported to cityCallback,
                // so a caller waiting on the city still gets an answer.
                if (isVerifyCity && cityCallback != null) {
                    cityCallback.onFail(error);
                }
            }
        };
        // Any mapType other than amap or google goes to Baidu, including null or empty. Calling
        // equals on the literal needs no null check.
        if ("amap".equals(mapType)) {
            startAMapLocate(callback);
        } else if ("google".equals(mapType)) {
            startSystemLocate(callback);
        } else {
            startBaiduLocate(callback);
        }
    }

    /**
     * Builds the common LocationInfo. Coordinates become strings through String.valueOf, each null
     * text becomes empty, and an empty name falls back to the address. E.g. name null with address
     * X gives location name X. Name and address both null give an empty name.
     */
    private static LocationInfo locationInfo(double latitude, double longitude, String address, String name,
                                             String province, String city, String district) {
        LocationInfo info = new LocationInfo();
        info.setLatitude(String.valueOf(latitude));
        info.setLongitude(String.valueOf(longitude));
        info.setAddress(address == null ? "" : address);
        info.setLocationName(TextUtils.isEmpty(name) ? (address == null ? "" : address) : name);
        info.setProvince(province == null ? "" : province);
        info.setCity(city == null ? "" : city);
        info.setDistrict(district == null ? "" : district);
        return info;
    }

    /**
     * A new LocationService is made for each call. The listener unregisters itself and stops the
     * service on the first report, success or not, so at most one fix is delivered.
     */
    private void startBaiduLocate(HNCallback<LocationInfo, HNError> callback) {
        LocationService service = new LocationService(mContext);
        service.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                service.unregisterListener(this);
                service.stop();
                int locType = location == null ? 0 : location.getLocType();
                // A null location is mapped to type 0, which fails this check, so it is never
                // dereferenced. Only GPS, network and offline types count as a fix; any other code
                // is passed to onFail.
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation) {
                    callback.onFail(new NoThrowError(locType, "baidu location failed"));
                    return;
                }
                callback.onSuccess(locationInfo(location.getLatitude(), location.getLongitude(), location.getAddrStr(),
                        null, location.getProvince(), location.getCity(), location.getDistrict()));
            }
        });
        service.start();
    }

    private void startAMapLocate(HNCallback<LocationInfo, HNError> callback) {
        AMapLocationClient client = new AMapLocationClient(mContext);
        // The client is destroyed on the first callback, before the result is checked, which keeps
        // the request single-shot along with setOnceLocation.
        client.setLocationListener(location -> {
            client.onDestroy();
            // Error code 0 is the only success value. A null location is reported with code -1.
            if (location == null || location.getErrorCode() != 0) {
                callback.onFail(location == null ? new NoThrowError(-1, "amap location is null")
                        : new NoThrowError(location.getErrorCode(), location.getErrorInfo()));
                return;
            }
            callback.onSuccess(locationInfo(location.getLatitude(), location.getLongitude(), location.getAddress(),
                    location.getPoiName(), location.getProvince(), location.getCity(), location.getDistrict()));
        });
        // Options are applied after the listener is set and before startLocation, so this request
        // runs once, at high accuracy, with address lookup and a timeout of 20000.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setHttpTimeOut(20000);
        client.setLocationOption(option);
        client.startLocation();
    }

    /**
     * 谷歌地图：系统定位，地址由系统 Geocoder 解析
     */
    @SuppressLint("MissingPermission")
    private void startSystemLocate(HNCallback<LocationInfo, HNError> callback) {
        // getBestProvider with enabled-only set to true returns null when no provider is on. A
        // null manager is treated the same way, and both fail at once with code -1.
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            callback.onFail(new NoThrowError(-1, "no location provider enabled"));
            return;
        }
        try {
            // requestSingleUpdate delivers one fix on the main looper. The status and provider
            // callbacks stay empty because only that fix is used.
            manager.requestSingleUpdate(provider, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    geocode(location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A missing location permission surfaces here as a SecurityException. The SuppressLint
            // annotation only silences the lint check.
            callback.onFail(new NoThrowError(e));
        }
    }

    /**
     * Copies the coordinates on the calling thread and hands them to the pool, because Geocoder
     * lookups are blocking I/O.
     */
    private void geocode(Location location, HNCallback<LocationInfo, HNError> callback) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        ThreadPoolManager.getInstance().submit(() -> {
            Address address = null;
            try {
                List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                address = list == null || list.isEmpty() ? null : list.get(0);
            } catch (IOException | IllegalArgumentException e) {
                // Lookup errors are logged and swallowed, so geocode still succeeds with
                // coordinates only.
                Logger.e(TAG + ", geocode failed: " + e.getMessage());
            }
            // Without an address every text field is empty. Otherwise the first address line,
            // feature name, admin area, locality and sub-locality fill address, name, province,
            // city and district.
            LocationInfo info = address == null ? locationInfo(latitude, longitude, "", "", "", "", "")
                    : locationInfo(latitude, longitude, address.getAddressLine(0), address.getFeatureName(),
                    address.getAdminArea(), address.getLocality(), address.getSubLocality());
            // Posted to the main handler, so the shared callback runs on the main thread.
            mMainHandler.post(() -> callback.onSuccess(info));
        });
    }

    /**
     * 校验定位城市是否为已开通的分站
     */
    private void verifyCity(LocationInfo info, HNCallback<SiteCity, HNError> cityCallback) {
        // Province, city and district are never null here, since locationInfo replaced null with
        // empty.
        mClientFactory.verifyLocationCity(info.getProvince(), info.getCity(), info.getDistrict(), new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Success needs state equal to 100 and an info value that is a JSON object.
                // Anything else fails with code -1 and a message made of info's JSON text, or an
                // empty message when info is absent.
                if (!jsonObject.has("state") || jsonObject.get("state").getAsInt() != 100 || !jsonObject.get("info").isJsonObject()) {
                    String msg = jsonObject.has("info") ? jsonObject.get("info").toString() : "";
                    if (cityCallback != null) {
                        cityCallback.onFail(new NoThrowError(-1, msg));
                    }
                    return;
                }
                // The info JSON is kept as a string, because it is parsed into SiteCityResp and
                // also stored unchanged as the app city JSON.
                String cityJson = jsonObject.get("info").toString();
                SiteCityResp resp = new Gson().fromJson(cityJson, SiteCityResp.class);
                SiteCity siteCity = new SiteCity();
                siteCity.setCityId(resp.getCityId());
                siteCity.setDomain(resp.getDomain());
                siteCity.setChineseName(resp.getChineseName());
                // 尚未选择城市时，定位到的城市作为当前城市
                if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
                    // The four values are written together, so the stored city JSON, id, name and
                    // domain all describe the same city.
                    SiteCityUtils.updateAppCityJson(mContext, cityJson);
                    SiteCityUtils.updateAppCityId(mContext, resp.getCityId());
                    SiteCityUtils.updateAppCityName(mContext, resp.getChineseName());
                    SiteCityUtils.updateAppCityDomain(mContext, resp.getDomain());
                }
                // cityCallback receives the located site city whether or not it replaced the
                // stored one.
                if (cityCallback != null) {
                    cityCallback.onSuccess(siteCity);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (cityCallback != null) {
                    cityCallback.onFail(error);
                }
            }
        });
    }
}
