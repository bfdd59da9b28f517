/*
 * Shows a news screen made of a horizontal strip of category tabs above a swipeable pager, with
 * one page per category. Local category names come from a string array, and pages are built for
 * them. The server's extra categories for the current city are then appended to both the tab list
 * and the page list. Tab taps, picks from the channel dialog and pager swipes all go through
 * checkoutPage or checkoutPageTab. This keeps the highlighted tab, the tab strip's scroll and the
 * pager's page in step.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.ui.news.adapter.NewsCategoryAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.pager.AutoFitFragmentPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoMaxHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.PageFragment;
import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资讯主页（兼容二级页面）
 */
public class NewsHomeFragment extends BaseHomeFragment {

    /**
     * Argument key read in onCreate; when true the layout is padded below the status bar.
     */
    public static final String EXTRA_IS_HOME_TAB = "isHomeTAB";
    private Context mContext;

    private RecyclerView mNewsCategoryRecycler;
    private AutoMaxHeightViewPager mNewsPager;
    private ImageView mMoreChannelIV;

    private NewsCategoryAdapter mNewsCategoryAdapter;
    private AutoFitFragmentPagerAdapter mPagerAdapter;

    private boolean mIsHomeTab = false;
    private List<PageFragment> mPagerFragmentList = new ArrayList<>();

    /**
     * Tab names, kept in the same order as mPagerFragmentList so a tab's index is also its page
     * index.
     */
    private List<String> mCategoryList = new ArrayList<>();
    /**
     * Parsed in initData and sent with the category request.
     */
    private int mCurrentCityId;
    private NewsHomeClientFactory newsClientFactory;

    /**
     * Creates the fragment with the home-tab flag stored in its arguments, so the flag survives
     * recreation.
     */
    public static NewsHomeFragment newInstance(boolean isTab) {
        NewsHomeFragment fragment = new NewsHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_HOME_TAB, isTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    public NewsHomeFragment() {
        newsClientFactory = new NewsHomeClientFactory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        Bundle bundle = getArguments();
        // A missing arguments bundle counts as not being a home tab.
        mIsHomeTab = bundle != null && bundle.getBoolean(EXTRA_IS_HOME_TAB, false);

        // These fixed names are the first tabs; refreshNewsType later appends the server
        // categories after them.
        String[] categoryNames = mContext.getResources().getStringArray(R.array.news_category_tab_list);
        mCategoryList.addAll(Arrays.asList(categoryNames));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_home, container, false);

        // Order matters: initView must create both adapters before refreshNewsType, whose callback
        // refreshes them.
        initView(view);
        initData();
        refreshNewsType();
        return view;
    }


    private void initView(View view) {
        // As a home tab the root is padded by the status-bar height so content starts below it.
        if (mIsHomeTab) {
            FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
            layoutRoot.setPadding(0, super.getStatusBarHeight(), 0 ,0);
        }


        mNewsCategoryRecycler = view.findViewById(R.id.recycler_news_category);
        mNewsCategoryRecycler.setNestedScrollingEnabled(false);
        mNewsCategoryRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Both paints are transparent, so the decoration only adds spacing: 23dp between tabs and
        // 16dp at the edges.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 23));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint edgeDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgeDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        edgeDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(edgeDividerPaint)
                .showLastDivider(true)
                .build();
        mNewsCategoryRecycler.addItemDecoration(itemDecoration);
        mNewsCategoryAdapter = new NewsCategoryAdapter(mContext);
        mNewsCategoryRecycler.setAdapter(mNewsCategoryAdapter);
        mNewsCategoryAdapter.refresh(mCategoryList);
        // A tapped tab's position is used directly as the pager index.
        mNewsCategoryAdapter.setListener((categoryPosition, tabPosition, categoryName) -> checkoutPage(categoryPosition));

         TopNewsTabFragment topNewsTabFragment = TopNewsTabFragment.newInstance();
        // Index 2 is the MediaTabFragment page added below.
        topNewsTabFragment.setOnViewMoreMediaListener(() -> checkoutPage(2));

        mNewsPager = view.findViewById(R.id.pager_news);
        mNewsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes only update the tab strip, because the pager has already moved.
            @Override public void onPageSelected(int position) {
               checkoutPageTab(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerAdapter = new AutoFitFragmentPagerAdapter(getChildFragmentManager());
        mNewsPager.setAdapter(mPagerAdapter);

        // These six pages must match the first six names in the category array, one for one.
        mPagerFragmentList.add(new PageFragment("", topNewsTabFragment));
        mPagerFragmentList.add(new PageFragment("", SpecificTabFragment.newInstance()));
        mPagerFragmentList.add(new PageFragment("", MediaTabFragment.newInstance(false)));
        mPagerFragmentList.add(new PageFragment("", VideoTabFragment.newInstance()));
        mPagerFragmentList.add(new PageFragment("", AtlasTabFragment.newInstance()));
        mPagerFragmentList.add(new PageFragment("", ShortVideoTabFragment.newInstance()));
        mPagerAdapter.refresh(mPagerFragmentList);

        mMoreChannelIV = view.findViewById(R.id.iv_more);
        mMoreChannelIV.setOnClickListener(v -> {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the screen height can't be measured, so the dialog isn't
            // shown.
            if (wm == null) return;

            wm.getDefaultDisplay().getMetrics(dm);

            // The dialog gets the screen height minus the status bar, plus the current tab list.
            // The cast holds because mCategoryList is created as an ArrayList.
            NewsChannelDialogFragment channelDialogFragment = NewsChannelDialogFragment.newInstance(
                    dm.heightPixels - NewsHomeFragment.super.getStatusBarHeight(), (ArrayList<String>) mCategoryList
            );
            channelDialogFragment.setListener((categoryPosition, tabPosition, categoryName) -> checkoutPage(categoryPosition));
            channelDialogFragment.show(getChildFragmentManager(), "");
        });


    }

    /**
     * Scrolls the tab strip so the newly selected tab and, where possible, one neighbour are
     * visible, then highlights it.
     */
    private void checkoutPageTab(int position) {
        // The first and last tabs have no neighbour on their outer side, so they are scrolled to
        // directly.
        if (position == 0 || position == mCategoryList.size() - 1) {
            mNewsCategoryRecycler.scrollToPosition(position);
        } else {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mNewsCategoryRecycler.getLayoutManager());
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // With visible tabs 2..5: selecting 5 or higher scrolls to position+1 so the next tab
            // shows. Selecting 3 or 4 scrolls to the tab itself. Selecting 2 or lower scrolls to
            // position-1, so for 2 that is 1.
            if (position >= lastPosition) {
                mNewsCategoryRecycler.scrollToPosition(position + 1);
            } else if (position > firstPosition) {
                mNewsCategoryRecycler.scrollToPosition(position);
            } else {
                mNewsCategoryRecycler.scrollToPosition(position - 1);
            }
        }

        mNewsCategoryAdapter.selectCategory(position);
    }


    /**
     * Moves both the tab strip and the pager with animation, used for taps and the public entry
     * points.
     */
    private void checkoutPage(int position) {
        checkoutPageTab(position);
        mNewsPager.setCurrentItem(position, true);
        // Stops every JZVideo player so video doesn't keep playing on the page being left.
        Jzvd.releaseAllVideos();
    }

    private void initData() {
        // A city id that isn't a decimal integer makes parseInt throw NumberFormatException.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }


    private void refreshNewsType() {
        // Fetches extra categories for the city and appends them after the fixed tabs.
        newsClientFactory.getNewsMoreCategoryList(mCurrentCityId, new HNCallback<List<NewsCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsCategoryResp> data) {
                // An empty or null response leaves only the fixed tabs; a failure is ignored too.
                if (data == null || data.isEmpty()) return;
                for (NewsCategoryResp item : data) {
                    if (item == null) continue;
                    // Each non-null item adds one tab name and one page, keeping the two lists
                    // aligned by index.
                    mCategoryList.add(item.getTypename());
                    mPagerFragmentList.add(new PageFragment("", OtherNewsTabFragment.newInstance(item.getId())));
                }
                mNewsCategoryAdapter.refresh(mCategoryList);
                mPagerAdapter.refresh(mPagerFragmentList);
            }

            @Override
            public void onFail(HNError hnError) {

            }
        });
    }

    /**
     * Jumps to the media page at fixed index 2.
     */
    public void checkoutMedia() {
        checkoutPage(2);
    }

    /**
     * Jumps to the first page, the top-news tab.
     */
    public void checkoutTopNews() {
        checkoutPage(0);
    }

    /**
     * This roll hook, resumeRoll and verifyCityDomain are empty here, so calls to them have no
     * effect in this fragment.
     */
    @Override
    public void pauseRoll() {

    }

    @Override
    public void resumeRoll() {

    }

    @Override
    public void verifyCityDomain() {

    }
}
