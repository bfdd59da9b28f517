/*
 * Shows a horizontal list of nine fixed video filters and posts the alias of a tapped filter on
 * the default EventBus. The constructor order matters. initData fills mFilterList, initView builds
 * the RecyclerView and hands that list to the adapter, and refreshText replaces the display names
 * from the stored multi-language JSON before refreshing the adapter again. Each VideoFilter gets
 * its localized text by matching its alias, so the aliases must stay distinct.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.VideoFilter;
import cn.calsaza.uikit.ui.dynamic.dialog.FilterAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SVFilterView extends LinearLayout {

    //被选择过的视频美颜滤镜
    private String mSelectFilterAlias = "";
    //上次选择过的美颜滤镜下标
    private int mLastFilterIndex = 0;
    private RecyclerView filterRecycler;
    private FilterAdapter mFilterAdapter;
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    /**
     * Alias of the first entry, the only one initData builds with the final constructor argument
     * set to true.
     */
    public static final String FILTER_ALIAS_ORIGINAL = "";
    /**
     * Aliases of the other eight entries; refreshText matches on them to choose each display name.
     */
    private final String FILTER_ALIAS_CHIHUANG = "chihuang";
    private final String FILTER_ALIAS_FENTAO = "fentao";
    private final String FILTER_ALIAS_HAILAN = "hailan";
    private final String FILTER_ALIAS_HONGRUN = "hongrun";
    private final String FILTER_ALIAS_HUIBAI = "huibai";
    private final String FILTER_ALIAS_JINGDIAN = "jingdian";
    private final String FILTER_ALIAS_MAICHA = "maicha";
    private final String FILTER_ALIAS_NONGLIE = "nonglie";
    private Context mContext;

    public SVFilterView(Context context) {
        this(context, null);
    }

    public SVFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // initData must run before initView, which passes mFilterList to the adapter, and
        // refreshText needs the adapter that initView creates.
        initData();
        initView();

        refreshText();
    }

    /**
     * 设置选中的美颜滤镜
     */
    public void setFilterName(String filterAlias) {
        // Only stores the alias; the list and the adapter are left as they are.
        mSelectFilterAlias = filterAlias;
    }

    /**
     * Applies to the RecyclerView alone, not to this container.
     */
    public void setVisible(int visibility) {
        filterRecycler.setVisibility(visibility);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_filter, this);
        filterRecycler = inflate.findViewById(R.id.recycler_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Both paints use the transparent colour, so whatever the decoration draws stays
        // invisible; the inner paint has a 20dp stroke and the edge paint a 32dp one.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 32));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration dividerItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .edgePaint(edgePaint)
                .showLastDivider(true)
                .build();
        filterRecycler.addItemDecoration(dividerItemDecoration);

        mFilterAdapter = new FilterAdapter(mContext);
        filterRecycler.setAdapter(mFilterAdapter);

        // This first refresh shows the names from string resources; refreshText may replace them
        // right after.
        mFilterAdapter.refresh(mFilterList);
        // Each tap posts a new EventOnSelectFilter carrying the tapped entry's alias; position and
        // model are not used.
        mFilterAdapter.setListener((position, model, data) -> {
            EventBus.getDefault().post(new EventOnSelectFilter(data.getFilterAlias()));
        });
    }

    /**
     * 设置滤镜的数据
     */
    private void initData() {
        // Names from string resources act as the fallback when refreshText finds no site config;
        // the order of the adds sets the on-screen order.
        VideoFilter originalFilter = new VideoFilter(FILTER_ALIAS_ORIGINAL, mContext.getString(R.string.img_original), R.drawable.img_filter_original, true);
        VideoFilter filter1 = new VideoFilter(FILTER_ALIAS_CHIHUANG, mContext.getString(R.string.img_chihuang), R.drawable.img_filter_qiangwei, false);
        VideoFilter filter2 = new VideoFilter(FILTER_ALIAS_FENTAO, mContext.getString(R.string.img_fentao), R.drawable.img_filter_guowang, false);
        VideoFilter filter3 = new VideoFilter(FILTER_ALIAS_HAILAN, mContext.getString(R.string.img_hailan), R.drawable.img_filter_kekou, false);
        VideoFilter filter4 = new VideoFilter(FILTER_ALIAS_HONGRUN, mContext.getString(R.string.img_hongrun), R.drawable.img_filter_qingxin, false);
        VideoFilter filter5 = new VideoFilter(FILTER_ALIAS_HUIBAI, mContext.getString(R.string.img_huibai), R.drawable.img_filter_qingxin, false);
        VideoFilter filter6 = new VideoFilter(FILTER_ALIAS_JINGDIAN, mContext.getString(R.string.img_jingdian), R.drawable.img_filter_qingxin, false);
        VideoFilter filter7 = new VideoFilter(FILTER_ALIAS_MAICHA, mContext.getString(R.string.img_maicha), R.drawable.img_filter_qingxin, false);
        VideoFilter filter8 = new VideoFilter(FILTER_ALIAS_NONGLIE, mContext.getString(R.string.img_nonglie), R.drawable.img_filter_qingxin, false);

        mFilterList.add(originalFilter);
        mFilterList.add(filter1);
        mFilterList.add(filter2);
        mFilterList.add(filter3);
        mFilterList.add(filter4);
        mFilterList.add(filter5);
        mFilterList.add(filter6);
        mFilterList.add(filter7);
        mFilterList.add(filter8);

        // Finds the index of the first entry whose alias equals mSelectFilterAlias; without a
        // match, mLastFilterIndex keeps 0.
        for (int i = 0; i < mFilterList.size(); i++) {
            VideoFilter videoFilterBean = mFilterList.get(i);
            if (mSelectFilterAlias.equals(videoFilterBean.getFilterAlias())) {
                mLastFilterIndex = i;
                break;
            }
        }
    }


    /**
     * 刷新语言文字
     */
    private void refreshText() {
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguage, MultiLanguageTextResp.class);
        // A null parse result or a missing site config ends the method early, leaving the resource
        // names from initData.
        @Nullable TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        // The checks are independent ifs, but because the aliases differ, each entry receives at
        // most one name.
        for (VideoFilter videoFilter : mFilterList) {
            if (FILTER_ALIAS_ORIGINAL.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextImgOriginal());
            }
            if (FILTER_ALIAS_CHIHUANG.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextChiHuang());
            }
            if (FILTER_ALIAS_FENTAO.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextFenTao());
            }
            if (FILTER_ALIAS_HAILAN.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextHaiLan());
            }
            if (FILTER_ALIAS_HONGRUN.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextHongRun());
            }
            if (FILTER_ALIAS_HUIBAI.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextHuiBai());
            }
            if (FILTER_ALIAS_JINGDIAN.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextJingDian());
            }
            if (FILTER_ALIAS_MAICHA.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextMaiCha());
            }
            if (FILTER_ALIAS_NONGLIE.equals(videoFilter.getFilterAlias())) {
                videoFilter.setFilterName(textSiteConfigResp.getTextNongLie());
            }
        }

        // Submits the same list again so the adapter shows the replaced names.
        mFilterAdapter.refresh(mFilterList);
    }
}
