/*
 * Builds the mall home header from one inflated layout, with these sections: a hot-keyword strip,
 * an auto banner, four small ads, a horizontally scrolling category row with a moving thumb, a
 * news flipper and a points-mall entry image. Each refresh method takes server data for one
 * section, pushes it into that section's view or adapter, and wires the section's clicks back to
 * the single listener field. Click handlers read the listener only when tapped, so
 * setOnClickViewListener may be called before or after the refresh calls. The refresh methods use
 * views found in initView, which every constructor runs.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MallNewsResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.home.adapter.FuncAdapter;
import cn.calsaza.uikit.ui.mall.adapter.MallHotKeywordAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头部导航
 */
public class MallTopNavLayout extends LinearLayout {

    private final String TAG = MallTopNavLayout.class.getSimpleName();

    private Context mContext;
    private RecyclerView mHotKeywordRecycler;
    private MallHotKeywordAdapter mHotKeywordAdapter;
    private MallAutoBannerLayout mBannerLayout;
    private MallTopFourAdsLayout mMallTopFourAdsLayout;
    private RecyclerView mCommodityCategoryRecycler;
    private FuncAdapter mCommodityCategoryAdapter;
    private TopNewsLayout mNewsLayout;
    private AdvDraweeViewLayout mIntegralMallBannerIV;
    /**
     * Receives every link click from all sections, plus the "more category" click. It may stay
     * null, and then clicks are ignored.
     */
    private OnClickTopNavListener listener;

    /**
     * Thumb of the custom scroll indicator under the category row. It is found at the end of
     * initView but is only read by the scroll listener, which fires after layout.
     */
    private View scrollLineView;

    public MallTopNavLayout(Context context) {
        this(context, null);
    }

    public MallTopNavLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both end here, so the layout is inflated and wired once, however
     * the view is created.
     */
    public MallTopNavLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's children to this view and returns this,
        // so view is this layout itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_mall_top_nav, this);
        // Makes the header's own background drawable fully transparent.
        view.getBackground().setAlpha(0);
        mHotKeywordRecycler = view.findViewById(R.id.recycler_hot_keyword);
        // Nested scrolling is off so vertical drags go to the enclosing scroll container rather
        // than to this horizontal list.
        mHotKeywordRecycler.setNestedScrollingEnabled(false);
        mHotKeywordRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mHotKeywordAdapter = new MallHotKeywordAdapter(mContext);
        mHotKeywordRecycler.setAdapter(mHotKeywordAdapter);
        mBannerLayout = view.findViewById(R.id.layout_banner);
        mMallTopFourAdsLayout = view.findViewById(R.id.layout_top_four_ads);
        mCommodityCategoryRecycler = view.findViewById(R.id.recycler_commodity_category);
        mCommodityCategoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Maps how far the row has scrolled to a thumb shift of 0 to 10dp. Example: range
                // 2000px, extent 1000px, offset 500px and density 3 give dx1 30px and a shift of
                // 30*500/1000 = 15px. At the far end the offset equals range minus extent, and the
                // shift is the full 30px.
                int totalScrollRange = mCommodityCategoryRecycler.computeHorizontalScrollRange();
                int currentScrollRange = mCommodityCategoryRecycler.computeHorizontalScrollExtent();
                int scrollOffset = mCommodityCategoryRecycler.computeHorizontalScrollOffset();
                // 滚动条指示器按滚动比例平移，最大平移10dp
                int maxScrollOffset = totalScrollRange - currentScrollRange;
                // When all categories fit in view, the range equals the extent; returning here
                // avoids dividing by zero.
                if (maxScrollOffset <= 0) return;
                int dx1 = DensityUtil.dip2px(mContext, 10f);
                // Multiplying before dividing keeps precision in integer math. Dividing first
                // would truncate the ratio to 0 for every offset short of the end.
                int dx2 = dx1 * scrollOffset / maxScrollOffset;
                scrollLineView.setTranslationX(dx2);
            }
        });
        mCommodityCategoryRecycler.setNestedScrollingEnabled(false);
        mCommodityCategoryRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // Both divider paints are transparent, so the decoration takes up width (20.5dp and 20dp
        // strokes) without drawing anything visible.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20.5f));

        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 20f));
        edgePaint.setColor(ResourceUtils.getColor(mContext,R.color.transparent));

        VerticalDividerItemDecoration build = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .edgePaint(edgePaint)
                .showLastDivider(true)
                .build();
        mCommodityCategoryRecycler.addItemDecoration(build);

        mCommodityCategoryAdapter = new FuncAdapter(mContext, 5);
        mCommodityCategoryRecycler.setAdapter(mCommodityCategoryAdapter);
        mNewsLayout = view.findViewById(R.id.layout_news);
        mIntegralMallBannerIV = view.findViewById(R.id.iv_integral_mall_banner);
        scrollLineView = view.findViewById(R.id.view_commodity_category_thumb);

    }

    public MallAutoBannerLayout getTopBanner() {
        return mBannerLayout;
    }

    /**
     * 热门搜索
     * @param dataList 热门搜索列表
     */
    public void refreshHotKeyword(List<HotSearchResp> dataList) {
        // A null or empty list hides the whole keyword strip; a later non-empty call shows it
        // again.
        if (dataList == null || dataList.isEmpty()) {
            mHotKeywordRecycler.setVisibility(View.GONE);
            return;
        }
        mHotKeywordRecycler.setVisibility(View.VISIBLE);
        mHotKeywordAdapter.refresh(dataList);
        // The item passed back is cast to HotSearchResp, and only its URL is forwarded.
        mHotKeywordAdapter.setOnClickHotKeywordListener((view, position, item) -> {
            HotSearchResp obj = (HotSearchResp) item;
            if (listener != null) listener.onClickLink(obj.getUrl());
        });
    }

    /**
     * 顶部轮播
     * @param dataList banner链接列表
     */
    public void refreshTopBannerList(List<Banner> dataList) {
        // Only null is skipped; an empty list is still handed to the banner.
        if(dataList == null) return;
        mBannerLayout.refreshBannerWithFresh(dataList, false);
        mBannerLayout.setOnClickBannerListener(link -> {
            if (listener != null) listener.onClickLink(link);
        });
    }

    /**
     * 顶部四个小广告
     * @param dataList 广告列表
     */
    public void refreshTopFourAds(List<ImageAdResp> dataList) {
        if(dataList == null) return;
        mMallTopFourAdsLayout.refreshCellAds(dataList);
        mMallTopFourAdsLayout.setOnClickAdsListener(link -> {
            if (listener != null) listener.onClickLink(link);
        });
    }

    /**
     * 商品分类列表
     * @param dataList 商品分类列表
     */
    public void refreshCommodityCategoryList(List<FuncResp> dataList) {
        if(dataList == null) return;
        mCommodityCategoryAdapter.refresh(dataList);
        // The lambda keeps this call's dataList, so positions map to the latest list given. The
        // last position reports "more category" instead of its own URL: with 10 categories,
        // tapping position 9 calls onClickMoreCategory, while positions 0 to 8 open their URLs.
        mCommodityCategoryAdapter.setOnClickFuncListener((view, position) -> {
            if (listener != null) {
                FuncResp obj = dataList.get(position);
                if (position == dataList.size() - 1) {
                    listener.onClickMoreCategory();
                } else {
                    listener.onClickLink(obj.getUrl());
                }
            }
        });
    }

    /**
     * 商城新闻列表
     * @param activity 活动对象
     * @param dataList 新闻链接列表
     */
    public void refreshMallNews(@NonNull Activity activity, List<MallNewsResp> dataList) {
        // Null or empty input returns early and leaves the flipper's previous items in place.
        if (dataList == null || dataList.isEmpty()) return;
        List<TopNewsInfo> list = new ArrayList<>();
        for (MallNewsResp obj : dataList) {
            list.add(
                    new TopNewsInfo(
                            obj.getTitle(),
                            new String[]{obj.getType()},
                            obj.getNewsCover(),
                            obj.getUrl()
                    )
            );
        }
        mNewsLayout.refreshTopNewsFlipper(activity, list);
        mNewsLayout.setOnClickCityTopListener(link -> {
            if (listener != null) listener.onClickLink(link);
        });
    }

    /**
     * 积分商城入口
     * @param integralBanner 积分商城入口配置
     */
    public void refreshIntegralMallBanner(Banner integralBanner) {
        // A null banner leaves the entry image and its old click handler untouched.
        if (integralBanner == null) return;
        mIntegralMallBannerIV.refreshAdv(
                integralBanner.getBannerUrl(),
                integralBanner.isShowAdvTag(),
                integralBanner.getAdvTagPosition()
        );
        mIntegralMallBannerIV.setOnClickListener(view -> {
            // The click uses the banner passed to this call, so each refresh replaces the target
            // link.
            if (listener != null) listener.onClickLink(integralBanner.getLink());
        });
    }

    /**
     * 设置点击监听
     * @param listener listener
     */
    public void setOnClickViewListener(OnClickTopNavListener listener) {
        this.listener = listener;
    }


    public void refreshText() {

    }

    /**
     * Adds one callback to the link listener, fired for the last category item.
     */
    public interface OnClickTopNavListener extends OnClickLinkListener {
        void onClickMoreCategory();
    }
}
