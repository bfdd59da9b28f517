/*
 * Lets the user pick a place for a post and returns it to the caller as an activity result. On
 * create it puts a placeholder entry in the nearby list. It then asks the Places SDK for the
 * device's likely current place, sends that coordinate to a nearby-place request, and appends the
 * parsed results after the placeholder. Typing in the search box sends a keyword request whose
 * results replace the suggestion list, and clearing the box shows the nearby list again.
 * mIsShowNearby records which list the single adapter is showing, so a tapped row is read from the
 * matching list.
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

import cn.calsaza.HNInitial;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.GoogleMapClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发帖选择位置（谷歌地图）：当前位置由 Places 得到，附近与搜索结果来自 Google Place 接口
 */
public class GoogleLocationActivity extends BaseActivity {

    private final String TAG = GoogleLocationActivity.class.getSimpleName();
    /**
     * 返回选中位置的 extra key
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * The same radius string goes to both the nearby and the keyword request, so changing it
     * affects both searches.
     */
    private static final String SEARCH_RADIUS = "2000";

    /**
     * These stay 0 until the current-place lookup succeeds, so a keyword search typed before then
     * is centred on 0,0.
     */
    private double mLatitude;

    private double mLongitude;

    private Context mContext;

    private final GoogleMapClientFactory mGoogleMapClientFactory = new GoogleMapClientFactory();

    /**
     * 附近搜索得到的位置信息结果列表
     */
    private final List<Location> mLocationSearchResultList = new ArrayList<>();

    /**
     * 关键字搜索得到的结果集
     */
    private final List<Location> mSuggestionLocationList = new ArrayList<>();

    /**
     * 是显示附近位置，还是显示搜索框得到的结果
     */
    private boolean mIsShowNearby = false;

    private ProgressBar mProgressNearBy;

    /**
     * A single adapter serves both lists. Because refresh copies the list it is given, later
     * changes to a source list appear only after the next showNearby or showSuggestion.
     */
    private SearchLocationAdapter mSearchNearByLocationAdapter;

    private EditText mSearchEditET;

    private TextView mChooseAddressTextTV;

    /**
     * Starts the picker with request code 112. The caller gets RESULT_OK with a Location under
     * EXTRA_LOCATION only when a row is tapped.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, GoogleLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so the search box does not take
        // input at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_location);
        mContext = this;
        // The placeholder must exist before refreshText, which renames index 0 of the nearby list;
        // on an empty list that get(0) would throw.
        Location location = new Location();
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        mLocationSearchResultList.add(location);
        initView();
        // This runs after initView because it writes into the views that initView finds.
        refreshText();
        startGoogleLocate();
    }

    /**
     * Applies texts from the stored multi-language JSON: the title, the search hint and the
     * placeholder's name. When the parsed response or its site config is null, the layout and
     * resource texts stay.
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
                // Every edit acts at once. An empty box switches back to the nearby list, and any
                // other text starts a keyword search whose reply is checked against the box when
                // it arrives.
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
        // The position is looked up in the list last given to the adapter, as tracked by
        // mIsShowNearby. Reading the other list would return the wrong place or go out of range.
        mSearchNearByLocationAdapter.setOnLocationClickListener((view, position) -> {
            Location location = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent data = new Intent();
            data.putExtra(EXTRA_LOCATION, location);
            setResult(RESULT_OK, data);
            finish();
        });
        mProgressNearBy = findViewById(R.id.pb_locate);
        // The spinner stays up until locating ends; each failure path in startGoogleLocate and
        // both callbacks in searchNearBy hide it.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * Requests only the coordinate field of the current place. On failure or an empty likelihood
     * list, it hides the spinner and shows the placeholder alone; otherwise it stores the
     * coordinate and continues with searchNearBy, which hides the spinner itself.
     */
    private void startGoogleLocate() {
        PlacesClient placesClient = Places.createClient(this);
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(Collections.singletonList(Place.Field.LAT_LNG));
        placesClient.findCurrentPlace(request).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.e(TAG + ", google locate failed");
                mProgressNearBy.setVisibility(View.GONE);
                showNearby();
                return;
            }
            FindCurrentPlaceResponse response = task.getResult();
            if (response == null || response.getPlaceLikelihoods().isEmpty()) {
                mProgressNearBy.setVisibility(View.GONE);
                showNearby();
                return;
            }
            // Takes the first likelihood as the position. A null LatLng falls back to 0,0, which
            // then becomes the centre of the nearby request.
            LatLng latLng = response.getPlaceLikelihoods().get(0).getPlace().getLatLng();
            mLatitude = latLng == null ? 0.00 : latLng.latitude;
            mLongitude = latLng == null ? 0.00 : latLng.longitude;
            Logger.i(TAG + ", google latitude=" + mLatitude + "  longitude=" + mLongitude);
            searchNearBy();
        });
    }

    /**
     * Sends a nearby request around the stored coordinate with the server key. Results are
     * appended after the placeholder; on failure the placeholder is shown alone.
     */
    private void searchNearBy() {
        String key = HNInitial.getSingleton().getGoogleServerKey();
        mGoogleMapClientFactory.getGoogleLocationList(mLatitude, mLongitude, SEARCH_RADIUS, key, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Nearby results take their address from the vicinity field.
                mLocationSearchResultList.addAll(parsePlaces(data, "vicinity", mLatitude, mLongitude));
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }

            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", google nearby failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A reply may arrive after the text has changed, so it is applied only when its keyword still
     * equals the box text. For example, after typing "ca" then "cat", a late "ca" reply is
     * dropped. A failure is only logged and leaves the current list on screen.
     */
    private void searchPoi(String keyword) {
        String key = HNInitial.getSingleton().getGoogleServerKey();
        mGoogleMapClientFactory.getGoogleSearchLocationList(keyword, mLatitude, mLongitude, SEARCH_RADIUS, key, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // 输入已变化时丢弃旧结果
                if (!keyword.equals(mSearchEditET.getText().toString())) {
                    return;
                }
                // Clearing first means the suggestion list holds only the results of the latest
                // accepted keyword.
                mSuggestionLocationList.clear();
                mSuggestionLocationList.addAll(parsePlaces(data, "formatted_address", mLatitude, mLongitude));
                showSuggestion();
            }

            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", google search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Google Place 接口结果（results 数组）转为位置列表，没有坐标的用给定的坐标
     *
     * @param addressKey 地址字段：附近搜索为 vicinity，关键字搜索为 formatted_address
     */
    public static List<Location> parsePlaces(JsonObject data, String addressKey, double latitude, double longitude) {
        // Returns an empty list, never null, when status is missing or not "OK" or when results is
        // absent, so callers can addAll directly.
        List<Location> list = new ArrayList<>();
        JsonElement status = data.get("status");
        if (status == null || !"OK".equals(status.getAsString())) {
            return list;
        }
        JsonArray results = data.getAsJsonArray("results");
        if (results == null) {
            return list;
        }
        for (JsonElement element : results) {
            JsonObject place = element.getAsJsonObject();
            Location location = new Location();
            location.setLocationName(getString(place, "name"));
            location.setAddress(getString(place, addressKey));
            // Each entry starts at the caller's coordinate and is overwritten only when
            // geometry.location exists, so a result without geometry gets the search centre.
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            JsonObject geometry = place.getAsJsonObject("geometry");
            JsonObject latLng = geometry == null ? null : geometry.getAsJsonObject("location");
            if (latLng != null) {
                location.setLatitude(latLng.get("lat").getAsDouble());
                location.setLongitude(latLng.get("lng").getAsDouble());
            }
            list.add(location);
        }
        return list;
    }

    /**
     * An absent key and a JSON null both give an empty string, which the adapter treats as having
     * no address line.
     */
    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * 显示附近的位置
     */
    private void showNearby() {
        // The flag changes together with the adapter content because the click handler chooses its
        // source list from it.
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
