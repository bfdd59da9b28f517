/*
 * Lets the user pick a place near their position and returns it as a Location extra, using Baidu
 * map services. On start a LocationService is created with its default options and a
 * LocationListener. When an EventOnLocateSuccess arrives on the main thread through EventBus, the
 * coordinates and city are stored and a reverse geocode lists nearby POIs after a placeholder at
 * index 0. Typing asks the suggestion search for keywords limited to the stored city, filling a
 * separate list, and clearing the box shows the nearby list again. One adapter shows whichever
 * list was last passed to it, and mIsShowNearby records which, so a click reads the right list.
 */
package cn.calsaza.uikit.ui.post.location;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.post.location.service.LocationService;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaiduLocationActivity extends BaseActivity {

    private final String TAG = BaiduLocationActivity.class.getSimpleName();
    /**
     * 返回选中位置的 extra key
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * Set only by onLocateSuccess and 0 until then; it is the reverse-geocode point and the
     * suggestion search's location.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * City from the locate event, which limits suggestion searches; null until the first event.
     */
    private String mCity;

    private Context mContext;

    /**
     * 附近搜索得到的位置信息结果列表
     */
    private final List<Location> mLocationSearchResultList = new ArrayList<>();

    /**
     * poi检索提示 得到的结果集
     */
    private final List<Location> mSuggestionLocationList = new ArrayList<>();

    /**
     * 是显示附近位置，还是显示搜索框得到的结果
     */
    private boolean mIsShowNearby = false;

    /**
     * 定位服务
     */
    private LocationService mLocationService;
    /**
     * 获取定位的进度条
     */
    private ProgressBar mProgressNearBy;


    /**
     * 附近位置列表
     */
    private SearchLocationAdapter mSearchNearByLocationAdapter;

    /**
     * 检索对象
     */
    private SuggestionSearch mSuggestionSearch;

    /**
     * 搜索编辑框
     */
    private EditText mSearchEditET;

    /**
     * Starts the picker for a result with request code 112. A pick returns RESULT_OK with the
     * Location under EXTRA_LOCATION, while the back button finishes without setting a result.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, BaiduLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    /**
     * 当前位置的文本
     */
    private TextView mChooseAddressTextTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so locate events reach onLocateSuccess
        // for the whole life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
        hideSoftKeyboard();
        setContentView(R.layout.activity_location);
        mContext = this;
        // Placeholder at index 0 of the nearby list with zero coordinates. Reverse-geocode results
        // are added after it, and refreshText may rename it.
        Location location = new Location();
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        mLocationSearchResultList.add(location);
        // Both search objects live from here until onDestroy; each search replaces their
        // listeners.
        mGeoCoderSearch = GeoCoder.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();
        initView();
        // Runs after initView because it writes into the title, the search hint and the
        // placeholder.
        refreshText();
    }

    /**
     * A null title or hint text becomes an empty string, while the placeholder name is set as
     * given. If the JSON has no site config, the resource texts stay.
     */
    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        mChooseAddressTextTV.setText(siteConfig.getTextSelectAddress() == null ? "" : siteConfig.getTextSelectAddress());
        mSearchEditET.setHint(siteConfig.getTextSearchAround() != null ? siteConfig.getTextSearchAround() : "");
        mLocationSearchResultList.get(0).setLocationName(siteConfig.getTextNoLocation());
    }

    /**
     * 隐藏键盘输入框(进入输入框不自动打开键盘)
     */
    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Unregistering from EventBus before destroying the searches keeps later locate events from
     * starting a reverse geocode on a released geocoder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 释放搜索检索对象
        mSuggestionSearch.destroy();
        mGeoCoderSearch.destroy();
    }

    @Override
    protected void onStart() {
        // Each onStart creates a new LocationService and listener, so the position is requested
        // again whenever the page becomes visible.
        super.onStart();
        // -----------location config ------------
        // 注册百度定位监听
        mLocationListener = new LocationListener();
        // 获取地图定位服务
        mLocationService = new LocationService(this);
        // 注册监听listener
        mLocationService.registerListener(mLocationListener);
        // 通过LocationClientOption设置LocationClient相关参数
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        // 开始定位
        mLocationService.start();
    }

    @Override
    protected void onStop() {
        // Uses the service and listener from the latest onStart, which always runs before onStop.
        super.onStop();
        // 取消定位监听
        mLocationService.unregisterListener(mLocationListener);
        // 定位服务停止
        mLocationService.stop();
    }

    /**
     * Wires the back button, search box, result list and spinner. It must run before refreshText,
     * which writes into these views.
     */
    private void initView() {
        LinearLayout root = findViewById(R.id.layout_root);
        root.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mChooseAddressTextTV = findViewById(R.id.tv_text_choose_address);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(v -> {
            KeyboardHelper.closeSoftKeyboard(mSearchEditET);
            finish();
        });
        mSearchEditET = findViewById(R.id.et_search_edit);
        mSearchEditET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each change to non-empty text requests new suggestions.
                // An empty box shows the nearby list again without a new search.
                if (TextUtils.isEmpty(s.toString())) {
                    showNearby();
                } else {
                    searchPoi(s.toString());
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_city_search_result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1f));
        paint.setColor(mContext.getResources().getColor(R.color.recycler_decoration_line));
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSearchNearByLocationAdapter = new SearchLocationAdapter(mContext);
        recyclerView.setAdapter(mSearchNearByLocationAdapter);
        mSearchNearByLocationAdapter.setOnLocationClickListener((view, position) -> {
            // position indexes the list last given to the adapter, which mIsShowNearby identifies;
            // index 0 of the nearby list is the placeholder with coordinates 0, 0.
            Location location = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent data = new Intent();
            data.putExtra(EXTRA_LOCATION, location);
            setResult(RESULT_OK, data);
            finish();
        });
        mProgressNearBy = findViewById(R.id.pb_locate);
        // Hidden only after a successful reverse geocode.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * Created in onCreate and destroyed in onDestroy; searchNearBy sets a new listener on it each
     * time.
     */
    private GeoCoder mGeoCoderSearch;

    /**
     * Reverse-geocodes the stored coordinates and lists the POIs returned with that result after
     * the placeholder.
     */
    private void searchNearBy() {
        // 创建地理编码检索监听者
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code leaves the nearby list and the spinner
                // unchanged.
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
                    List<PoiInfo> poiInfos = result.getPoiList();
                    // Drops earlier nearby results but keeps the placeholder at index 0; when only
                    // the placeholder is present the sublist is empty and nothing is removed.
                    mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                    for (PoiInfo poiInfo : poiInfos) {
                        Location location = new Location();
                        location.setLocationName(poiInfo.name);
                        location.setAddress(poiInfo.address);
                        // A POI without its own point takes the stored fix coordinates, so every
                        // nearby entry has a position.
                        location.setLatitude(poiInfo.location == null ? mLatitude : poiInfo.location.latitude);
                        location.setLongitude(poiInfo.location == null ? mLongitude : poiInfo.location.longitude);
                        mLocationSearchResultList.add(location);
                    }
                    showNearby();
                    mProgressNearBy.setVisibility(View.GONE);
                } else {
                    // Nothing is refreshed here, so the list keeps whatever it showed before.
                    Log.e(TAG, "onGetReverseGeoCodeResult 查询无结果");
                }
            }
        };
        mGeoCoderSearch.setOnGetGeoCodeResultListener(listener);
        //发起反地理编码请求(经纬度->地址信息)
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        //设置反地理编码位置坐标
        reverseGeoCodeOption.location(new LatLng(mLatitude, mLongitude));
        mGeoCoderSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Requests keyword suggestions near the stored position and limited to the stored city;
     * results replace the suggestion list.
     */
    private void searchPoi(String key) {

        mSuggestionSearch.setOnGetSuggestionResultListener(res -> {
            // Cleared before the error check, so a failed search leaves the list empty without
            // refreshing the adapter.
            mSuggestionLocationList.clear();
            if (null != res && res.error == SearchResult.ERRORNO.NO_ERROR) {
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    Log.e(TAG, "key=" + info.key + ", district= " + info.district + ", city=" + info.city);
                    Location location = new Location();
                    location.setLocationName(info.key);
                    // City and district are joined with no separator, for example city "A" and
                    // district "B" give "AB".
                    location.setAddress(info.city + info.district);
                    // A suggestion without a point gets coordinates 0, 0.
                    location.setLatitude(info.pt == null ? 0 : info.pt.latitude);
                    location.setLongitude(info.pt == null ? 0 : info.pt.longitude);
                    mSuggestionLocationList.add(location);
                }
                // 更新adapter
                showSuggestion();
            } else {
                Log.e(TAG, "onGetSuggestionResult，查询无结果");
            }
        });
        SuggestionSearchOption mSuggestionSearchOption = new SuggestionSearchOption();
        // 检索关键字，并限定在当前城市内
        mSuggestionSearchOption.keyword(key);
        mSuggestionSearchOption.city(mCity);
        // Restricts suggestions to mCity instead of only preferring it.
        mSuggestionSearchOption.citylimit(true);
        mSuggestionSearchOption.location(new LatLng(mLatitude, mLongitude));
        mSuggestionSearch.requestSuggestion(mSuggestionSearchOption);
    }

    /**
     * 百度定位监听，停止定位时注销
     */
    private LocationListener mLocationListener;


    /**
     * 显示附近的位置
     */
    private void showNearby() {
        // The flag must change together with the list handed to the adapter, or clicks would index
        // the wrong list.
        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    /**
     * 显示搜索位置的结果
     */
    private void showSuggestion() {
        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }

    /**
     * Delivered on the main thread, so the views can be updated from here. Each event replaces the
     * stored position and city and starts a fresh reverse geocode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess eventOnLocateSuccess) {
        Log.e(TAG, "成功定位，location：" + eventOnLocateSuccess.getLocation());
        mLatitude = eventOnLocateSuccess.getLatitude();
        mLongitude = eventOnLocateSuccess.getLongitude();
        mCity = eventOnLocateSuccess.getCity();
        searchNearBy();
    }
}
