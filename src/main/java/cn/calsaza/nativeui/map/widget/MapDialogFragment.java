/*
 * Bottom-anchored dialog that offers navigation to one coordinate through up to three external map
 * apps. newInstance packs the title, coordinates and per-app visibility flags into the arguments,
 * and onCreate unpacks them into fields. onCreateDialog then builds the views, applies localized
 * labels and pins the window to the bottom of the screen. Each visible button builds a map URI
 * from the shared title and coordinates and starts an activity for it.
 */
package cn.calsaza.nativeui.map.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.util.Locale;

public class MapDialogFragment extends DialogFragment {

    private TextView baiduTV;

    private TextView gaoDeTV;

    private TextView googleTV;

    private TextView titleTV;

    private boolean mIsShowBaidu;

    private boolean mIsShowGaoDe;

    private boolean mIsShowGoogle;

    private double mLatitude;

    private double mLongitude;

    private String mTitle;

    private static final String EXTRA_MAP_TITLE = "cn.calsaza.nativeui.map.widget.mapTitle";

    private static final String EXTRA_LATITUDE = "cn.calsaza.nativeui.map.widget.latitude";

    private static final String EXTRA_LONGITUDE = "cn.calsaza.nativeui.map.widget.longitude";

    private static final String EXTRA_IS_SHOW_BAIDU = "cn.calsaza.nativeui.map.widget.baidu";

    private static final String EXTRA_IS_SHOW_GAODE = "cn.calsaza.nativeui.map.widget.gaode";

    private static final String EXTRA_IS_SHOW_GOOGLE = "cn.calsaza.nativeui.map.widget.google";



    /**
     * Arguments survive fragment re-creation, unlike constructor fields, so every value the dialog
     * needs is stored here. The keys must match the ones read in initData.
     */
    public static MapDialogFragment newInstance(String title, double latitude, double longitude,
                                                boolean isShowBaidu, boolean isShowGaoDe,
                                                boolean isShowGoogle) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MAP_TITLE, title);
        args.putDouble(EXTRA_LATITUDE, latitude);
        args.putDouble(EXTRA_LONGITUDE, longitude);
        args.putBoolean(EXTRA_IS_SHOW_BAIDU, isShowBaidu);
        args.putBoolean(EXTRA_IS_SHOW_GAODE, isShowGaoDe);
        args.putBoolean(EXTRA_IS_SHOW_GOOGLE, isShowGoogle);

        MapDialogFragment fragment = new MapDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateDialog, so the fields are already filled when initView and the
        // skip methods read them.
        initData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        // The decor view serves only as the parent for resolving layout parameters; attachToRoot
        // is false, and setContentView attaches the view below.
        ViewGroup container = null;
        if (window != null) {
            container = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_map, container, false);

        initView(view);
        refreshText();

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        setLocation(dialog);

        return dialog;
    }

    /**
     * Anchors the dialog window to the bottom of the screen, full width and as tall as its
     * content. If there is no window, the dialog is left unchanged.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Reads back what newInstance stored. A missing key falls back to an empty title, 0 for each
     * coordinate, and every map button shown.
     */
    private void initData() {
        Bundle bundle = getArguments();
        mTitle = bundle.getString(EXTRA_MAP_TITLE, "");
        mLatitude = bundle.getDouble(EXTRA_LATITUDE, 0);
        mLongitude = bundle.getDouble(EXTRA_LONGITUDE, 0);
        mIsShowBaidu = bundle.getBoolean(EXTRA_IS_SHOW_BAIDU, true);
        mIsShowGaoDe = bundle.getBoolean(EXTRA_IS_SHOW_GAODE, true);
        mIsShowGoogle = bundle.getBoolean(EXTRA_IS_SHOW_GOOGLE, true);
    }

    private void initView(View view) {
        titleTV = view.findViewById(R.id.tv_map_title);
        titleTV.setText(getString(R.string.map_title, mTitle));

        baiduTV = view.findViewById(R.id.tv_baidu);
        baiduTV.setOnClickListener((v) -> {
            skipToBaidu();
        });
        baiduTV.setVisibility(mIsShowBaidu ? View.VISIBLE : View.GONE);


        gaoDeTV = view.findViewById(R.id.tv_gaode);
        gaoDeTV.setOnClickListener((v) -> {
            skipToGaoDe();
        });
        gaoDeTV.setVisibility(mIsShowGaoDe ? View.VISIBLE : View.GONE);


        googleTV = view.findViewById(R.id.tv_google);
        googleTV.setOnClickListener((v) -> {
            skipToGoogle();
        });
        googleTV.setVisibility(mIsShowGoogle ? View.VISIBLE : View.GONE);
    }

    /**
     * Overwrites the button labels and the title from the cached multi-language JSON. It returns
     * without change when there is no activity, when parsing yields null, or when the site config
     * is missing, leaving the resource-based text in place. Each null label becomes an empty
     * string. Because it writes to the text views, initView must have run first.
     */
    public void refreshText()  {
        if (getActivity() == null) {
            return;
        }
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp response = gson.fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp resp = response == null ? null : response.getSiteConfig();

        if (resp == null) {
            return;
        }

        baiduTV.setText(resp.getTextBaiduMap() == null ? "" : resp.getTextBaiduMap());
        gaoDeTV.setText(resp.getTextGaodeMap() == null ? "" : resp.getTextGaodeMap());
        googleTV.setText(resp.getTextGoogleMap() == null ? "" : resp.getTextGoogleMap());
        // The server text is the format pattern and mTitle is its argument. For example, the
        // pattern "Go to %s" with the title "Park" gives "Go to Park". A null pattern yields an
        // empty title.
        titleTV.setText(String.format(Locale.getDefault(), resp.getTextNaviSomeWhere() != null ? resp.getTextNaviSomeWhere() : "", mTitle));
    }

    /**
     * The destination name and latitude,longitude are spliced into the URI as given. The intent
     * carries only data, so the system picks whichever app handles that scheme.
     */
    private void skipToBaidu() {
        Intent intent  = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?destination=name:"
                + mTitle + "|latlng:" + mLatitude + "," + mLongitude
                + "&mode=driving&src=andr.baidu.openAPIdemo"));

        startActivity(intent);
    }

    /**
     * Same pattern as skipToBaidu but with this app's route URI: dlat and dlon carry the
     * coordinates and dname carries the title.
     */
    private void skipToGaoDe() {
        String skipPath = "amapuri://route/plan/?&sourceApplication=示例应用&sid=BGVIS1&sname=我的位置&did=BGVIS2&dlat="
                + mLatitude + "&dlon=" + mLongitude + "&dname=" + mTitle + "&dev=0&t=0";
        Intent intent = new Intent();
        intent.setData(Uri.parse(skipPath));
        startActivity(intent);
    }

    /**
     * Pinned to the Google Maps package and started only if that package resolves the intent, so
     * nothing happens when it is not installed.
     */
    private void skipToGoogle() {
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?&daddr=" + mLatitude + "," + mLongitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }




}
