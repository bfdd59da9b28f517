/*
 * A city picker screen: it loads every open site city from the server into a letter-grouped list
 * with an alphabet side bar, and filters that list as the user types. Each time the screen starts,
 * it asks for location permission and locates the device through the Baidu, Google or AMap path
 * that the app config names. The located place is checked by the server before it can be tapped as
 * the current city. Picking a city writes it to cookies, and also to the app city setting when the
 * screen was not opened from the post page, then posts EventOnSelectCity and finishes. A static
 * open flag and a static handler link the static open() entry point and the alphabet toast timer
 * to the live instance.
 */
package cn.calsaza.uikit.ui.city;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.HNInitial;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.GoogleMapClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.ui.post.location.LocationListener;
import cn.calsaza.uikit.ui.post.location.service.LocationService;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates CitySelectActivityPermissionsDispatcher from these annotations;
 * onStart, the relocate click and onRequestPermissionsResult all go through that generated class
 * rather than calling the annotated methods directly.
 */
@RuntimePermissions
public class CitySelectActivity extends BaseActivity {
    private final String TAG = CitySelectActivity.class.getSimpleName();
    /**
     * Message code that CitySelectHandler answers by hiding the letter toast; it is only sent by
     * mHideAlphaToastRunnable.
     */
    private static final int MSG_HIDE_ALPHA_TOAST = 101;
    /**
     * Intent extra key that carries the isFromPost flag from open() to onCreate.
     */
    private static final String EXTRA_IS_FROM_POST = "cn.calsaza.nativeui.city.isFromPost";
    /**
     * Static so the static runnable can reach it; a new handler replaces it in every onCreate, and
     * onDestroy drops its pending messages.
     */
    private static CitySelectHandler mHandler;
    /**
     * Set by open() and reset only in onDestroy, so repeated open() calls while a city screen
     * exists start nothing.
     */
    private static boolean mIsOpenCitySelect;
    /**
     * Posted 2000 ms after each alphabet bar touch; being static, it holds no activity and sends a
     * message that the handler turns into a view change.
     */
    private static final Runnable mHideAlphaToastRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_HIDE_ALPHA_TOAST);
        }
    };

    /**
     * Locator objects are kept in fields so onStop can unregister and stop whichever provider was
     * started.
     */
    private LocationService mLocationService;
    private LocationListener mLocationListener;
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;
    private TextView mAlphaToastTV;
    private RecyclerView mCityRecycler;
    private CityAdapter mCityAdapter;
    private CityAlphaBar mCityAlphaBar;
    private LinearLayout mCityLayout;
    private EditText mCitySearchET;
    private LinearLayout mCitySearchResultLayout;
    private CitySearchResultAdapter mCitySearchResultAdapter;
    private TextView mCurrentCityTV;
    private TextView mCurrentLocCityTextTV;
    private TextView mReLocateTV;
    private TextView mSelectCityTextTV;

    /**
     * Used only for Google reverse geocoding in getGoogleCityInfo.
     */
    private GoogleMapClientFactory googleMapClientFactory = new GoogleMapClientFactory();

    /**
     * Full server city list; both the grouped list and every search filter read from it, so a
     * search before initData succeeds finds nothing.
     */
    private final List<SiteCityResp> mSiteCityList = new ArrayList();
    /**
     * Reused buffer that is cleared and refilled on each search and then handed to the result
     * adapter.
     */
    private final List<SiteCityResp> mCitySearchResultList = new ArrayList();
    /**
     * Side bar letters derived from mSiteCityList and the hot label in initData.
     */
    private final List<String> mAlphabet = new ArrayList();

    /**
     * These three labels start from string resources in onCreate; refreshText then replaces them
     * when the multi-language config has a site config.
     */
    private String mInLocateModel;
    private String mHotModel;
    private String mPermissionHintModel;

    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * City last confirmed by the server; tapping the current city view passes it to
     * closeCitySelect. It becomes null when verification fails, and the view is disabled at that
     * point.
     */
    private SiteCityResp mLocationCity = new SiteCityResp();

    //是否是从发布页点击的入口进入的
    private boolean mIsFromPost = false;

    /**
     * Runs once location permission is granted. An empty map type defaults to "baidu", and a value
     * matching none of the three names starts no locating at all.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        AppConfigModel appConfig = AppInfoUtils.getAppConfigs(getApplicationContext());
        String mapType = TextUtils.isEmpty(appConfig.getCurrentMapType()) ? "baidu" : appConfig.getCurrentMapType();
        if ("baidu".equals(mapType)) {
            startBaiduLocate();
        } else if ("google".equals(mapType)) {
            startGoogleLocate();
        } else if ("amap".equals(mapType)) {
            startAMapLocate();
        }
    }

    /**
     * Denial and never-ask-again both show the same dialog, using the hint text refreshText may
     * have replaced.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The forward is needed so the generated dispatcher can call requestLocationPermission or
        // one of the denied handlers.
        CitySelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts the screen for a result with code 113; a null activity or an already open screen
     * makes this a no-op.
     */
    public static void open(Activity activity, boolean isFromPost) {
        if (activity == null) {
            return;
        }
        if (!mIsOpenCitySelect) {
            Intent intent = new Intent(activity, CitySelectActivity.class);
            intent.putExtra(EXTRA_IS_FROM_POST, isFromPost);
            activity.startActivityForResult(intent, 113);
            mIsOpenCitySelect = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration receives EventOnLocateSuccess for the Baidu path; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_city_select);
        // Recreated per instance on the main looper so the static runnable always targets the
        // current activity's handler.
        mHandler = new CitySelectHandler(Looper.getMainLooper(), this);

        // Resource defaults must be set before refreshText, which keeps them when no site config
        // exists.
        mInLocateModel = getString(R.string.in_locate);
        mHotModel = getString(R.string.hot);
        mPermissionHintModel = getString(R.string.permission_hint_location);

        Intent intent = getIntent();
        if (intent != null) {
            mIsFromPost = intent.getBooleanExtra(EXTRA_IS_FROM_POST, false);
        }

        // Keeps the keyboard closed until the user taps the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();

        // refreshText writes into views, so it must follow initView; it also runs before initData
        // so mHotModel is final when the list is grouped.
        refreshText();

        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permission is checked on every start; because onStop stops the locators, coming back to
        // the screen locates again.
        CitySelectActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
    }

    /**
     * Baidu results do not return here; onLocateSuccess stops this service and removes the
     * listener when the location event arrives.
     */
    private void startBaiduLocate() {
        // -----------location config ------------
        mLocationListener = new LocationListener();
        mLocationService = new LocationService(CitySelectActivity.this);
        mLocationService.registerListener(mLocationListener);
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    private void startGoogleLocate() {
        getGoogleAddressAndSave();
    }

    /**
     * AMap path: an error code of 0 passes the province, city and district to updateLocationCity,
     * and any other code is only logged.
     */
    private void startAMapLocate() {
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = amapLocation -> {
            if (amapLocation == null) {
                return;
            }
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                String province = amapLocation.getProvince();
                String city = amapLocation.getCity();
                String district = amapLocation.getDistrict();
                Logger.i(TAG + ", amap province=" + province + "  city=" + city + "  district=" + district);
                updateLocationCity(province, city, district);
            } else {
                //定位失败
                Logger.e(TAG + ", gaode location Error  ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        };
        //设置定位监听
        mAMapLocationClient.setLocationListener(mAMapLocationListener);

        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Asks for a single fix with address fields; onStop still unregisters and stops the client
        // in case it is running.
        option.setOnceLocation(true);
        //设置定位请求超时时间
        option.setHttpTimeOut(20000);
        mAMapLocationClient.setLocationOption(option);

        //启动定位
        mAMapLocationClient.startLocation();
    }

    /**
     * Google path: finds the current place, takes the first likelihood's coordinates,
     * reverse-geocodes them and hands the result to updateLocationCity. An unsuccessful task, a
     * null response or an empty list ends the chain silently.
     */
    private void getGoogleAddressAndSave() {
        PlacesClient placesClient = Places.createClient(this);
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG);
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(placeFields);
        placesClient.findCurrentPlace(request)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Logger.i(TAG + ", find current place task success");
                        FindCurrentPlaceResponse response = task.getResult();
                        if (response == null) {
                            return;
                        }
                        if (response.getPlaceLikelihoods().isEmpty()) {
                            return;
                        }
                        PlaceLikelihood placeLikelihood = response.getPlaceLikelihoods().get(0);
                        Place place = placeLikelihood.getPlace();
                        LatLng latLng = place.getLatLng();
                        // A place without LatLng falls back to coordinates 0.00, 0.00, which are
                        // still sent for reverse geocoding.
                        double latitude = latLng == null ? 0.00 : latLng.latitude;
                        double longitude = latLng == null ? 0.00 : latLng.longitude;
                        getGoogleCityInfo(latitude, longitude, new HNCallback<LocationInfo, HNError>() {
                            @Override
                            public void onSuccess(LocationInfo locationInfo) {
                                updateLocationCity(locationInfo.getProvince(), locationInfo.getCity(), locationInfo.getDistrict());
                            }

                            @Override
                            public void onFail(HNError error) {

                            }
                        });
                    }
                });
    }

    /**
     * Any status other than "OK" goes to callback.onFail with code -1 and the status text.
     * Otherwise the first result's address components fill a fresh LocationInfo, and it is passed
     * to onSuccess even when no component matched.
     */
    private void getGoogleCityInfo(double latitude, double longitude, HNCallback<LocationInfo, HNError> callback) {
        String key = HNInitial.getSingleton().getGoogleServerKey();
        LocationInfo locationInfo = new LocationInfo();
        googleMapClientFactory.getReverseGeoCodeInfo(latitude, longitude, key, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                String status = jsonObject.get("status").getAsString();
                if (!"OK".equals(status)) {
                    if (callback != null) {
                        callback.onFail(new NoThrowError(-1, status));
                    }
                    return;
                }

                JsonArray jsonArray = jsonObject.getAsJsonArray("results");
                if (jsonArray == null || jsonArray.isJsonNull()) {
                    return;
                }
                JsonObject result = jsonArray.get(0).getAsJsonObject();
                // For each component, the first matching entry in its types array sets one field
                // and the scan moves to the next component. A later component of the same type
                // overwrites an earlier one. For example, types ["locality","political"] set the
                // city, while a locality listed with three types is skipped.
                for (JsonElement index : result.getAsJsonArray("address_components")) {
                    String longName = index.getAsJsonObject().get("long_name").getAsString();
                    JsonArray types = index.getAsJsonObject().getAsJsonArray("types");
                    for (JsonElement type : types) {
                        if ("administrative_area_level_1".equals(type.getAsString())) {
                            locationInfo.setProvince(longName);
                            break;
                        }
                        // locality counts only when the types array has exactly two entries,
                        // unlike the province and district checks.
                        if ("locality".equals(type.getAsString()) && types.size() == 2) {
                            locationInfo.setCity(longName);
                            break;
                        }
                        if ("sublocality".equals(type.getAsString())) {
                            locationInfo.setDistrict(longName);
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(locationInfo);
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each locator is unregistered and stopped only if its path was started; the Google
        // request has no stop step here.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mLocationListener);
            mLocationService.stop();
        }
        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending hide-toast message so it cannot run after destruction; clearing the
        // flag lets open() start a new screen.
        mHandler.removeCallbacksAndMessages(null);
        mIsOpenCitySelect = false;
    }

    // ---------------------- init view
    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            finish();
            KeyboardHelper.closeSoftKeyboard(mCitySearchET);
        });

        mSelectCityTextTV = findViewById(R.id.tv_text_select_city);
        mCurrentLocCityTextTV = findViewById(R.id.tv_text_current_loc_city);

        mCitySearchET = findViewById(R.id.et_city_search);
        // Searches on every edit; clearing the text calls hideCitySearchResult and brings the
        // grouped list back.
        mCitySearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cityNameKey = editable.toString();
                searchCityAndShow(cityNameKey);
            }
        });

        ImageView citySearchIV = findViewById(R.id.iv_city_search);
        citySearchIV.setOnClickListener(v -> {
            String cityNameKey = mCitySearchET.getText().toString();
            searchCityAndShow(cityNameKey);
        });

        mCurrentCityTV = findViewById(R.id.tv_current_city);
        // Stays disabled until updateLocationCity gets a verified city, so a tap before then
        // cannot select one.
        mCurrentCityTV.setEnabled(false);
        mCurrentCityTV.setOnClickListener(v -> {
            closeCitySelect(mLocationCity);
        });

        // ------ 重新定位
        mReLocateTV = findViewById(R.id.tv_relocate);
        // Relocate resets the label, disables the view and rechecks permission, which on a grant
        // runs requestLocationPermission and starts the configured provider again.
        mReLocateTV.setOnClickListener(v -> {
            mCurrentCityTV.setText(mInLocateModel);
            mCurrentCityTV.setEnabled(false);
            CitySelectActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
        });

        // --------- 城市列表
        mCityLayout = findViewById(R.id.layout_city);
        mCityLayout.setVisibility(View.VISIBLE);

        mCitySearchResultLayout = findViewById(R.id.layout_city_search_result);
        mCitySearchResultLayout.setVisibility(View.GONE);

        mAlphaToastTV = findViewById(R.id.tv_alpha_toast);
        mAlphaToastTV.setVisibility(View.GONE);

        mCityAlphaBar = findViewById(R.id.city_alpha_bar);
        // Each touch cancels the pending hide message, shows the letter and scrolls the bar's
        // index to the top of the list. Touches less than 2 s apart therefore keep the toast
        // visible, and it hides 2 s after the last one.
        mCityAlphaBar.setCityAlphaBarTouchListener((index, letter) -> {
            mHandler.removeCallbacksAndMessages(null);
            mAlphaToastTV.setVisibility(View.VISIBLE);
            mAlphaToastTV.setText(letter);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mCityRecycler.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(index, 0);
            // When the list can still scroll down after the jump, the layout manager is switched
            // to stack from the end; otherwise only a log line is written.
            if (mCityRecycler.canScrollVertically(1)) {
                Logger.i(TAG + ", cityRecycler 未滑动到底部");
                linearLayoutManager.setStackFromEnd(true);
            } else {
                Logger.i(TAG + ", cityRecycler 已经到底部");
            }

            mHandler.postDelayed(mHideAlphaToastRunnable, 2000);
        });

        mCityRecycler = findViewById(R.id.recycler_city);
        mCityRecycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mCityAdapter = new CityAdapter(getApplicationContext());
        // Taps in the grouped list and in the search results both end in closeCitySelect.
        mCityAdapter.setOnClickCityListener((view, position, siteCity) -> {
            closeCitySelect(siteCity);
        });
        mCityRecycler.setAdapter(mCityAdapter);

        // --------- 城市搜索结果
        RecyclerView cityResultRecycler = findViewById(R.id.recycler_city_search_result);
        cityResultRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), OrientationHelper.VERTICAL, false));
        mCitySearchResultAdapter = new CitySearchResultAdapter(getApplicationContext());
        mCitySearchResultAdapter.setOnClickCityListener((view, position, siteCity) -> {
            closeCitySelect(siteCity);
        });

        // Search results get 1 dp dividers drawn with an anti-aliased paint.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(this, 1));
        dividerPaint.setColor(Color.parseColor("#f8f8f8"));
        cityResultRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .paint(dividerPaint)
                .build());
        cityResultRecycler.setAdapter(mCitySearchResultAdapter);
    }

    /**
     * Parses the stored multi-language JSON with Gson; without a site config every label keeps its
     * resource text. Null in-locate and hot texts become empty strings, and the current city view
     * is reset to the in-locate label.
     */
    public void refreshText() {
        String languageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(languageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = textResp == null ? null : textResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }
        mSelectCityTextTV.setText(siteConfigResp.getTextSelectCity());
        mCitySearchET.setHint(siteConfigResp.getTextTypeSearchCity());
        mCurrentLocCityTextTV.setText(siteConfigResp.getTextCurrentLocCity());
        mReLocateTV.setText(siteConfigResp.getTextLocRetry());
        mInLocateModel = siteConfigResp.getTextInLocate() == null ? "" : siteConfigResp.getTextInLocate();
        mCurrentCityTV.setText(mInLocateModel);
        mHotModel = siteConfigResp.getTextHot() == null ? "" : siteConfigResp.getTextHot();
        mPermissionHintModel = siteConfigResp.getTextLocationPermission();
    }

    @Override
    protected void initData() {
        // On success the city list is replaced, the side bar letters are rebuilt from it using the
        // hot label, and the grouped adapter is refreshed. On failure the code only logs, leaving
        // the list and the bar empty.
        clientFactory.getAllSiteCity(new HNCallback<List<SiteCityResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get all siteCity failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<SiteCityResp> siteCityRespList) {
                mSiteCityList.clear();
                mSiteCityList.addAll(siteCityRespList);

                mAlphabet.clear();
                mAlphabet.addAll(CityUtils.getUpperAlphabet(mSiteCityList, mHotModel));
                mCityAlphaBar.updateBar(mAlphabet);
                mCityAdapter.refresh(CityUtils.groupCityByAlpha(mSiteCityList, mHotModel));
            }
        });
    }

    private void showCitySearchResult() {
        mCityLayout.setVisibility(View.GONE);
        mCitySearchResultLayout.setVisibility(View.VISIBLE);
    }

    private void hideCitySearchResult() {
        mCitySearchResultLayout.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty key hides the result panel without filtering; any other key filters the full list
     * through CityUtils and shows the result panel, even when it has no matches.
     */
    private void searchCityAndShow(String cityNameKey) {
        if (TextUtils.isEmpty(cityNameKey)) {
            hideCitySearchResult();
            return;
        }
        mCitySearchResultList.clear();
        List<SiteCityResp> filterList = CityUtils.getCitySearchList(mSiteCityList, cityNameKey);
        mCitySearchResultList.addAll(filterList);
        mCitySearchResultAdapter.refresh(mCitySearchResultList);
        showCitySearchResult();
    }

    /**
     * The picked city is serialized once and synced into cookies in both cases. When the screen
     * was not opened from the post page, it also becomes the app city, is written into the stored
     * cookie and triggers a full cookie sync. These writes happen before EventOnSelectCity is
     * posted with the same flag; then the keyboard closes and the screen finishes.
     */
    private void closeCitySelect(SiteCityResp siteCity) {
        String siteCityJson = new Gson().toJson(siteCity);
        // 同步cookie siteCityJson
        CookieUtils.syncCookieByCity(getApplicationContext(), siteCityJson);

        // 不是从发布页点击的城市
        if (!mIsFromPost) {
            // 设置app当前城市
            SiteCityUtils.updateAppCityJson(getApplicationContext(), siteCityJson);
            // 更新cookie中的siteCity
            CookieRealmHelper.updateHNCookie(CookieUtils.getCookie(), siteCityJson);

            CookieUtils.syncCookie(getApplicationContext(), null);
        }

        EventBus.getDefault().post(new EventOnSelectCity(siteCity, mIsFromPost));

        KeyboardHelper.closeSoftKeyboard(mCitySearchET);
        finish();
    }

    /**
     * Delivered on the main thread; the Baidu service is stopped first, so further fixes do not
     * trigger more verification calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess locateSuccess) {
        if (mLocationService != null) {
            mLocationService.stop();
            mLocationService.unregisterListener(mLocationListener);
        }

        updateLocationCity(locateSuccess.getProvince(), locateSuccess.getCity(), locateSuccess.getDistrict());
    }

    /**
     * 开通城市列表中验证定位城市是否属于当前已开通的城市
     *
     * @param province 省份
     * @param city     城市
     * @param district 城区
     */
    final void updateLocationCity(String province, String city, String district) {
        clientFactory.verifyLocationCity(province, city, district, new HNCallback<JsonObject, HNError>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JsonObject jsonObject) {
                int state = jsonObject.get("state").getAsInt();
                if (state == 100) {
                    // 成功
                    Logger.i(TAG + ", info=" + jsonObject.getAsJsonObject("info").toString());
                    mLocationCity = JSONObject.parseObject(jsonObject.get("info").toString(), SiteCityResp.class);
                    mCurrentCityTV.setText(mLocationCity.getChineseName());
                    mCurrentCityTV.setEnabled(true);
                } else {
                    // 失败
                    String info = jsonObject.get("info").getAsString();
                    mLocationCity = null;
                    mCurrentCityTV.setText(info);
                    mCurrentCityTV.setEnabled(false);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Handles only the hide-toast message, on the main looper, using the activity reference passed
     * to handleMessage.
     */
    private static class CitySelectHandler extends HNWeakHandler<CitySelectActivity> {
        CitySelectHandler(@NonNull Looper looper, @NonNull CitySelectActivity holder) {
            super(looper, holder);
        }

        @Override
        protected void handleMessage(@NonNull CitySelectActivity ref, @NonNull Message msg) {
            if (msg.what == MSG_HIDE_ALPHA_TOAST) {
                ref.mAlphaToastTV.setVisibility(View.GONE);
            }
        }
    }
}
