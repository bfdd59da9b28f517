/*
 * Shows an estate section made of two parts: a two-column grid of recommended estates that falls
 * back to a no-data text, and a three-tab pager whose pages are new-house, resold and rent views
 * supplied by presenters. The host must call initEstateRecommendPagerView before refreshText or
 * the pager refresh methods, because those methods use the presenters it creates. Data and texts
 * arrive through the refresh methods. Every click from the grid, the presenters, the "next" label
 * and the "view more" label goes to one OnClickEstateListener, which is looked up at click time.
 * The order of the page list ties each page index to its URL and its title.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;
import cn.calsaza.uikit.ui.home.EstateResoldPresenter;
import cn.calsaza.uikit.ui.house.NewHousePresenter;
import cn.calsaza.uikit.ui.house.adapter.SpecialEstateAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecialEstateLayout extends LinearLayout {

    private Context mContext;

    /**
     * Read at each click rather than captured, so the host may set or replace it after the views
     * and presenters are wired.
     */
    private OnClickEstateListener mListener;

    /**
     * These stay null until initEstateRecommendPagerView runs, and refreshText and the three pager
     * refresh methods call into them.
     */
    private EstateRentPresenter mRentPresenter;
    private EstateResoldPresenter mResoldPresenter;
    private NewHousePresenter mNewHousePresenter;

    private TextView mSpecialEstateTextTV;
    private RecyclerView mSpecialEstateRecycler;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private TextView mNextTV;
    private AutoFitHeightViewPager mEstatePager;
    private HNTabLayout mEstateTabLayout;

    private SpecialEstateAdapter mSpecialEstateAdapter;

    /**
     * Pages are kept in a fixed order: index 0 is new house, 1 is resold and 2 is rent.
     * onPageSelected, refreshText and resetPageView all rely on this order.
     */
    private List<PageView> mEstatePageList = new ArrayList<>();
    private AutoFitPagerAdapter mEstatePagerAdapter;

    /**
     * Targets for the "view more" label, one per pager page. They are read when the label is
     * clicked, so refreshMore can change them without rebinding any listener.
     */
    private String mNewHouseMoreUrl;
    private String mResoldMoreUrl;
    private String mRentMoreUrl;

    public SpecialEstateLayout(@NonNull Context context) {
        this(context, null);
    }

    public SpecialEstateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialEstateLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // Each constructor chains to this one, so the layout is inflated and wired exactly once
        // whichever constructor the framework uses.
        initView();
    }

    public void initView() {
        // Inflating with this as root attaches the content, so the returned view is this layout
        // and the lookups below search its new children.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_special_estate, this);

        mSpecialEstateTextTV = view.findViewById(R.id.tv_text_special_estate);

        mSpecialEstateRecycler = view.findViewById(R.id.recycler_special_estate);
        // With nested scrolling off, the grid does not take scroll gestures from an enclosing
        // scrolling parent.
        mSpecialEstateRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mSpecialEstateRecycler.setLayoutManager(gridLayoutManager);
        // One transparent paint with a 10dp stroke serves both decorations, so items are separated
        // by 10dp of empty space in both directions, including after the last item since
        // showLastDivider is on.
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        VerticalDividerItemDecoration itemVerticalDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .showLastDivider(true)
                .build();
        HorizontalDividerItemDecoration itemHorizontalDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .verticalDivider(itemVerticalDecoration)
                .showLastDivider(true)
                .build();
        mSpecialEstateRecycler.addItemDecoration(itemVerticalDecoration);
        mSpecialEstateRecycler.addItemDecoration(itemHorizontalDecoration);
        mSpecialEstateAdapter = new SpecialEstateAdapter(mContext);
        mSpecialEstateRecycler.setAdapter(mSpecialEstateAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        // The first binding targets the new-house URL to match page 0, the page shown before any
        // page change.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null
                    && !TextUtils.isEmpty(mNewHouseMoreUrl)) {
                mListener.onClickLink(mNewHouseMoreUrl);
            }
        });
        mNextTV = view.findViewById(R.id.tv_next);

        mEstatePager = view.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new AutoFitPagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 设置当前页面高度
                mEstatePager.measureCurrentView(position, mEstatePageList.get(position).getView());

                // Rebinds the single "view more" label to the URL of the selected page. Any
                // position other than 0 to 2 leaves the previous binding in place.
                switch (position) {
                    case 0: {
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null
                                    && !TextUtils.isEmpty(mNewHouseMoreUrl)) {
                                mListener.onClickLink(mNewHouseMoreUrl);
                            }
                        });
                    }
                    break;
                    case 1: {
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null
                                    && !TextUtils.isEmpty(mResoldMoreUrl)) {
                                mListener.onClickLink(mResoldMoreUrl);
                            }
                        });
                    }
                    break;
                    case 2: {
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null
                                    && !TextUtils.isEmpty(mRentMoreUrl)) {
                                mListener.onClickLink(mRentMoreUrl);
                            }
                        });
                    }
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEstateTabLayout = view.findViewById(R.id.tabLayout_estate);
        // Gives the selected-tab indicator a 4dp height, an 18dp width and a 2dp corner radius.
        mEstateTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(mContext, 4));
        mEstateTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mContext, 18));
        mEstateTabLayout.setSelectedTabIndicatorRoundRadius(DensityUtil.dip2px(mContext, 2));
        // This is done last, once the pager already has its adapter, and the adapter stays empty
        // until resetPageView fills it.
        mEstateTabLayout.setupWithViewPager(mEstatePager);
    }

    /**
     * Applies server-provided texts to the labels, the grid adapter, the three presenters and the
     * tab titles. It returns at once on a null response and needs the presenters to exist.
     */
    public void refreshText(TextSiteConfigResp resp) {
        if (resp == null) {
            return;
        }

        mSpecialEstateTextTV.setText(resp.getTextSpecialEstate());
        mNoDataTV.setText(resp.getTextNoData());
        mNextTV.setText(resp.getTextMore());
        mViewMoreTV.setText(resp.getTextViewMore());

        mSpecialEstateAdapter.refreshText(resp.getTextAveragePriceUnitEN(),
                resp.getTextPricePending(),
                resp.getTextForSale(),
                resp.getTextOnSale(),
                resp.getTextOutOfSale(),
                resp.getTextOutOfSale());

        mNewHousePresenter.refreshText(resp);
        mResoldPresenter.refreshText(resp.getTextNoData(),
                resp.getTextFullView(),
                resp.getTextEstateSize(),
                resp.getTextEstateTotalPrice(),
                resp.getTextEstateAvgPrice());
        mRentPresenter.refreshText(resp.getTextNoData(),
                resp.getTextEstateSize(),
                resp.getTextMonthRental());

        // Each title is set only if its page exists. With the three pages built by resetPageView
        // all three apply, and the adapter refresh then passes the new titles on.
        if (mEstatePageList.size() >= 1) {
            mEstatePageList.get(0).setTitle(resp.getTextNewHouse());
        }
        if (mEstatePageList.size() >= 2) {
            mEstatePageList.get(1).setTitle(resp.getTextResoldHouse());
        }
        if (mEstatePageList.size() >= 3) {
            mEstatePageList.get(2).setTitle(resp.getTextRentHouse());
        }

        mEstatePagerAdapter.refresh(mEstatePageList);
    }

    /**
     * A blank link leaves the "next" label's current click listener as it was, with none on the
     * first call. The three URLs are stored as given, even when empty, and the click handlers skip
     * empty ones.
     */
    public void refreshMore(String link,
                            String newHouseMoreUrl,
                            String resoldMoreUrl,
                            String rentMoreUrl) {
        if (!TextUtils.isEmpty(link)) {
            mNextTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }

        this.mNewHouseMoreUrl = newHouseMoreUrl;
        this.mResoldMoreUrl = resoldMoreUrl;
        this.mRentMoreUrl = rentMoreUrl;
    }

    public void refreshSpecialEstate(List<EstateRecommendBuildingInfo> list) {
        // A null or empty list hides the grid and shows the no-data text. Otherwise the adapter
        // gets the list and an item listener that forwards to the host, and that listener is
        // reassigned on each non-empty refresh.
        if (list == null || list.isEmpty()) {
            mSpecialEstateRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mSpecialEstateRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            mSpecialEstateAdapter.refresh(list);
            mSpecialEstateAdapter.setOnClickItemListener(new SpecialEstateAdapter.OnClickItemListener() {
                @Override
                public void onClickItem(String link) {
                    if (mListener != null) {
                        mListener.onClickLink(link);
                    }
                }
            });
        }
    }

    public void refreshNewHouse(List<EstateRecommendBuildingInfo> list) {
        // An empty list is turned into null, so the presenter sees one value for both null and
        // empty. refreshResold and refreshRent do the same.
        if (list == null || list.isEmpty()) {
            mNewHousePresenter.refreshNewHouse(null);
        } else {
            mNewHousePresenter.refreshNewHouse(list);
        }
    }

    public void refreshResold(List<EstateResoldInfo> list) {
        if (list == null || list.isEmpty()) {
            mResoldPresenter.refreshResold(null);
        } else {
            mResoldPresenter.refreshResold(list);
        }
    }

    public void refreshRent(List<EstateRentInfo> list) {
        if (list == null || list.isEmpty()) {
            mRentPresenter.refreshRent(null);
        } else {
            mRentPresenter.refreshRent(list);
        }
    }

    /**
     * Creates the three presenters from the activity, forwards their callbacks to the host
     * listener, and builds the pager pages from their views. Calling it again replaces the
     * presenters and rebuilds the page list.
     */
    public void initEstateRecommendPagerView(Activity activity) {
        mNewHousePresenter = new NewHousePresenter(activity);
        mNewHousePresenter.setOnClickNewHouseListener(new NewHousePresenter.OnClickNewHouseListener() {
            @Override
            public void onClickNewHouse(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });

        mResoldPresenter = new EstateResoldPresenter(activity, 2);
        mResoldPresenter.setOnClickResoldListener(new EstateResoldPresenter.OnClickResoldListener() {
            @Override
            public void onClickResold(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }
        });

        mRentPresenter = new EstateRentPresenter(activity, 21);
        mRentPresenter.setOnClickRentListener(new EstateRentPresenter.OnClickRentListener() {
            @Override
            public void onClickRent(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }
        });

        resetPageView();
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate pages. The tab-title array must
     * hold at least three entries, and pages are added in the order that the position switch and
     * refreshText expect.
     */
    private void resetPageView() {
        mEstatePageList.clear();
        String[] tabArr = mContext.getResources().getStringArray(R.array.house_home_estate_tab_list);

        View newHouseView = mNewHousePresenter.getView();
        mEstatePageList.add(new PageView(tabArr[0], newHouseView));

        View resoldView = mResoldPresenter.getView();
        mEstatePageList.add(new PageView(tabArr[1], resoldView));

        View rentView = mRentPresenter.getView();
        mEstatePageList.add(new PageView(tabArr[2], rentView));

        mEstatePagerAdapter.refresh(mEstatePageList);

        // Sizes the pager to page 0 here, because the height adjustment in onPageSelected only
        // runs when the page changes.
        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }

    public void setOnClickEstateListener(OnClickEstateListener listener) {
        this.mListener = listener;
    }

    /**
     * onClickLink receives every link, from grid items, presenters and both labels, while
     * onCallPhone comes only from the new-house presenter.
     */
    public interface OnClickEstateListener {
        void onClickLink(String link);
        void onCallPhone(String phone);
    }
}
