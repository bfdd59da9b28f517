/*
 * Lets the user pick a place near them on an AMap map and send it as a chat location message. Each
 * onStart runs a single high-accuracy fix. On success the listener centres the camera, stores
 * latitude, longitude and city, and starts a nearby POI search. Those results fill the main list
 * and preselect its first entry. Typing in the search box shows an overlay list filled by a
 * keyword search bounded around the same stored point. Taps in either list set mSelectLocation,
 * which the send button turns into a static-map snapshot URL and passes to KumanMsgKit with the
 * relative position from the launching intent.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德-发送位置
 */
public class AMapSendLocationActivity extends BaseActivity {

    /**
     * Prefix for every Logger line written by this screen.
     */
    private final String TAG = AMapSendLocationActivity.class.getSimpleName();

    private Context mContext;
    private TextureMapView mMapView;
    private TextView mTitleTV;
    private TextView mCancelTV;
    private TextView mSendTV;
    private EditText mSearchET;
    private AMap mAMap;
    private RecyclerView mLocationRecycler;
    private RecyclerView mLocationSearchRecycler;
    private SendLocationAdapter mLocationAdapter;
    private SendLocationAdapter mLocationSearchAdapter;
    private ImageView mCurrentLocIV;
    private AMapLocationListener mAMapLocationListener;
    /**
     * Last successful fix; stays null until the listener sees error code 0, so the
     * current-location button does nothing before that.
     */
    private AMapLocation mLocLocation;
    private AMapLocationClient mAMapLocationClient;
    private FrameLayout mSearchLocationLayout;
    /**
     * Written only on a successful fix, and read by both searches as the centre of their 2000 m
     * bound; before any fix they hold the default 0.
     */
    private double mCurrentLatitude;//当前高德纬度
    private double mCurrentLongitude;//当前高德经度
    /**
     * City from the last fix, passed as the city argument of both POI queries.
     */
    private String mCity;
    /**
     * Replaced with a new instance on every nearby or keyword search rather than reused.
     */
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    //选中的位置信息
    private Location mSelectLocation;
    /**
     * Keyword results, cleared and refilled in each search callback before being handed to the
     * overlay adapter.
     */
    private final List<Location> mLocationSearchList = new ArrayList<>();
    /**
     * Nearby results; after each refill its first element becomes the default selection.
     */
    private final List<Location> mLocationList = new ArrayList<>();

    /**
     * Read once in onCreate and forwarded unchanged to sendLocation when the user sends.
     */
    private int mRelativePosition;
    public static final String EXTRA_RELATIVE_POSITION = "AMapSendLocationActivity.relativePosition";

    /**
     * Returns without starting anything when the caller is null or already destroyed; the position
     * travels under EXTRA_RELATIVE_POSITION and is read back in onCreate.
     */
    public static void open(Activity activity, int position) {
        if (activity == null || activity.isDestroyed()) return;
        Intent intent = new Intent(activity, AMapSendLocationActivity.class);
        intent.putExtra(EXTRA_RELATIVE_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location_amap);
        mContext = getApplicationContext();
        // Falls back to 0 when there is no intent or the extra is absent.
        mRelativePosition = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_RELATIVE_POSITION, 0);
        initView(savedInstanceState);
        // Must follow initView, because refreshText writes into the title, cancel, send and search
        // views that initView looks up.
        refreshText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a fresh client on every start; onStop detaches and stops it, so coming back to
        // the screen triggers a new fix and a new nearby search.
        startAMapLocate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity lifecycle forwarded by hand here and in onPause,
        // onSaveInstanceState and onDestroy; its onCreate is called in initView with the saved
        // state.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the listener, then stops locating; the client object stays until the next
        // onStart replaces it.
        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout mRootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mRootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> finish());

        mTitleTV = findViewById(R.id.tv_title);

        mSendTV = findViewById(R.id.tv_send);
        mSendTV.setOnClickListener(v -> {
            // Sending is ignored until something is selected; the nearby search usually preselects
            // its first result, so this mostly applies before results arrive.
            if (mSelectLocation == null) return;
            String gaodeKey = "";
            try {
                // The AMap API key is read from the manifest meta-data; a failed package lookup is
                // only printed and the URL is still built below.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                gaodeKey = applicationInfo.metaData.getString("com.amap.api.v2.apikey");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // 高德静态地图作为位置消息的快照
            String snapshotUrl = "http://restapi.amap.com/v3/staticmap?location=" + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude() + "&zoom=16&size=750*300&markers=mid,,A:" + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude() + "&key=" + gaodeKey;
            // Both the snapshot URL and this call put longitude before latitude, as strings from
            // the selected Location, followed by snapshot, name, address and the stored relative
            // position.
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()), String.valueOf(mSelectLocation.getLatitude()), snapshotUrl, mSelectLocation.getLocationName(), mSelectLocation.getAddress(), mRelativePosition, false);
            // The picker closes right after the message is handed off.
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
                // Emptying the box only hides the overlay, and its previous results stay in the
                // adapter; every non-empty change starts a new keyword search, so each keystroke
                // sends a request.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                } else {
                    mSearchLocationLayout.setVisibility(View.VISIBLE);
                    searchPoi(s.toString());
                }
            }
        });

        mMapView = findViewById(R.id.mapView);
        // The map view receives the saved state before the map is fetched and configured below.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        //设置显示定位按钮 并且可以点击
        mAMap.setMyLocationEnabled(true);
        //缩放按钮
        UiSettings settings = mAMap.getUiSettings();
        // Hides the built-in zoom buttons; zooming stays available through gestures and the camera
        // calls in this class.
        settings.setZoomControlsEnabled(false);
        //蓝色的小圆点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        // Draws the user's position with this module's drawable instead of the default marker.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(0x3b548aff);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(0x3b548aff);
        // Applies the style assembled above; changing the style object later has no effect unless
        // it is set again.
        mAMap.setMyLocationStyle(myLocationStyle);

        mCurrentLocIV = findViewById(R.id.iv_current_loc);
        // Recentres on the last stored fix, not a new one.
        mCurrentLocIV.setOnClickListener(v -> locCurrentLocation(mLocLocation));

        mLocationRecycler = findViewById(R.id.recycler_location);
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        // Divider paint is half a dp wide, converted to pixels for the current density.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration mItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        // The same decoration instance is added to both recyclers, so they share one divider look.
        mLocationRecycler.addItemDecoration(mItemDecoration);
        mLocationAdapter = new SendLocationAdapter(mContext);
        mLocationRecycler.setAdapter(mLocationAdapter);
        // Both adapters write the same field, so a tap in either list replaces whatever was chosen
        // before.
        mLocationAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        mLocationSearchRecycler = findViewById(R.id.recycler_location_search);
        mLocationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLocationSearchRecycler.addItemDecoration(mItemDecoration);
        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        mLocationSearchRecycler.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        // Looked up last; the text watcher reads it only when text changes, which happens after
        // initView has returned.
        mSearchLocationLayout = findViewById(R.id.layout_search_location);

    }

    /**
     * Parses the stored multi-language JSON with Gson; if that gives no object or no site config,
     * the texts from the layout remain. Being public, it can be called again to re-apply texts.
     */
    public void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) return;
        mTitleTV.setText(textSiteConfigResp.getTextSendLocation());
        mCancelTV.setText(textSiteConfigResp.getTextCancel());
        mSendTV.setText(textSiteConfigResp.getTextSend());
        mSearchET.setHint(textSiteConfigResp.getTextSearchLocation());
    }

    /**
     * @param location 当前位置
     */
    private void locCurrentLocation(AMapLocation location) {
        // Null before the first successful fix, in which case the camera does not move.
        if (location == null) return;
        LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Moves the camera without animation, centred on the fix at zoom 18.5.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18.5f));
    }

    /**
     * 启动高德定位
     */
    private void startAMapLocate() {
        // Uses the application context, so the client does not hold on to this activity.
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = aMapLocation -> {
            if (null == aMapLocation) return;
            // 定位成功的状态
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功，回调信息设置到定位点上
                locCurrentLocation(aMapLocation);
                // Stored before searchNearBy runs, because that search reads these fields for its
                // bound and city.
                mCurrentLatitude = aMapLocation.getLatitude();
                mCurrentLongitude = aMapLocation.getLongitude();
                mCity = aMapLocation.getCity();
                mLocLocation = aMapLocation;
                Logger.i(TAG + ", amap latitude=" + mCurrentLatitude + "  longitude=" + mCurrentLongitude + "  city=" + mCity);
                //搜索附近的地址
                AMapSendLocationActivity.this.searchNearBy();
            } else {
                // On failure only a log line is written; no search runs and both lists keep their
                // current contents.
                Logger.e(TAG + ", gaode location Error  ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        };

        //设置定位监听
        mAMapLocationClient.setLocationListener(mAMapLocationListener);
        //定位相关参数设置
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位模式为特别精度
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //需要返回地址信息，并设置为单次定位
        aMapLocationClientOption.setNeedAddress(true);
        // Single-shot mode gives one result per startLocation, so a fresh fix needs a new start,
        // which onStart provides.
        aMapLocationClientOption.setOnceLocation(true);
        // The network timeout is 20000 ms.
        aMapLocationClientOption.setHttpTimeOut(20000);
        mAMapLocationClient.setLocationOption(aMapLocationClientOption);
        //启动定位
        mAMapLocationClient.startLocation();
    }

    /**
     * 搜索附近无关键字的
     */
    private void searchNearBy() {
        // 搜索地点参数一，关键字。参数二，分类。参数三，城市
        query = new PoiSearch.Query("", "", mCity);
        // Only page 1 with 20 entries is ever requested, so at most 20 nearby places are listed.
        query.setPageSize(20); // 设置每页条数
        query.setPageNum(1); // 设置查询页码

        // The activity itself serves as the search context, unlike the location client.
        poiSearch = new PoiSearch(AMapSendLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A null result leaves the previous list and selection untouched.
                if (poiResult == null) return;
                mLocationList.clear();
                //poiResult中通过getPois可取出ArrayList<PoiItem> , PoiItem为搜索结果类，
                // 通过PoiItem的getTitle等函数可获取result的POI名称 , 地址
                ArrayList<PoiItem> poiList = poiResult.getPois();
                // Each PoiItem becomes a Location holding title as name and snippet as address.
                for (PoiItem item : poiList) {
                    Location location = new Location();
                    location.setLocationName(item.getTitle());
                    location.setAddress(item.getSnippet());
                    LatLonPoint latLonPoint = item.getLatLonPoint();
                    // An item without a point gets latitude and longitude 0.
                    location.setLatitude(latLonPoint == null ? 0 : latLonPoint.getLatitude());
                    location.setLongitude(latLonPoint == null ? 0 : latLonPoint.getLongitude());
                    mLocationList.add(location);
                }
                // The adapter is refreshed first, and only a non-empty result changes the default
                // selection; an empty one keeps the earlier choice.
                mLocationAdapter.refresh(mLocationList);
                if (!mLocationList.isEmpty()) {
                    mSelectLocation = mLocationList.get(0);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // 设置搜索中心点  2000米范围内
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLatitude, mCurrentLongitude), 2000, true));
        // Runs in the background; onPoiSearched above fills the list when the response comes back.
        poiSearch.searchPOIAsyn(); // 异步搜索
    }

    /**
     * 通过关键词搜索高德点位
     *
     * @param keyword 高德关键词
     */
    private void searchPoi(String keyword) {
        // 搜索地点参数一，关键字。参数二，分类。参数三，城市
        query = new PoiSearch.Query(keyword, "", mCity);
        // Same paging as the nearby search: at most 20 matches from page 1.
        query.setPageSize(20); // 设置每页条数
        query.setPageNum(1); // 设置查询页码

        poiSearch = new PoiSearch(AMapSendLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null) return;
                // Clearing here means the overlay shows only the response handled most recently,
                // whichever keystroke it came from.
                mLocationSearchList.clear();
                //poiResult中通过getPois可取出ArrayList<PoiItem> , PoiItem为搜索结果类，
                // 通过PoiItem的getTitle等函数可获取result的POI名称 , 地址
                ArrayList<PoiItem> poiList = poiResult.getPois();
                for (PoiItem item : poiList) {
                    Location location = new Location();
                    location.setLocationName(item.getTitle());
                    location.setAddress(item.getSnippet());
                    LatLonPoint latLonPoint = item.getLatLonPoint();
                    location.setLatitude(latLonPoint == null ? 0 : latLonPoint.getLatitude());
                    location.setLongitude(latLonPoint == null ? 0 : latLonPoint.getLongitude());
                    mLocationSearchList.add(location);
                }
                // Unlike the nearby list, keyword results set no default; selection changes only
                // when an entry is tapped.
                mLocationSearchAdapter.refreshSearch(mLocationSearchList);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // 设置搜索中心点  2000米范围内
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLatitude, mCurrentLongitude), 2000, true));
        // Each call starts its own background search, and every response rebuilds the overlay list
        // when it arrives.
        poiSearch.searchPOIAsyn(); // 异步搜索
    }
}
