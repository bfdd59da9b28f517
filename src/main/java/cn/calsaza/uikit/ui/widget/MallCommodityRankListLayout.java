/*
 * Custom LinearLayout that shows a commodity ranking: a title, four rank tabs in a grid, the top
 * three items (each with a cover, a styled price and a count) and a bottom ad banner. The
 * constructor inflates the layout and loads default texts. refreshRankCommodityList fills the
 * three slots and keeps a copy of the list, which refreshText redraws after it swaps in
 * server-provided texts. Tab clicks, slot clicks and banner clicks all go to the single
 * OnClickRankListener, which is checked at click time, so it may be set before or after data
 * arrives.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.mall.adapter.CommodityRankAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Desc 商品排行列表控件
 */
public class MallCommodityRankListLayout extends LinearLayout {
    /**
     * Rank codes reported through onRankChanged and accepted by refreshRankCommodityList;
     * RANK_POPULAR is the only one that switches the count text to the view-count format.
     */
    public static final int RANK_SALES = 1;
    public static final int RANK_SPECIAL = 2;
    public static final int RANK_HOT = 3;
    public static final int RANK_POPULAR = 4;
    private final String TAG = MallCommodityRankListLayout.class.getSimpleName();
    /**
     * Kept for inflating the layout and for string and dp lookups in later refreshes.
     */
    private Context context;
    // 最新销量榜标题TV
    private TextView mRankTitleTV;
    // "每12点更新一次"TV
    private TextView mUpdateHintTV;
    // 第一名商品封面IV
    private SimpleDraweeView mFirstCommodityCoverIV;
    // 第二名商品封面IV
    private SimpleDraweeView mSecondCommodityCoverIV;
    // 第三名商品封面IV
    private SimpleDraweeView mThirdCommodityCoverIV;
    // 第一名商品价格TV
    private TextView mFirstCommodityPriceTV;
    // 第二名商品价格TV
    private TextView mSecondCommodityPriceTV;
    // 第三名商品价格TV
    private TextView mThirdCommodityPriceTV;
    // 第一名商品销量TV
    private TextView mFirstCommoditySalesTV;
    // 第二名商品销量TV
    private TextView mSecondCommoditySalesTV;
    // 第三名商品销售TV
    private TextView mThirdCommoditySalesTV;
    // 第一名商品标签IV
    private SimpleDraweeView mFirstCommodityTagIV;
    // 第二名商品标签IV
    private SimpleDraweeView mSecondCommodityTagIV;
    // 第三名商品标签IV
    private SimpleDraweeView mThirdCommodityTagIV;
    // 排行榜recycler
    private RecyclerView mRankRecycler;
    // 排行榜Adapter
    private CommodityRankAdapter mRankAdapter;
    // 底部广告banner
    private AdvDraweeViewLayout mBottomBannerAdIV;
    // 第一名item的点击区域
    private LinearLayout mRank1Layout;
    // 第二名item的点击区域
    private LinearLayout mRank2Layout;
    // 第三名item的点击区域
    private LinearLayout mRank3Layout;
    /**
     * Single receiver for tab changes and link clicks. Each click path checks it for null, so
     * clicks made before it is set are dropped, although tab clicks still update the title.
     */
    private OnClickRankListener listener;
    // 当前的排行Code
    private int currentRankCode;
    // 当前商品排行列表-用于当用户切换语言之后刷新ui
    private List<MallCommodityItemResp> currentCommodityRankList;
    // 货币符号
    private String currency;
    // 最新销量榜文案
    private String rankCommoditySalesModel;
    /**
     * Count format used for RANK_POPULAR; unlike the sales format, refreshText never replaces it.
     */
    private String rankCommodityViewsModel;
    /**
     * The four tab names. The tab click handler compares the clicked name against them, and they
     * are always passed to the adapter in sales, special, hot, popular order, which matches
     * positions 0 to 3.
     */
    private String salesRankModel;
    private String specialRankModel;
    private String hotRankModel;
    private String popularRankModel;

    /**
     * Delegates with no attributes, so all setup happens in the three-argument constructor.
     */
    public MallCommodityRankListLayout(Context context) {
        this(context, null);
    }

    /**
     * Delegates with default style 0.
     */
    public MallCommodityRankListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The strings are loaded before initView because initView passes the tab names straight into
     * the adapter.
     */
    public MallCommodityRankListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ConfigCurrencyRealm configCurrencyRealm = AppInfoUtils.getConfigCurrency();
        // The currency symbol is read once here, with ¥ as the fallback when no currency config
        // exists, so later config changes only show in a new instance.
        currency = null == configCurrencyRealm ? "¥" : configCurrencyRealm.getSymbol();
        rankCommoditySalesModel = ResourceUtils.getString(context, R.string.mall_rank_commodity_sales);
        rankCommodityViewsModel = ResourceUtils.getString(context, R.string.view_num);
        salesRankModel = ResourceUtils.getString(context, R.string.sales_rank_list);
        specialRankModel = ResourceUtils.getString(context, R.string.special_rank_list);
        hotRankModel = ResourceUtils.getString(context, R.string.hot_rank_list);
        popularRankModel = ResourceUtils.getString(context, R.string.popular_rank_list);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so every findViewById below searches them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_commodity_rank_list, this);
        mRankTitleTV = view.findViewById(R.id.tv_rank_title);
        mUpdateHintTV = view.findViewById(R.id.tv_update_hint);
        mFirstCommodityCoverIV = view.findViewById(R.id.iv_first_commodity_cover);
        mFirstCommodityPriceTV = view.findViewById(R.id.tv_first_commodity_price);
        mFirstCommoditySalesTV = view.findViewById(R.id.tv_first_commodity_sales);
        mSecondCommodityCoverIV = view.findViewById(R.id.iv_second_commodity_cover);
        mSecondCommodityPriceTV = view.findViewById(R.id.tv_second_commodity_price);
        mSecondCommoditySalesTV = view.findViewById(R.id.tv_second_commodity_sales);
        mThirdCommodityCoverIV = view.findViewById(R.id.iv_third_commodity_cover);
        mThirdCommodityPriceTV = view.findViewById(R.id.tv_third_commodity_price);
        mThirdCommoditySalesTV = view.findViewById(R.id.tv_third_commodity_sales);
        mFirstCommodityTagIV = view.findViewById(R.id.iv_first_commodity_tag);
        // The rank badges are fixed drawables loaded through Fresco as resource URIs. They are set
        // once and clearRankSlot leaves them in place.
        Uri firstCommodityUri = UriUtil.getUriForResourceId(R.drawable.img_mall_rank_first_tag);
        mFirstCommodityTagIV.setImageURI(firstCommodityUri);
        mSecondCommodityTagIV = view.findViewById(R.id.iv_second_commodity_tag);
        Uri secondCommodityUri = UriUtil.getUriForResourceId(R.drawable.img_mall_rank_second_tag);
        mSecondCommodityTagIV.setImageURI(secondCommodityUri);
        mThirdCommodityTagIV = view.findViewById(R.id.iv_third_commodity_tag);
        Uri thirdCommodityUri = UriUtil.getUriForResourceId(R.drawable.img_mall_rank_third_tag);
        mThirdCommodityTagIV.setImageURI(thirdCommodityUri);
        // 为了使排行榜图片全部是正方形，需要使用ViewTreeObserver
        mFirstCommodityCoverIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The width is only known after layout, so the first cover's measured width is
                // used for both sides. For example, a width of 300 px gives a 300×300 cover.
                int firstCommodityCoverIVHeight = mFirstCommodityCoverIV.getWidth();
                // The cast requires each cover's parent to be a FrameLayout. The same params
                // object is then given to the second and third covers, so all three share one
                // instance and one size.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFirstCommodityCoverIV.getLayoutParams();
                layoutParams.height = firstCommodityCoverIVHeight;
                layoutParams.width = firstCommodityCoverIVHeight;
                mFirstCommodityCoverIV.setLayoutParams(layoutParams);
                mSecondCommodityCoverIV.setLayoutParams(layoutParams);
                // The listener then removes itself, so this runs once and later width changes are
                // not picked up.
                mThirdCommodityCoverIV.setLayoutParams(layoutParams);
                // 把监听移除
                mFirstCommodityCoverIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mRankRecycler = view.findViewById(R.id.recycler_rank);
        // Four columns matches the four rank names, so the tabs sit in one row.
        mRankRecycler.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        Paint dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider is drawn in a transparent colour, so no line shows; showLastDivider(false)
        // skips the divider after the last tab.
        dashedLinePaint.setColor(ResourceUtils.getColor(context, R.color.transparent));
        dashedLinePaint.setStrokeWidth(DensityUtil.dip2px(context, 0.5f));
        VerticalDividerItemDecoration dashedLineVerticalItemDecoration = new VerticalDividerItemDecoration.Builder(context).paint(dashedLinePaint).showLastDivider(false).build();
        mRankRecycler.addItemDecoration(dashedLineVerticalItemDecoration);
        // The adapter owns the tab list and reports clicks with position, code and name through
        // the listener set below.
        mRankAdapter = new CommodityRankAdapter(context);
        mRankRecycler.setAdapter(mRankAdapter);
        // 刷新数据集
        mRankAdapter.refresh(Arrays.asList(salesRankModel, specialRankModel, hotRankModel, popularRankModel));
        // 设置item的监听事件
        mRankAdapter.setOnClickItemListener((position, code, rankName) -> {
            // The title follows the clicked tab even when no listener is set. Each check below
            // matches either by position or by name and reports the code for that tab, using the
            // order sales, special, hot, popular given to refresh.
            mRankTitleTV.setText(rankName);
            if (null == listener) {
                return;
            }
            if (position == 0 || salesRankModel.equals(rankName)) {
                listener.onRankChanged(RANK_SALES);
            }
            if (position == 1 || specialRankModel.equals(rankName)) {
                listener.onRankChanged(RANK_SPECIAL);
            }
            if (position == 2 || hotRankModel.equals(rankName)) {
                listener.onRankChanged(RANK_HOT);
            }
            if (position == 3 || popularRankModel.equals(rankName)) {
                listener.onRankChanged(RANK_POPULAR);
            }
        });
        // The banner stays empty until refreshBannerAd supplies an ad.
        mBottomBannerAdIV = view.findViewById(R.id.iv_bottom_banner_ad);
        // Tap areas of the three slots. Their click listeners are replaced on each refresh and
        // removed by clearRankSlot.
        mRank1Layout = view.findViewById(R.id.layout_rank1);
        mRank2Layout = view.findViewById(R.id.layout_rank2);
        mRank3Layout = view.findViewById(R.id.layout_rank3);
    }

    /**
     * 刷新前3名商品列表
     *
     * @param rankCode
     * @param commodityRankList
     */
    public void refreshRankCommodityList(@RankCode int rankCode, List<MallCommodityItemResp> commodityRankList) {
        // The code and a copy of the list are kept so refreshText can redraw with new texts.
        // Because the list is copied, later changes to the caller's list do not alter what is
        // redrawn.
        this.currentRankCode = rankCode;
        this.currentCommodityRankList = null == commodityRankList ? new ArrayList<>() : new ArrayList<>(commodityRankList);
        // Starts as the sales format, so a code outside the four constants leaves the switch with
        // the sales format.
        String rankCommodityModel = rankCommoditySalesModel;
        switch (rankCode) {
            case RANK_SALES:
            case RANK_SPECIAL:
            case RANK_HOT:
                rankCommodityModel = rankCommoditySalesModel;
                break;
            case RANK_POPULAR:
                rankCommodityModel = rankCommodityViewsModel;
                break;
        }
        // A null or empty list clears all three slots (covers, texts and click targets) and
        // returns before any indexing.
        if (null == commodityRankList || commodityRankList.isEmpty()) {
            clearRankSlot(mFirstCommodityCoverIV, mFirstCommodityPriceTV, mFirstCommoditySalesTV, mRank1Layout);
            clearRankSlot(mSecondCommodityCoverIV, mSecondCommodityPriceTV, mSecondCommoditySalesTV, mRank2Layout);
            clearRankSlot(mThirdCommodityCoverIV, mThirdCommodityPriceTV, mThirdCommoditySalesTV, mRank3Layout);
            return;
        }
        // A list of two fills slots one and two and clears slot three. Items after the third are
        // ignored.
        int dataSize = commodityRankList.size();
        // This branch has no else because the empty case has already returned, so dataSize is at
        // least 1.
        if (dataSize >= 1) {
            MallCommodityItemResp firstCommodity = commodityRankList.get(0);
            FrescoUtils.loadImage(firstCommodity.getCover(), mFirstCommodityCoverIV);
            // The price text comes from a string resource filled with currency and special price.
            // Spans then shrink its first character to 72.22%, its second to 20%, and everything
            // from the first period to the end to 77.78%. For a 7-character text with the period
            // at index 4, the last span covers indices 4 to 6. The text must contain a period and
            // have at least two characters, because indexOf returns -1 otherwise and setSpan
            // rejects that start.
            String priceText = ResourceUtils.getString(context, R.string.resold_item_price, currency, firstCommodity.getSpecialPrice());
            SpannableString spannableString = new SpannableString(priceText);
            spannableString.setSpan(new RelativeSizeSpan(0.7222f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2000f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), priceText.indexOf("."), priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mFirstCommodityPriceTV.setText(spannableString);
            // The count format is filled with the item's sales value. For RANK_POPULAR the
            // view-count format is used, but it still receives getSales.
            mFirstCommoditySalesTV.setText(String.format(rankCommodityModel, firstCommodity.getSales()));
            // The lambda captures this item, so a click reports the URL of the item shown by the
            // latest refresh.
            mRank1Layout.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onClickLink(firstCommodity.getUrl());
                }
            });
        }
        if (dataSize >= 2) {
            MallCommodityItemResp secondCommodity = commodityRankList.get(1);
            FrescoUtils.loadImage(secondCommodity.getCover(), mSecondCommodityCoverIV);
            // Same price styling as the first slot, with the same period requirement.
            String priceText = ResourceUtils.getString(context, R.string.resold_item_price, currency, secondCommodity.getSpecialPrice());
            SpannableString spannableString = new SpannableString(priceText);
            spannableString.setSpan(new RelativeSizeSpan(0.7222f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2000f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), priceText.indexOf("."), priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mSecondCommodityPriceTV.setText(spannableString);
            mSecondCommoditySalesTV.setText(String.format(rankCommodityModel, secondCommodity.getSales()));
            mRank2Layout.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onClickLink(secondCommodity.getUrl());
                }
            });
        } else {
            // With fewer than two items the slot is cleared, so an item from a previous rank does
            // not linger.
            clearRankSlot(mSecondCommodityCoverIV, mSecondCommodityPriceTV, mSecondCommoditySalesTV, mRank2Layout);
        }
        if (dataSize >= 3) {
            MallCommodityItemResp thirdCommodity = commodityRankList.get(2);
            FrescoUtils.loadImage(thirdCommodity.getCover(), mThirdCommodityCoverIV);
            // Same price styling as the first slot, with the same period requirement.
            String priceText = ResourceUtils.getString(context, R.string.resold_item_price, currency, thirdCommodity.getSpecialPrice());
            SpannableString spannableString = new SpannableString(priceText);
            spannableString.setSpan(new RelativeSizeSpan(0.7222f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2000f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), priceText.indexOf("."), priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mThirdCommodityPriceTV.setText(spannableString);
            mThirdCommoditySalesTV.setText(String.format(rankCommodityModel, thirdCommodity.getSales()));
            mRank3Layout.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onClickLink(thirdCommodity.getUrl());
                }
            });
        } else {
            // With fewer than three items the third slot is emptied the same way.
            clearRankSlot(mThirdCommodityCoverIV, mThirdCommodityPriceTV, mThirdCommoditySalesTV, mRank3Layout);
        }
    }

    /**
     * Empties one slot. The null URI clears the cover, both texts are blanked, and the click
     * listener is removed so tapping the empty slot does nothing.
     */
    private void clearRankSlot(SimpleDraweeView coverIV, TextView priceTV, TextView salesTV, LinearLayout rankLayout) {
        coverIV.setImageURI((Uri) null);
        priceTV.setText("");
        salesTV.setText("");
        rankLayout.setOnClickListener(null);
    }

    /**
     * 刷新文案
     *
     * @param textResp
     */
    public void refreshText(TextSiteConfigResp textResp) {
        // textResp is dereferenced without a check, so it must not be null. The new names replace
        // the defaults and the adapter list is rebuilt in the same order that the click handler
        // maps from positions.
        hotRankModel = textResp.getTextHotRank();
        popularRankModel = textResp.getTextPopularRank();
        salesRankModel = textResp.getTextSalesRank();
        specialRankModel = textResp.getTextSpecialRank();
        mRankAdapter.refresh(Arrays.asList(salesRankModel, specialRankModel, hotRankModel, popularRankModel));
        mUpdateHintTV.setText(textResp.getTextUpdateEvery12Clock());
        // Only the sales count format is replaced; the view-count format for RANK_POPULAR keeps
        // its resource text.
        rankCommoditySalesModel = textResp.getTextNumberOfCommoditySales();
        // Before the first refreshRankCommodityList nothing is stored, so only the tabs and the
        // hint change. Otherwise the stored code and list are redrawn with the new format.
        if (null == currentCommodityRankList) {
            return;
        }
        refreshRankCommodityList(currentRankCode, currentCommodityRankList);
    }

    /**
     * 刷新排行榜底部广告位
     *
     * @param bannerAd 广告位数据
     */
    public void refreshBannerAd(ImageAdResp bannerAd) {
        // A null ad returns early and leaves any earlier banner image and click listener in place.
        if (null == bannerAd) {
            return;
        }
        // Corners are rounded at 10 dp converted to pixels; the ad mark flag and its position come
        // from the response.
        mBottomBannerAdIV.refreshRoundAdv(bannerAd.getImgUrl(), DensityUtil.dip2px(context, 10), bannerAd.isShowAdvTag(), bannerAd.getAdvMarkPosition());
        // Each call replaces the banner click listener with one bound to this ad's link.
        mBottomBannerAdIV.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickLink(bannerAd.getLink());
            }
        });
    }

    /**
     * 设置点击监听事件
     *
     * @param listener
     */
    public void setOnClickRankListener(OnClickRankListener listener) {
        // May be called at any time, because every click path reads this field when the click
        // happens.
        this.listener = listener;
    }

    /**
     * 点击对应排行榜监听事件
     */
    public interface OnClickRankListener {
        /**
         * 排行榜更改逻辑
         *
         * @param rankCode
         */
        void onRankChanged(@RankCode int rankCode);

        /**
         * 点击前3名商品回调
         *
         * @param url
         */
        void onClickLink(String url);
    }

    /**
     * With SOURCE retention the constraint exists only for lint checks on int arguments and not at
     * runtime; RestrictTo limits its use to the library group.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({RANK_SALES, RANK_SPECIAL, RANK_HOT, RANK_POPULAR})
    public @interface RankCode {
    }
}
