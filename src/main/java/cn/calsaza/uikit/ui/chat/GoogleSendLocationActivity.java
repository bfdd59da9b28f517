/*
 * Lets the user pick a place and send it as a chat location message. onCreate builds the views,
 * then asks the Places SDK for the device position. That position drives the camera and a
 * nearby-place query, whose first result becomes the default selection. Typing in the search box
 * shows a second list filled by a keyword search around the same point, and tapping a row in
 * either list replaces the selection. Send builds a static-map snapshot URL for the selection,
 * hands everything to KumanMsgKit and closes the screen. The embedded MapView works only because
 * every lifecycle callback below is forwarded to it.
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
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.HNInitial;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.client.GoogleMapClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import cn.calsaza.uikit.ui.post.location.GoogleLocationActivity;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 谷歌-发送位置
 */
public class GoogleSendLocationActivity extends BaseActivity {

    private final String TAG = GoogleSendLocationActivity.class.getSimpleName();

    /**
     * Radius is passed as text to both the nearby and the keyword query, so both lists cover the
     * same area around the current position.
     */
    private static final String SEARCH_RADIUS = "2000";

    private Context mContext;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private TextView mTitleTV;
    private TextView mCancelTV;
    private TextView mSendTV;
    private EditText mSearchET;
    private SendLocationAdapter mLocationAdapter;
    private SendLocationAdapter mLocationSearchAdapter;
    private FrameLayout mSearchLocationLayout;
    /**
     * Current position from Places. It stays 0,0 until a fix arrives, and moveToCurrentLocation
     * treats 0,0 as unknown. Both searches send these values, so a keyword search typed before the
     * fix is centred on 0,0.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private final GoogleMapClientFactory mGoogleMapClientFactory = new GoogleMapClientFactory();
    //选中的位置信息
    private Location mSelectLocation;

    /**
     * Forwarded unchanged to KumanMsgKit.sendLocation; it is 0 when the extra is absent.
     */
    private int mRelativePosition;
    public static final String EXTRA_RELATIVE_POSITION = "GoogleSendLocationActivity.relativePosition";

    /**
     * Starts the screen unless the caller is null or destroyed. The position is stored under
     * EXTRA_RELATIVE_POSITION and later sent along with the message.
     */
    public static void open(Activity activity, int position) {
        if (activity == null || activity.isDestroyed()) return;
        Intent intent = new Intent(activity, GoogleSendLocationActivity.class);
        intent.putExtra(EXTRA_RELATIVE_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location_google);
        mContext = getApplicationContext();
        mRelativePosition = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_RELATIVE_POSITION, 0);
        // initView must run first. refreshText writes into the views it finds, and the callback of
        // startGoogleLocate fills the adapters it creates.
        initView(savedInstanceState);
        refreshText();
        startGoogleLocate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause, the reverse of onResume. It is
        // likewise stopped and destroyed before super in the later callbacks.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same Bundle that initView later hands to mMapView.onCreate when
        // the activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the layout from drawing under the
        // status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> finish());

        mTitleTV = findViewById(R.id.tv_title);

        mSendTV = findViewById(R.id.tv_send);
        mSendTV.setOnClickListener(v -> {
            // Nothing is sent until a place is chosen, either by default from the nearby list or
            // by a tap on a row.
            if (mSelectLocation == null) return;
            // For example, a selection at 31.2 and 121.5 gives "31.2,121.5", which is used both as
            // the map centre and as the single marker position.
            String latLng = mSelectLocation.getLatitude() + "," + mSelectLocation.getLongitude();
            // 谷歌静态地图作为位置消息的快照
            String snapshotUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + latLng + "&zoom=16&size=750x300&markers=" + latLng
                    + "&key=" + HNInitial.getSingleton().getGoogleServerKey();
            // Argument order matters here: longitude comes before latitude, both converted to
            // strings.
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()), String.valueOf(mSelectLocation.getLatitude()), snapshotUrl, mSelectLocation.getLocationName(), mSelectLocation.getAddress(), mRelativePosition, false);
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
                // Clearing the box hides the search overlay and sends no request. Any other text
                // starts a new keyword search on every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                } else {
                    mSearchLocationLayout.setVisibility(View.VISIBLE);
                    searchPoi(s.toString());
                }
            }
        });

        mMapView = findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // The map arrives asynchronously and may come before or after the Places fix. Both paths
        // call moveToCurrentLocation, so whichever finishes second actually moves the camera.
        mMapView.getMapAsync(googleMap -> {
            mGoogleMap = googleMap;
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // Enabling the my-location layer throws SecurityException without location permission.
            // The map still works in that case, only without the layer.
            try {
                mGoogleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Logger.e(TAG + ", no location permission");
            }
            moveToCurrentLocation();
        });

        // Recentres on the last Places fix and does nothing until one exists.
        findViewById(R.id.iv_current_loc).setOnClickListener(v -> moveToCurrentLocation());

        RecyclerView locationRecycler = findViewById(R.id.recycler_location);
        locationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        // A single divider decoration, a 0.5dp line in color_eeeeee, is shared by both lists.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        locationRecycler.addItemDecoration(itemDecoration);
        mLocationAdapter = new SendLocationAdapter(mContext);
        locationRecycler.setAdapter(mLocationAdapter);
        // A tap only records the selection; nothing is sent until tv_send is pressed.
        mLocationAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        RecyclerView locationSearchRecycler = findViewById(R.id.recycler_location_search);
        locationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        locationSearchRecycler.addItemDecoration(itemDecoration);
        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        locationSearchRecycler.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.setOnClickItemListener(location -> mSelectLocation = location);

        // Looked up last, but the text watcher touches it only when the user types, which happens
        // after initView has returned.
        mSearchLocationLayout = findViewById(R.id.layout_search_location);
    }

    public void refreshText() {
        // Reads the stored language pack JSON. If it is missing or has no site config, the labels
        // keep the text set in the layout.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) return;
        mTitleTV.setText(textSiteConfigResp.getTextSendLocation());
        mCancelTV.setText(textSiteConfigResp.getTextCancel());
        mSendTV.setText(textSiteConfigResp.getTextSend());
        mSearchET.setHint(textSiteConfigResp.getTextSearchLocation());
    }

    private void moveToCurrentLocation() {
        // A map that is not ready yet, or a position still at 0,0, is ignored, so the camera never
        // jumps to 0,0 before a real fix. Zoom 17 is used for every recentre.
        if (mGoogleMap == null || (mCurrentLatitude == 0 && mCurrentLongitude == 0)) return;
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLatitude, mCurrentLongitude), 17));
    }

    /**
     * 由 Places 得到当前位置，再搜索附近的地址
     */
    private void startGoogleLocate() {
        // Only LAT_LNG is requested, because the place is used just for its coordinates.
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(Collections.singletonList(Place.Field.LAT_LNG));
        Places.createClient(this).findCurrentPlace(request).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.e(TAG + ", google locate failed");
                return;
            }
            FindCurrentPlaceResponse response = task.getResult();
            // The most likely place is taken as the current position. A failed, null or empty
            // response leaves the position unknown and the nearby list empty.
            if (response == null || response.getPlaceLikelihoods().isEmpty()) return;
            LatLng latLng = response.getPlaceLikelihoods().get(0).getPlace().getLatLng();
            if (latLng == null) return;
            mCurrentLatitude = latLng.latitude;
            mCurrentLongitude = latLng.longitude;
            moveToCurrentLocation();
            // The nearby search needs the coordinates stored just above, so it runs only after a
            // successful fix.
            searchNearBy();
        });
    }

    private void searchNearBy() {
        String key = HNInitial.getSingleton().getGoogleServerKey();
        mGoogleMapClientFactory.getGoogleLocationList(mCurrentLatitude, mCurrentLongitude, SEARCH_RADIUS, key, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Results are parsed with the "vicinity" field as the address and copied into a
                // mutable list before the main list is refreshed.
                List<Location> locationList = new ArrayList<>(GoogleLocationActivity.parsePlaces(data, "vicinity", mCurrentLatitude, mCurrentLongitude));
                mLocationAdapter.refresh(locationList);
                // The first result becomes the default selection, so Send works without a tap.
                if (!locationList.isEmpty()) {
                    mSelectLocation = locationList.get(0);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", google nearby failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void searchPoi(String keyword) {
        String key = HNInitial.getSingleton().getGoogleServerKey();
        mGoogleMapClientFactory.getGoogleSearchLocationList(keyword, mCurrentLatitude, mCurrentLongitude, SEARCH_RADIUS, key, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Replies can arrive out of order while the user types. A reply whose keyword no
                // longer matches the box is dropped, so a late reply for "caf" cannot overwrite
                // the results for "cafe".
                if (!keyword.equals(mSearchET.getText().toString())) return;
                // Keyword results use "formatted_address" as the address and go through
                // refreshSearch instead of refresh.
                mLocationSearchAdapter.refreshSearch(GoogleLocationActivity.parsePlaces(data, "formatted_address", mCurrentLatitude, mCurrentLongitude));
            }

            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", google search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }
}
