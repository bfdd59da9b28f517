/*
 * Base screen that shows one location with a map view supplied by a subclass, plus a title, an
 * address panel and a navigation button. A subclass's static open passes coordinates and text as
 * string extras. onCreate parses them into protected fields before calling createMapView, so the
 * subclass can place its marker right away. Texts come first from resources; refreshText then
 * replaces them from the stored multi-language config when that config is present. The navigation
 * button offers only the map apps installed on the device.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.map.widget.LocationInfoView;
import cn.calsaza.nativeui.map.widget.MapDialogFragment;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

/**
 * 在地图上显示一个位置（名称、地址），可选择已安装的地图应用导航过去；地图视图由子类提供
 */
abstract class BaseMapActivity extends HNBaseActivity {
    /**
     * The keys carry plain strings. Latitude and longitude are parsed to double only in onCreate.
     */
    private static final String EXTRA_LATITUDE = "cn.calsaza.nativeui.map.latitude";
    private static final String EXTRA_LONGITUDE = "cn.calsaza.nativeui.map.longitude";
    private static final String EXTRA_LOCATION_NAME = "cn.calsaza.nativeui.map.locationName";
    private static final String EXTRA_LOCATION_ADDRESS = "cn.calsaza.nativeui.map.locationAddress";

    /**
     * Package names probed by isInstalled. The result decides which apps the navigation dialog
     * offers, or whether the download hint is shown instead.
     */
    private static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";
    private static final String PACKAGE_GOOGLE_MAP = "com.google.android.apps.maps";

    /**
     * Filled in onCreate before createMapView is called; they are 0 when the extra is missing or
     * not a number.
     */
    protected double mLatitude;
    protected double mLongitude;
    protected String mLocationName;
    protected String mLocationAddress;

    /**
     * Starts empty, is set from resources in onCreate and may be overwritten by refreshText. An
     * empty value suppresses the toast in showNavigation.
     */
    private String mDownloadMapHint = "";

    static void open(Activity activity, Class<? extends BaseMapActivity> cls, String latitude, String longitude,
                     String locationName, String locationAddress) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_LOCATION_ADDRESS, locationAddress);
        activity.startActivity(intent);
    }

    /**
     * 创建地图视图并标出位置
     */
    protected abstract View createMapView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Parsing happens first because createMapView, called below, reads these fields. For
        // example, " 31.2 " becomes 31.2.
        mLatitude = parseDouble(intent.getStringExtra(EXTRA_LATITUDE));
        mLongitude = parseDouble(intent.getStringExtra(EXTRA_LONGITUDE));
        mLocationName = nonNull(intent.getStringExtra(EXTRA_LOCATION_NAME));
        mLocationAddress = nonNull(intent.getStringExtra(EXTRA_LOCATION_ADDRESS));

        setContentView(R.layout.activity_map_location);
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ViewGroup mapLayout = findViewById(R.id.layout_map);
        // The subclass's view fills the map container. The subclass keeps its own reference to it
        // for lifecycle forwarding.
        mapLayout.addView(createMapView(savedInstanceState), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LocationInfoView locationInfoView = findViewById(R.id.view_location_info);
        locationInfoView.setAddress(mLocationAddress, mLocationName);
        findViewById(R.id.iv_navigation).setOnClickListener(v -> showNavigation());
        // The resource text is the fallback. refreshText runs after it so the configured text,
        // when present, wins.
        mDownloadMapHint = getString(R.string.text_download_map_hint);
        refreshText();
    }

    private void refreshText() {
        // A null or empty stored JSON makes Gson return null, which leaves the title and hint from
        // resources in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp response = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = response == null ? null : response.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        TextView titleTV = findViewById(R.id.tv_title);
        // Once a site config exists, a missing text blanks the title, and a missing hint becomes
        // an empty string, so no toast is shown.
        titleTV.setText(nonNull(siteConfig.getTextLocation()));
        mDownloadMapHint = nonNull(siteConfig.getTextDownloadMapHint());
    }

    /**
     * 选择已安装的地图应用导航
     */
    private void showNavigation() {
        // For example, if only the Gaode app is installed, the dialog is created with hasBaidu
        // false, hasGaoDe true and hasGoogle false.
        boolean hasBaidu = isInstalled(PACKAGE_BAIDU_MAP);
        boolean hasGaoDe = isInstalled(PACKAGE_GAODE_MAP);
        boolean hasGoogle = isInstalled(PACKAGE_GOOGLE_MAP);
        // With no supported app installed, no dialog opens; the hint is shown only if it is
        // non-empty.
        if (!hasBaidu && !hasGaoDe && !hasGoogle) {
            if (!TextUtils.isEmpty(mDownloadMapHint)) {
                Toast.makeText(this, mDownloadMapHint, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        MapDialogFragment.newInstance(mLocationName, mLatitude, mLongitude, hasBaidu, hasGaoDe, hasGoogle)
                .show(getFragmentManager(), "map");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that exception is
     * the signal, not an error.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null, empty or unparsable text all give 0. For example, "abc" gives 0, so the marker lands
     * at 0,0 rather than the screen failing.
     */
    private static double parseDouble(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lets views and the dialog receive an empty string instead of null.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
