/*
 * Lets the user pick a place near their current position and returns it to the calling activity as
 * a Location extra. On start an AMap client takes one high-accuracy fix and stores its latitude,
 * longitude and city. It then runs a keyword-less POI search within 2000 metres, and the results
 * follow a fixed placeholder entry at index 0 of the nearby list. Typing in the search box runs a
 * keyword POI search in the same city and area into a separate suggestion list, and clearing the
 * box shows the nearby list again. One adapter shows whichever list was last passed to it, and
 * mIsShowNearby records which, so a clicked position is looked up in the right list.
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
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AmapLocationActivity extends BaseActivity {

    private final String TAG = AmapLocationActivity.class.getSimpleName();
    /**
     * 返回选中位置的 extra key
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * Latitude of the last successful fix; it stays 0 until a fix arrives and is the centre of
     * both the nearby and the keyword searches.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * City from the last fix, used to scope both POI queries; null until a fix arrives.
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
     * 获取定位的进度条
     */
    private ProgressBar mProgressNearBy;

    /**
     * Replaced by each nearby or keyword search, so only the latest query and search object are
     * kept.
     */
    private PoiSearch.Query query;

    private PoiSearch poiSearch;

    /**
     * 附近位置列表
     */
    private SearchLocationAdapter mSearchNearByLocationAdapter;

    /**
     * 搜索编辑框
     */
    private EditText mSearchEditET;

    /**
     * Starts the picker for a result with request code 112. On a pick the result is RESULT_OK with
     * the chosen Location under EXTRA_LOCATION, while the back button finishes without setting a
     * result.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, AmapLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    /**
     * 当前位置的文本
     */
    private TextView mChooseAddressTextTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSoftKeyboard();
        setContentView(R.layout.activity_location);
        mContext = this;
        // Placeholder at index 0 of the nearby list, named from a string resource and with zero
        // coordinates. searchNearBy keeps it and refreshText may only rename it, so it is always
        // the first nearby choice.
        Location location = new Location();
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        mLocationSearchResultList.add(location);
        initView();
        // Runs after initView because it writes into the title text, the search hint and the
        // placeholder.
        refreshText();
    }

    /**
     * Replaces the title, search hint and placeholder name with the site's multilingual texts; if
     * the JSON parses to null or has no site config, the resource texts stay.
     */
    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        mChooseAddressTextTV.setText(siteConfig.getTextSelectAddress());
        mSearchEditET.setHint(siteConfig.getTextSearchAround());
        mLocationSearchResultList.get(0).setLocationName(siteConfig.getTextNoLocation());
    }

    /**
     * 隐藏键盘输入框(进入输入框不自动打开键盘)
     */
    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds a fresh client and listener on each call, so each onStart asks for a new fix; onStop
     * detaches the listener and stops the client.
     */
    private void startAMapLocate() {
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = location -> {
            if (null == location) {
                return;
            }
            //错误码为0表示定位成功
            if (location.getErrorCode() == 0) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mCity = location.getCity();
                Logger.i(TAG + ", amap latitude=" + mLatitude + "  longitude=" + mLongitude + "  city=" + mCity);

                // The nearby search reads the coordinates and city stored just above, so it is
                // started only from here, after they are set.
                searchNearBy();
            } else {
                //定位失败
                Logger.e(TAG + ", gaode location Error  " + "ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                // Without a fix the list shows the placeholder plus any nearby results from an
                // earlier fix, and the spinner is hidden.
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }
        };
        mAMapLocationClient.setLocationListener(mAMapLocationListener);

        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // Asks for a single fix per startLocation call rather than continuous updates.
        aMapLocationClientOption.setOnceLocation(true);
        // HTTP timeout in milliseconds: 20000 is 20 seconds.
        aMapLocationClientOption.setHttpTimeOut(20000);
        mAMapLocationClient.setLocationOption(aMapLocationClientOption);

        //启动定位
        mAMapLocationClient.startLocation();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locating starts on every onStart, so returning to the page refreshes the position and
        // the nearby list.
        startAMapLocate();
    }

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mAMapLocationClient = null;
    /**
     * 声明AMapLocationListener 高德地图定位监听
     */
    private AMapLocationListener mAMapLocationListener;

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mAMapLocationClient) {
            // Stops locating while the page is not visible; the next onStart creates a new client.
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }
    }

    /**
     * Wires the back button, search box, result list and spinner. onCreate calls it before
     * refreshText, which needs these views.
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
                // Runs on every edit, so each change to non-empty text starts a new keyword
                // search. An empty box switches back to the nearby list without searching again.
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
            // position indexes the list last given to the adapter, which mIsShowNearby identifies.
            // Picking index 0 of the nearby list returns the placeholder with coordinates 0, 0.
            Location location = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent data = new Intent();
            data.putExtra(EXTRA_LOCATION, location);
            setResult(RESULT_OK, data);
            finish();
        });
        mProgressNearBy = findViewById(R.id.pb_locate);
        // Stays visible until the nearby search returns or locating fails.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the first page of up to 20 POIs inside 2000 metres of the fix, then shows them
     * after the placeholder.
     */
    private void searchNearBy() {
        // Empty keyword and category, so the query is limited only by the city and by the circular
        // bound set below.
        query = new PoiSearch.Query("", "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(AmapLocationActivity.this, query);

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null) {
                    return;
                }
                List<PoiItem> poiItems = poiResult.getPois();
                // Drops the previous nearby results but keeps the placeholder at index 0; when
                // only the placeholder is present the sublist is empty and nothing is removed.
                mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                for (PoiItem poiItem : poiItems) {
                    Location location = new Location();
                    location.setLocationName(poiItem.getTitle());
                    location.setAddress(poiItem.getSnippet());
                    location.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    location.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    mLocationSearchResultList.add(location);
                }
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Circle of radius 2000 metres around the stored fix.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000, true));
        poiSearch.searchPOIAsyn();
    }


    /**
     * Same query shape as searchNearBy, but with the typed text as keyword, and it writes into the
     * suggestion list instead.
     */
    private void searchPoi(String key) {
        query = new PoiSearch.Query(key, "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(AmapLocationActivity.this, query);

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Cleared before the null check, so a null result leaves the suggestion list empty
                // without changing what is shown.
                mSuggestionLocationList.clear();
                if (poiResult == null) {
                    return;
                }
                List<PoiItem> poiItems = poiResult.getPois();
                for (PoiItem poiItem : poiItems) {
                    Location location = new Location();
                    location.setLocationName(poiItem.getTitle());
                    location.setAddress(poiItem.getSnippet());
                    location.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    location.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    mSuggestionLocationList.add(location);
                }
                showSuggestion();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000, true));
        poiSearch.searchPOIAsyn();
    }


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
}
