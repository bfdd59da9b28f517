/*
 * A home-screen module view that shows estate content: a two-column grid of hot listings, a row of
 * shortcut tiles, a map link and a three-tab pager. The tile and map clicks build a URL by
 * appending a fixed page path to moduleUrl, which only refreshMore sets. Until refreshMore sets
 * it, or while it is empty, those taps do nothing. The three pager pages come from presenters
 * created in initEstateRecommendPagerView, so that method must run before refreshText or any of
 * the refreshRecommendBuilding, refreshResold and refreshRent methods. Grid, page and map clicks
 * go to OnClickEstateRecommendListener, while tile taps go to OnClickEstateModuleListener. Each is
 * dropped when its listener is null.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.EstateRecommendBuildingPresenter;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;
import cn.calsaza.uikit.ui.home.EstateResoldPresenter;
import cn.calsaza.uikit.ui.home.adapter.EstateHotAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Home module whose moduleCode is the fixed string "house"; the views are built in the
 * constructor, but the pager pages are only added once initEstateRecommendPagerView runs.
 */
public class EstateRecommendLayout extends HomeModuleLayout {
    private final String TAG = EstateRecommendLayout.class.getSimpleName();

    private Context mContext;

    /**
     * 文案
     */
    private TextView mViewMoreTV;
    private TextView mEstateRecommendTextTV;
    private TextView mResoldHouseTextTV;
    private TextView mRentHouseTextTV;
    private TextView mNewHouseTextTV;
    private TextView mHouseInfosTextTV;
    private TextView mManagerTextTV;
    private TextView mHouseMapTV;
    private TextView mEstateHotNoDataTV;

    private RecyclerView mEstateHotRecycler;
    private EstateHotAdapter mEstateHotAdapter;
    private OnClickEstateRecommendListener mListener;
    private OnClickEstateModuleListener mEstateModuleListener;

    /**
     * viewpager
     */
    private AutoFitHeightViewPager mEstatePager;
    private AutoFitPagerAdapter mEstatePagerAdapter;
    /**
     * Shared with the pager adapter, in the order recommend, resold, rent, as resetPageView adds
     * them; onPageSelected and refreshText index into it by that position.
     */
    private List<PageView> mEstatePageList = new ArrayList<>();
    private TabLayout mEstateTabLayout;

    /**
     * viewpager view
     */
    private EstateRecommendBuildingPresenter estateRecommendBuildingPresenter;
    private EstateResoldPresenter estateResoldPresenter;
    private EstateRentPresenter estateRentPresenter;

    /**
     * Base URL taken from the "more" function response in refreshMore; it stays null until then
     * and keeps its old value if refreshMore later gets null.
     */
    private String moduleUrl;

    public EstateRecommendLayout(Context context) {
        this(context, null);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Only views and listeners are created here; the presenter fields stay null until
        // initEstateRecommendPagerView, so calling refreshText earlier throws a
        // NullPointerException.
        initView();
    }


    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_recommend, this);
        mEstateHotRecycler = view.findViewById(R.id.recycler_estate_hot);
        // Nested scrolling is disabled so the grid does not take part in nested scrolling on its
        // own and moves with its parent instead.
        mEstateHotRecycler.setNestedScrollingEnabled(false);
        mEstateHotRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));

        // Both divider paints are transparent, so nothing visible is drawn and only the stroke
        // widths matter: 16dp for the vertical decoration and 12dp for the horizontal one.
        Paint verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        verticalPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        horizontalPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration verticalDecoration = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(verticalPaint)
                .showLastDivider(true)
                .build();
        HorizontalDividerItemDecoration horizontalDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(horizontalPaint)
                .verticalDivider(verticalDecoration)
                .showLastDivider(true)
                .build();
        // Both decorations are added so the spacing applies between columns as well as between
        // rows, with showLastDivider set on each.
        mEstateHotRecycler.addItemDecoration(verticalDecoration);
        mEstateHotRecycler.addItemDecoration(horizontalDecoration);
        mEstateHotAdapter = new EstateHotAdapter(mContext);
        mEstateHotRecycler.setAdapter(mEstateHotAdapter);

        mEstateHotNoDataTV = view.findViewById(R.id.tv_no_data);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);

        FrameLayout flResoldTV = view.findViewById(R.id.layout_resold_house);
        // A tap does something only when both the module listener and moduleUrl are set; for a
        // base of "B" the listener receives "B/sale.html". The four tiles below follow the same
        // pattern, each with its own page suffix.
        flResoldTV.setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/sale.html");
            }
        });

        FrameLayout flRentTV = view.findViewById(R.id.layout_rent_house);
        flRentTV.setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/zu.html");
            }
        });

        FrameLayout flNewTV = view.findViewById(R.id.layout_new_house);
        flNewTV.setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/loupan.html");
            }
        });

        FrameLayout flHouseInfoTV = view.findViewById(R.id.layout_house_infos);
        flHouseInfoTV.setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/news.html");
            }
        });

        FrameLayout flManagerTV = view.findViewById(R.id.layout_manager);
        flManagerTV.setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/broker.html");
            }
        });

        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        // Unlike the tiles, the map link reports through the recommend listener's onClickLink, so
        // it needs mListener set rather than the module listener.
        mHouseMapTV.setOnClickListener(v -> {
            if (mListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                mListener.onClickLink(moduleUrl + "/map-loupan.html");
            }
        });

        mEstatePager = view.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new AutoFitPagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-measures the pager against the newly selected page's view so the auto-fit
                // height follows that page; this relies on list positions matching adapter
                // positions.
                mEstatePager.measureCurrentView(position, mEstatePageList.get(position).getView());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        mEstateTabLayout = view.findViewById(R.id.tabLayout_estate);
        // Binding the tabs to the pager makes the tab strip follow the pager's adapter pages.
        mEstateTabLayout.setupWithViewPager(mEstatePager);

        mEstateRecommendTextTV = view.findViewById(R.id.tv_text_estate_recommend);

        mResoldHouseTextTV = view.findViewById(R.id.tv_text_resold);
        mRentHouseTextTV = view.findViewById(R.id.tv_text_rent);

        mNewHouseTextTV = view.findViewById(R.id.tv_text_new);
        mHouseInfosTextTV = view.findViewById(R.id.tv_text_infos);

        mManagerTextTV = view.findViewById(R.id.tv_text_manager);
    }

    /**
     * A null config leaves every label untouched; otherwise labels, presenter texts, grid item
     * texts and tab titles are all replaced from the same response.
     */
    public void refreshText(TextSiteConfigResp resp) {
        if (resp == null) {
            return;
        }
        mEstateRecommendTextTV.setText(resp.getTextRecommendEstate());
        mEstateHotNoDataTV.setText(resp.getTextNoData());
        mViewMoreTV.setText(resp.getTextViewMore());

        mResoldHouseTextTV.setText(resp.getTextResoldHouse());
        mRentHouseTextTV.setText(resp.getTextRentHouse());

        mNewHouseTextTV.setText(resp.getTextNewHouse());
        mHouseInfosTextTV.setText(resp.getTextHouseInfo());

        mManagerTextTV.setText(resp.getTextManager());
        mHouseMapTV.setText(resp.getTextHouseMap());

        estateRecommendBuildingPresenter.refreshText(resp);
        estateResoldPresenter.refreshText(resp.getTextNoData(),
                resp.getTextFullView(),
                resp.getTextEstateSize(),
                resp.getTextEstateTotalPrice(),
                resp.getTextEstateAvgPrice());
        estateRentPresenter.refreshText(resp.getTextNoData(),
                resp.getTextRentSize(),
                resp.getTextMonthRental());
        mEstateHotAdapter.refreshText(resp.getTextForSale(),
                resp.getTextOnSale(),
                resp.getTextOutOfSale(),
                resp.getTextEndSale(),
                resp.getTextFullView(),
                resp.getTextSandTable(),
                resp.getTextPhone(),
                resp.getTextEstatePriceUnit());

        // Guards keep this safe before the pages exist, when the list is empty and no titles are
        // set; after resetPageView all three indexes are present. The adapter is then refreshed so
        // the new titles reach the tabs.
        if (mEstatePageList.size() >= 1) {
            mEstatePageList.get(0).setTitle(resp.getTabEstateRecommend());
        }
        if (mEstatePageList.size() >= 2) {
            mEstatePageList.get(1).setTitle(resp.getTabEstateResold());
        }
        if (mEstatePageList.size() >= 3) {
            mEstatePageList.get(2).setTitle(resp.getTabEstateRent());
        }
        mEstatePagerAdapter.refresh(mEstatePageList);
    }

    /**
     * With a null response the "view more" link is hidden, but moduleUrl is left as it was, so
     * earlier tile URLs keep working.
     */
    public void refreshMore(FuncResp resp) {
        if (resp == null) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        // The lambda captures this response, so a later refreshMore call replaces the listener
        // rather than changing its values.
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickModuleMore(resp.getCode(), resp.getName(), resp.getUrl());
            }
        });
        // Tile and map listeners read this field when tapped, so a URL set here affects clicks
        // even though those listeners were created in initView.
        moduleUrl = resp.getUrl();
    }

    public void refreshEstateHot(List<EstateHotInfo> datas) {
        // A null or empty list swaps the grid for the no-data text; a non-empty list swaps back
        // and reattaches the item click forwarding.
        if (datas == null || datas.isEmpty()) {
            mEstateHotRecycler.setVisibility(GONE);
            mEstateHotNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mEstateHotRecycler.setVisibility(VISIBLE);
        mEstateHotNoDataTV.setVisibility(GONE);
        mEstateHotAdapter.refresh(datas);
        mEstateHotAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
    }


    public void refreshRecommendBuilding(List<EstateRecommendBuildingInfo> datas) {
        // Null and empty input are both passed to the presenter as null, so it only has to handle
        // one "no data" form.
        if (datas == null || datas.isEmpty()) {
            estateRecommendBuildingPresenter.refreshBuildingRecommend(null);
            return;
        }
        estateRecommendBuildingPresenter.refreshBuildingRecommend(datas);
    }

    public void refreshResold(List<EstateResoldInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            estateResoldPresenter.refreshResold(null);
            return;
        }

        estateResoldPresenter.refreshResold(datas);
    }

    public void refreshRent(List<EstateRentInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            estateRentPresenter.refreshRent(null);
            return;
        }

        estateRentPresenter.refreshRent(datas);
    }

    /**
     * Needs an Activity because the presenters are built with it, and the numeric arguments 1 and
     * 11 are passed through as they stand. Each call creates new presenters and rebuilds the
     * pages, and every presenter click is forwarded to mListener when it is set.
     */
    public void initEstateRecommendPagerView(Activity activity) {
        estateRecommendBuildingPresenter = new EstateRecommendBuildingPresenter(activity);
        estateRecommendBuildingPresenter.setOnClickRecommendBuildingListener(new EstateRecommendBuildingPresenter.OnClickRecommendBuildingListener() {
            @Override
            public void onClickRecommendBuilding(String url) {
                if (mListener != null) {
                    mListener.onClickLink(url);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });
        estateResoldPresenter = new EstateResoldPresenter(activity, 1);
        estateResoldPresenter.setOnClickResoldListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
        estateRentPresenter = new EstateRentPresenter(activity, 11);
        estateRentPresenter.setOnClickRentListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
        resetPageView();
    }


    private void resetPageView() {
        mEstatePageList.clear();
        // Default tab titles come from the estate_tab_list array, which must hold at least three
        // entries or the indexing below throws; refreshText may later replace them.
        String[] estateTabArray = mContext.getResources().getStringArray(R.array.estate_tab_list);

        View recommendView = estateRecommendBuildingPresenter.getView();
        PageView recommendPageView = new PageView(estateTabArray[0], recommendView);
        mEstatePageList.add(recommendPageView);

        View resoldView = estateResoldPresenter.getView();
        PageView resoldPageView = new PageView(estateTabArray[1], resoldView);
        mEstatePageList.add(resoldPageView);

        View rentView = estateRentPresenter.getView();
        PageView rentPageView = new PageView(estateTabArray[2], rentView);
        mEstatePageList.add(rentPageView);

        mEstatePagerAdapter.refresh(mEstatePageList);

        TabLayoutHelper.applyIndicatorWidth(mContext, mEstateTabLayout, 16);
        // The first page is measured explicitly because showing the initial page does not trigger
        // onPageSelected, so the pager would otherwise not size itself to page 0.
        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener listener) {
        mListener = listener;
    }

    public void setOnClickEstateModuleListener(OnClickEstateModuleListener listener) {
        mEstateModuleListener = listener;
    }

    @Override
    public String moduleCode() {
        return "house";
    }

    /**
     * Receives link taps from the grid, the pages and the map, the "view more" tap with the
     * function's code, name and URL, and phone-call requests from the recommend page.
     */
    public interface OnClickEstateRecommendListener {
        void onClickLink(String url);

        void onClickModuleMore(String code, String name, String url);

        void onCallPhone(String phone);
    }

    /**
     * Receives tile taps with the full module page URL, such as the base followed by "/zu.html".
     */
    public interface OnClickEstateModuleListener {
        void onClickEstateModule(String url);
    }
}
