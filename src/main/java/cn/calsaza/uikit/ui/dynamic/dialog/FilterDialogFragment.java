/*
 * Shows a bottom sheet dialog with a horizontal row of video filters and reports the user's picks
 * through EventBus. The caller passes the current filter alias in through newInstance, and
 * onCreate reads it back. onCreateDialog then builds the filter list, finds the index of that
 * alias, creates the adapter with that row preselected, and swaps in localized names. Tapping a
 * filter posts EventOnSelectFilter with that filter's alias. Cancelling the dialog posts
 * EventOnShortVideoDialogCancel.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.VideoFilter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态 | 发布 | 滤镜框
 */
public class FilterDialogFragment extends DialogFragment {
    /**
     * Argument key under which newInstance stores the alias and onCreate reads it back.
     */
    private static final String EXTRA_FILTER_ALIAS = "FilterDialogFragment.filterName";

    /**
     * Alias of the unfiltered option, which is the first list entry. It is also the fallback when
     * no alias is passed in.
     */
    public static final String FILTER_ALIAS_ORIGINAL = "";

    private final String FILTER_ALIAS_CHIHUANG = "chihuang";
    private final String FILTER_ALIAS_FENTAO = "fentao";
    private final String FILTER_ALIAS_HAILAN = "hailan";
    private final String FILTER_ALIAS_HONGRUN = "hongrun";
    private final String FILTER_ALIAS_HUIBAI = "huibai";
    private final String FILTER_ALIAS_JINGDIAN = "jingdian";
    private final String FILTER_ALIAS_MAICHA = "maicha";
    private final String FILTER_ALIAS_NONGLIE = "nonglie";


    /**
     * Set from getActivity() in onCreateDialog, before setLocation and initView use it to convert
     * dp values.
     */
    private Context mContext;
    private FilterAdapter mFilterAdapter;
    /**
     * Filled once by initData, in display order. The adapter and refreshText both work on these
     * same VideoFilter objects.
     */
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    // 已选中的滤镜别名
    private String mSelectFilterAlias;

    /**
     * Position in mFilterList of the alias passed in. It stays 0, the original option, when no
     * entry matches.
     */
    private int mLastFilterIndex = 0;


    /**
     * The alias travels in the fragment arguments, so it can be read again when the fragment is
     * recreated.
     */
    public static FilterDialogFragment newInstance(String filterName) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILTER_ALIAS, filterName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString with a default also returns the default when the stored value is
            // null. This keeps mSelectFilterAlias non-null for the equals call in initData.
            mSelectFilterAlias = bundle.getString(EXTRA_FILTER_ALIAS, FILTER_ALIAS_ORIGINAL);
        } else {
            mSelectFilterAlias = FILTER_ALIAS_ORIGINAL;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passed only so inflate can build layout params for the root view. attachToRoot is false,
        // so the view is attached later by setContentView.
        ViewGroup rootView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            rootView = (ViewGroup) window.getDecorView();
            // 设置动画
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Slide animation style for showing and hiding the window. setLocation later writes
            // these same attributes back.
            layoutParams.windowAnimations = R.style.translationDialogAnim;
        }
        mContext = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_filter, rootView, false);
        // Order matters here. initData must fill mFilterList and mLastFilterIndex before initView
        // hands them to the adapter. refreshText must run after initView, because it calls
        // mFilterAdapter.refresh.
        initData();
        initView(view);
        refreshText();
        dialog.setContentView(view);
        // Touching outside cancels the dialog, which goes through onCancel and posts the cancel
        // event.
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    /**
     * Pins the window to the bottom of the screen at full width and a fixed height of 120 dp.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dip2px(mContext, 120);
        window.setAttributes(layoutParams);
    }

    private void initView(@NonNull View view) {
        // 滤镜列表
        RecyclerView filterRV = view.findViewById(R.id.recycler_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterRV.setLayoutManager(layoutManager);
        // Transparent paints, so the dividers only add space: 20 dp between items and 32 dp at the
        // edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 32));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        filterRV.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .edgePaint(edgePaint)
                .showLastDivider(true)
                .build());
        mFilterAdapter = new FilterAdapter(getActivity());
        filterRV.setAdapter(mFilterAdapter);
        mFilterAdapter.refresh(mFilterList);
        // Highlights the entry matched in initData. For an alias of "hailan" the index is 3.
        mFilterAdapter.selectFilter(mLastFilterIndex);
        // Only posts the chosen alias. The fragment does not update mSelectFilterAlias, so the
        // listener of EventOnSelectFilter must apply the filter.
        mFilterAdapter.setListener((index, type, bean) -> EventBus.getDefault().post(new EventOnSelectFilter(bean.getFilterAlias())));
    }


    private void initData() {
        // Names come from string resources first, and refreshText may overwrite them. Only this
        // original entry is built with the flag set to true.
        VideoFilter filterOriginal = new VideoFilter(FILTER_ALIAS_ORIGINAL, getString(R.string.img_original), R.drawable.img_filter_original, true);
        VideoFilter filterChihuang = new VideoFilter(FILTER_ALIAS_CHIHUANG, getString(R.string.img_chihuang), R.drawable.img_filter_qiangwei, false);
        VideoFilter filterFentao = new VideoFilter(FILTER_ALIAS_FENTAO, getString(R.string.img_fentao), R.drawable.img_filter_guowang, false);
        VideoFilter filterHailan = new VideoFilter(FILTER_ALIAS_HAILAN, getString(R.string.img_hailan), R.drawable.img_filter_kekou, false);
        VideoFilter filterHongrun = new VideoFilter(FILTER_ALIAS_HONGRUN, getString(R.string.img_hongrun), R.drawable.img_filter_qingxin, false);
        VideoFilter filterHuibai = new VideoFilter(FILTER_ALIAS_HUIBAI, getString(R.string.img_huibai), R.drawable.img_filter_qingxin, false);
        VideoFilter filterJingdian = new VideoFilter(FILTER_ALIAS_JINGDIAN, getString(R.string.img_jingdian), R.drawable.img_filter_qingxin, false);
        VideoFilter filterMaicha = new VideoFilter(FILTER_ALIAS_MAICHA, getString(R.string.img_maicha), R.drawable.img_filter_qingxin, false);
        VideoFilter filterNonglie = new VideoFilter(FILTER_ALIAS_NONGLIE, getString(R.string.img_nonglie), R.drawable.img_filter_qingxin, false);
        mFilterList.add(filterOriginal);
        mFilterList.add(filterChihuang);
        mFilterList.add(filterFentao);
        mFilterList.add(filterHailan);
        mFilterList.add(filterHongrun);
        mFilterList.add(filterHuibai);
        mFilterList.add(filterJingdian);
        mFilterList.add(filterMaicha);
        mFilterList.add(filterNonglie);

        // Linear search that stops at the first alias equal to mSelectFilterAlias. An unknown
        // alias leaves mLastFilterIndex at 0.
        for (int i = 0; i < mFilterList.size(); i++) {
            VideoFilter filter = mFilterList.get(i);
            if (mSelectFilterAlias.equals(filter.getFilterAlias())) {
                mLastFilterIndex = i;
                break;
            }
        }
    }


    /**
     * 刷新多语言配置
     */
    private void refreshText() {
        // Returns early once the fragment is detached, because the language JSON is read through
        // the activity.
        if (getActivity() == null) {
            return;
        }
        // 多语言
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        // A missing or unparsable config gives a null areaResp or a null site config. In that case
        // the method returns early and the string resource names stay in place.
        MultiLanguageTextResp areaResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = areaResp == null ? null : areaResp.getSiteConfig();
        if (textSiteConfig == null) {
            return;
        }
        // 刷新滤镜列表名称
        for (VideoFilter filter : mFilterList) {
            // 原图
            if (FILTER_ALIAS_ORIGINAL.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextImgOriginal());
            }
            // 赤黄
            if (FILTER_ALIAS_CHIHUANG.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextChiHuang());
            }
            // 粉桃
            if (FILTER_ALIAS_FENTAO.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextFenTao());
            }
            // 海蓝
            if (FILTER_ALIAS_HAILAN.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextHaiLan());
            }
            // 红润
            if (FILTER_ALIAS_HONGRUN.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextHongRun());
            }
            // 灰白
            if (FILTER_ALIAS_HUIBAI.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextHuiBai());
            }
            // 经典
            if (FILTER_ALIAS_JINGDIAN.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextJingDian());
            }
            // 麦茶
            if (FILTER_ALIAS_MAICHA.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextMaiCha());
            }
            // 浓烈
            if (FILTER_ALIAS_NONGLIE.equals(filter.getFilterAlias())) {
                filter.setFilterName(textSiteConfig.getTextNongLie());
            }
        }
        // Rebinds the adapter so the changed names appear. initView must have run first, because
        // mFilterAdapter is set there.
        mFilterAdapter.refresh(mFilterList);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Lets other components react when the user dismisses the dialog by touching outside or
        // pressing back.
        EventBus.getDefault().post(new EventOnShortVideoDialogCancel());
    }
}
