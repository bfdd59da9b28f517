/*
 * Lets the user pick a place on a map and send it as a chat location message. Each fix from the
 * location service is stored, centres the map and is reverse-geocoded into a list of nearby
 * places. Typing in the search box shows an overlay list of keyword suggestions limited to the
 * city of the last fix. A tap on a row in either list sets the single selected place. The send
 * button turns that place into a message with a static map image, then closes the screen. The map
 * view's lifecycle is driven from the activity's own callbacks.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.location.service.LocationService;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BaiduSendLocationActivity extends BaseActivity {

    private final String TAG = BaiduSendLocationActivity.class.getSimpleName();

    /**
     * Intent extra key for a position value that is passed unchanged into the sent location
     * message; it defaults to 0 when absent.
     */
    public final static String EXTRA_RELATIVE_POSITION = "BaiduSendLocationActivity.relativePosition";

    /**
     * Does nothing when the caller is null or already destroyed, so no launch happens from a
     * screen being torn down.
     */
    public static void open(Activity activity, int relativePosition) {
        if (activity == null || activity.isDestroyed())
            return;
        Intent intent = new Intent(activity, BaiduSendLocationActivity.class);
        intent.putExtra(EXTRA_RELATIVE_POSITION, relativePosition);
        activity.startActivity(intent);
    }

    private Context mContext;

    private TextView mTitleTV, mCancelTV, mSendTV;

    private EditText mSearchET;
    private FrameLayout mSearchLocationLayout;

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private ImageView mCurrentLocIV;

    private RecyclerView mLocationSearchRecycler;

    private RecyclerView mLocationRecycler;

    private GeoCoder mGeoCoderSearch;
    private SuggestionSearch mSuggestionSearch;

    private int mRelativePosition;

    // 当前坐标
    private double mCurrentLatitude, mCurrentLongitude;

    /**
     * Place the send button will send. A row tap in either list sets it, and so does each reverse
     * geocode, which picks the first nearby result. It is null until then, and send does nothing
     * while it is null.
     */
    private Location mSelectLocation;

    /**
     * Two instances of the same adapter class: one for nearby places, one for search suggestions.
     */
    private SendLocationAdapter mLocationAdapter, mLocationSearchAdapter;

    /**
     * Backing lists reused across requests; each result callback clears and refills one of them
     * before handing it to its adapter.
     */
    private final List<Location> mLocationSearchList = new ArrayList<>();
    private final List<Location> mLocationList = new ArrayList<>();

    private LocationService mLocationService;

    private String mCity; // 当前城市

    /**
     * Kept so the current-location button can re-centre; it is null until the first fix arrives.
     */
    private BDLocation mLocLocation; // 当前位置信息

    private BDAbstractLocationListener mLocationListener; // 位置监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location_baidu);

        mContext = getApplicationContext();
        // Both search clients are created once here and released in onDestroy; their result
        // listeners are set again on every request.
        mGeoCoderSearch = GeoCoder.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();

        // Falls back to 0 when there is no intent or no such extra.
        mRelativePosition = (getIntent() != null ? getIntent().getIntExtra(EXTRA_RELATIVE_POSITION, 0) : 0);

        // Views must exist before refreshText writes texts into them.
        initView();

        refreshText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart builds a new listener and service and starts locating; onStop unregisters
        // and stops them, so returning to the screen requests a fresh fix.
        startBaiduLocate();
    }

    @Override
    protected void onResume() {
        // The map view needs the activity's resume, pause and destroy calls forwarded to it.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in startBaiduLocate, then stops the service.
        mLocationService.unregisterListener(mLocationListener);
        mLocationService.stop();
    }

    @Override
    protected void onDestroy() {
        // Turns off the location layer enabled in initView before the map view is destroyed; the
        // search clients are released after the superclass call.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        mSuggestionSearch.destroy();
        mGeoCoderSearch.destroy();
    }

    private void initView() {
        LinearLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(view -> finish());
        mTitleTV = findViewById(R.id.tv_title);
        mSendTV = findViewById(R.id.tv_send);
        mSendTV.setOnClickListener(view -> {
            if (mSelectLocation == null) return;
            // Static map image request with one marker at the selected point, at zoom 16. Its
            // marker coordinates are written longitude first, then latitude.
            String mapUrl = "http://api.map.baidu.com/staticimage?width=300&height=100&zoom=16&markers=" + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude() + "&markerStyles=m,Y";
            // Coordinates are passed as strings, longitude before latitude, followed by the image
            // request, name, address and the position value taken from the intent.
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()), String.valueOf(mSelectLocation.getLatitude()), mapUrl, mSelectLocation.getLocationName(), mSelectLocation.getAddress(), mRelativePosition, false);
            // 关闭发送位置界面
            finish();
        });

        mSearchET = findViewById(R.id.et_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the suggestion overlay without querying. Any other text shows
                // it and sends a new suggestion request, so one request goes out per edit.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                    return;
                }
                mSearchLocationLayout.setVisibility(View.VISIBLE);
                searchPoi(s.toString());
            }
        });
        mMapView = findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置定位图层配置信息
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point), 0x3b548aff, 0x3b548aff);
        // Draws the location layer with the app's own point icon; moving the map to the fix is
        // done separately in locCurrentLocation.
        mBaiduMap.setMyLocationConfiguration(config);

        mCurrentLocIV = findViewById(R.id.iv_current_loc);
        // Re-centres on the last stored fix; before the first fix this does nothing.
        mCurrentLocIV.setOnClickListener(view -> locCurrentLocation(mLocLocation));

        // 位置
        mLocationRecycler = findViewById(R.id.recycler_location);
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // One divider, half a dip thick; the same decoration instance is added to both lists.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        RecyclerView.ItemDecoration itemDecoration = (new HorizontalDividerItemDecoration.Builder(mContext)).paint(paint).build();
        mLocationRecycler.addItemDecoration(itemDecoration);
        mLocationAdapter = new SendLocationAdapter(mContext);
        mLocationRecycler.setAdapter(mLocationAdapter);
        // A tap only records the choice; nothing is sent until the send button is pressed.
        mLocationAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        // 查询定位
        mLocationSearchRecycler = findViewById(R.id.recycler_location_search);
        mLocationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mLocationSearchRecycler.addItemDecoration(itemDecoration);
        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        mLocationSearchRecycler.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        // Overlay holding the suggestion list, shown and hidden by the search text watcher.
        mSearchLocationLayout = findViewById(R.id.layout_search_location);

    }

    /**
     * Parses the stored multi-language JSON with Gson and applies its site texts to the title,
     * buttons and search hint. If there is no site config, the layout's own texts stay.
     */
    public void refreshText() {
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp resp = (new Gson()).fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp text = (resp == null ? null : resp.getSiteConfig());
        if (text == null) return;

        mTitleTV.setText(text.getTextSendLocation());
        mCancelTV.setText(text.getTextCancel());
        mSendTV.setText(text.getTextSend());
        mSearchET.setHint(text.getTextSearchLocation());
    }

    /**
     * 定位当前位置
     *
     * @param location 当前位置
     */
    private void locCurrentLocation(BDLocation location) {
        // 尚未获取到定位结果
        if (location == null) return;
        // Accuracy is a fixed 500 rather than the fix's own value; direction and coordinates come
        // from the fix.
        MyLocationData locData = new MyLocationData.Builder().accuracy(500)
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
        // 定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder().target(cenpt).zoom(16);
        // Animates to the fix at zoom 16, the same zoom used in the image request the send button
        // builds.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 开始定位
     */
    private void startBaiduLocate() {

        // Every fix overwrites the stored coordinates, city and last fix. It then starts a reverse
        // geocode of those coordinates and re-centres the map.
        mLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location_) {
                // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                mCurrentLatitude = location_.getLatitude();
                mCurrentLongitude = location_.getLongitude();
                mCity = location_.getCity();
                mLocLocation = location_;
                // 查询周边位置并定位到当前位置
                searchLocation();
                locCurrentLocation(location_);
            }
        };

        mLocationService = new LocationService(getApplicationContext());
        //注册监听
        mLocationService.registerListener(mLocationListener);
        // The service's default client option is applied before start is called.
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();

    }

    /**
     * 反向地址解析
     */
    private void searchLocation() {

        // Set on the shared GeoCoder on every call, replacing the previous listener.
        OnGetGeoCoderResultListener searchListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            /**
             * 反向解析地址结果
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null or failed result leaves the previous nearby list and the current
                // selection untouched.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //反向解析失败
                    Log.e(TAG, "onGetReverseGeoCodeResult " + "查询无结果");
                    return;
                }

                List<PoiInfo> list = result.getPoiList();
                mLocationList.clear();
                Location location;
                // A null entry still yields a row with empty name and address and 0,0 coordinates,
                // so the row count matches the result list.
                for (PoiInfo poiInfo : list) {
                    location = new Location();
                    location.setLocationName(poiInfo == null ? "" : poiInfo.name);
                    location.setAddress(poiInfo == null ? "" : poiInfo.address);
                    LatLng latLng = (poiInfo == null ? null : poiInfo.location);
                    location.setLatitude(latLng == null ? 0 : latLng.latitude);
                    location.setLongitude(latLng == null ? 0 : latLng.longitude);
                    mLocationList.add(location);
                }

                mLocationAdapter.refresh(mLocationList);
                // Preselects the first nearby place so send works without a tap. Each later fix
                // resets the selection to the new first entry, even if the user had tapped another
                // row.
                if (!mLocationList.isEmpty()) {
                    mSelectLocation = mLocationList.get(0);
                }

            }
        };
        mGeoCoderSearch.setOnGetGeoCodeResultListener(searchListener);

        //反地址解析
        LatLng location = new LatLng(mCurrentLatitude, mCurrentLongitude);
        // Uses the coordinates stored in the location callback just before this call.
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));

    }

    /**
     * 查询POI
     */
    private void searchPoi(String poi) {

        // 查询POI的监听器
        OnGetSuggestionResultListener listener = suggestionResult -> {
            // 查询之前，清空之前的结果
            mLocationSearchList.clear();

            // On a null or failed result the backing list is already emptied, but the adapter is
            // not refreshed.
            if (suggestionResult == null || suggestionResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "onGetSuggestionResult，查询无结果");
                return;
            }

            List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
            Location location;
            // The address joins city and district with no separator, so city "A" and district "B"
            // give "AB". A suggestion without a point gets 0,0.
            for (SuggestionResult.SuggestionInfo info : list) {
                location = new Location();
                location.setLocationName(info.key);
                location.setAddress(info.city + info.district);
                LatLng latLng = info.pt;
                location.setLatitude(latLng == null ? 0 : latLng.latitude);
                location.setLongitude(latLng == null ? 0 : latLng.longitude);
                mLocationSearchList.add(location);
            }

            mLocationSearchAdapter.refreshSearch(mLocationSearchList);
        };
        // 设置查询监听器
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        SuggestionSearchOption option = new SuggestionSearchOption();
        // 设置查询关键词
        option.keyword(poi);
        // 设置查询城市
        option.city(mCity);
        // Restricts suggestions to mCity, the city from the last fix, and biases them toward the
        // last stored coordinates.
        option.citylimit(true);
        // 查询的位置坐标点
        option.location(new LatLng(mCurrentLatitude, mCurrentLongitude));
        // Each call replaces the listener and sends a new request; results arrive later at the
        // listener above.
        mSuggestionSearch.requestSuggestion(option);
    }

}
