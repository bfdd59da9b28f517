/*
 * Shows a looping, auto-advancing banner of image pages with a tab strip of radio-button dots.
 * Data comes in through refreshBannerWithFresh, which can also write the list to a Realm cache, or
 * through refreshBannerWithCache. Both rebuild the pages in refreshAdvPageData and then the dots
 * in initTabLayout. The pages are wrapped with a copy of the last banner in front and a copy of
 * the first at the end. The page-change listener and the slide task jump silently from those
 * copies to the matching real pages. A static Handler runs the slide task every two seconds, and a
 * touch pauses it until a check task sees two quiet seconds.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.HomeBannerPresenter;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Home auto slide Image advertising
 */

public class AutoBannerLayout extends FrameLayout {

    private ViewPager mBannerPager;
    private BannerPagerAdapter mBannerPagerAdapter;
    private TabLayout mBannerTabLayout;

    /**
     * Static, so every AutoBannerLayout posts to this one Handler, bound to the looper of the
     * thread that loaded the class; the runnables below are per instance, so removeCallbacks only
     * touches this instance's task.
     */
    private static Handler mBannerHandler = new Handler();

    private final long DELAY_DURATION = 2000;
    private final int ADV_SCROLL_DURATION = 800;
    private int mBannerCount;
    /**
     * Starts at 1 because page 0 is the copy of the last banner; real banners sit at pages 1 to
     * mBannerCount.
     */
    private int mCurrentPosition = 1;
    private boolean mIsSlideShow = false;

    private boolean mIsUserTouchAdv = false;
    /**
     * Time of the most recent touch event, read by mAdvUserTouchCheckTask to decide whether the
     * user has stopped touching.
     */
    private long mBannerIdleTime;

    private Context context;

    private float cornerRadius;
    private float cornerTopLeftRadius;
    private float cornerTopRightRadius;
    private float cornerBottomRightRadius;
    private float cornerBottomLeftRadius;

    private List<Banner> mBannerList = new ArrayList<>();

    public AutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
        initView();
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoBannerLayout);
        cornerRadius = typedArray.getDimension(R.styleable.AutoBannerLayout_corner_radius, 0);
        // Each corner falls back to corner_radius, which itself defaults to 0.
        cornerTopLeftRadius = typedArray.getDimension(R.styleable.AutoBannerLayout_corner_radius_topLeft, cornerRadius);
        cornerTopRightRadius = typedArray.getDimension(R.styleable.AutoBannerLayout_corner_radius_topRight, cornerRadius);
        cornerBottomRightRadius = typedArray.getDimension(R.styleable.AutoBannerLayout_corner_radius_bottomRight, cornerRadius);
        cornerBottomLeftRadius = typedArray.getDimension(R.styleable.AutoBannerLayout_corner_radius_bottomLeft, cornerRadius);
        typedArray.recycle();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_auto_banner, this);

        mBannerPager = rootView.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        try {
            // Replaces ViewPager's private scroller through reflection so animated page changes
            // take ADV_SCROLL_DURATION (800 ms); if the field cannot be found or set, the default
            // scroller stays and the error is only printed.
            Field mScroller = mBannerPager.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            scroller.setScrollDuration(ADV_SCROLL_DURATION);
            mScroller.set(mBannerPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // With 3 banners the pages are 0 to 4: settling on page 4 (copy of the first)
                // jumps without animation to page 1, and page 0 (copy of the last) jumps to page
                // 3; the pages look alike, so the jump is not visible.
                if (i == ViewPager.SCROLL_STATE_IDLE || i == ViewPager.SCROLL_STATE_DRAGGING) {
                    // jump from the duplicated edge pages to the matching real page to loop
                    if (mCurrentPosition == mBannerCount + 1) {
                        mBannerPager.setCurrentItem(1, false);
                    } else if (mCurrentPosition == 0) {
                        mBannerPager.setCurrentItem(mBannerCount, false);
                    }
                }
            }
        });

        // Every touch event re-arms the check task and records its time, so only the last event's
        // check runs; returning false leaves swiping to the ViewPager.
        mBannerPager.setOnTouchListener((v, event) -> {
            if (mBannerHandler == null) return false;
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });

        mBannerTabLayout = rootView.findViewById(R.id.banner_tabLayout);
        mBannerTabLayout.setupWithViewPager(mBannerPager);
    }

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    public void autoSlideShow() {
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) return;
            // The check runs DELAY_DURATION after the last touch, so cost is normally near 0; only
            // a run late by less than 1000 ms restarts the slide show, otherwise it stays paused.
            long cost = System.currentTimeMillis() - mBannerIdleTime - DELAY_DURATION;
            if (cost < 1000 && cost >= 0) {
                mIsUserTouchAdv = false;
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }
        }
    };

    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) return;
            // Returning here posts nothing more, so the cycle stops until the touch check task
            // posts it again.
            if (mIsUserTouchAdv) return;
            if (!mIsSlideShow) return;
            // With 3 banners the position goes 1 to 2 to 3 to 4, animated; from 4 it becomes 4 % 4
            // + 1 = 1, which jumps instantly and reposts at once so the next animated move to 2
            // follows without an extra pause.
            mCurrentPosition = mCurrentPosition % (mBannerCount + 1) + 1;
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    public void refreshBannerWithFresh(List<Banner> list) {
        refreshBannerWithFresh(list, false);
    }

    public void refreshBannerWithFresh(List<Banner> list, boolean isNeedCache) {

        // An empty list hides the whole layout and leaves the previous pages and cache untouched.
        if (list.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        mBannerList.clear();
        mBannerList.addAll(list);

        if (isNeedCache) {
            // Replaces every cached HomeAdv row in one transaction, passing only each banner's URL
            // and link.
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeAdv.class);
                for (Banner banner : mBannerList) {
                    realm.copyToRealm(new HomeAdv(banner.getBannerUrl(), banner.getLink()));
                }
            });
        }

        // Old tabs are cleared before the pages and their dots are rebuilt for the new list.
        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mBannerTabLayout, 8);
    }

    public void refreshBannerWithCache(RealmResults<HomeAdv> list) {
        // Cached rows are turned back into Banner objects, including the ad-tag flag and position.
        if (list.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        mBannerList.clear();

        for (HomeAdv homeAdv : list) {
            mBannerList.add(new Banner(homeAdv.getAdvUrl(), homeAdv.getLink(),
                    homeAdv.isShowAdvTag(), homeAdv.getAdvTagPosition()));
        }

        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mBannerTabLayout, 8);
    }

    /**
     * Receives the URL passed up by the clicked page's presenter.
     */
    public interface OnClickBannerListener {
        void onClickBanner(String url);
    }

    private OnClickBannerListener mListener;

    public void setOnClickBannerListener(OnClickBannerListener listener) {
        mListener = listener;
    }

    private void refreshAdvPageData(List<Banner> list) {

        List<View> realViewList = new ArrayList<>();
        List<View> pageViewList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Banner banner = list.get(i);
            HomeBannerPresenter presenter = new HomeBannerPresenter(context, banner,
                    cornerTopLeftRadius, cornerTopRightRadius,
                    cornerBottomRightRadius, cornerBottomLeftRadius);
            presenter.setOnClickAdvListener(url -> {
                if (mListener != null) mListener.onClickBanner(url);
            });
            realViewList.add(presenter.getView());
        }

        // Counts only real banners, without the two edge copies; with 0 or 1 the slide task
        // returns at once and the dots are hidden.
        mBannerCount = realViewList.size();
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
            mBannerTabLayout.setVisibility(View.GONE);
        } else {
            mIsSlideShow = true;
        }

        // pageViewList: last page copy + real pages + first page copy, for loop slide show
        HomeBannerPresenter presenter1 = new HomeBannerPresenter(context, list.get(0),
                cornerTopLeftRadius, cornerTopRightRadius,
                cornerBottomRightRadius, cornerBottomLeftRadius);
        // Separate presenters build the edge copies, because the real pages' views already belong
        // in realViewList.
        View view1 = presenter1.getView();
        HomeBannerPresenter presenter2 = new HomeBannerPresenter(context, list.get(list.size() - 1),
                cornerTopLeftRadius, cornerTopRightRadius,
                cornerBottomRightRadius, cornerBottomLeftRadius);
        View view2 = presenter2.getView();

        // Order is page 0 = last banner, pages 1 to n = real banners, page n + 1 = first banner.
        pageViewList.add(view2);
        pageViewList.addAll(realViewList);
        pageViewList.add(view1);

        mBannerPagerAdapter = null;
        // A new adapter is created and attached before the page views are handed to it.
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerPagerAdapter.refresh(pageViewList);

    }

    /**
     * custom TabLayout
     *
     * @param pager adapter holding the pages, including the duplicated edge pages
     */
    private void initTabLayout(final TabLayout tabLayout, final PagerAdapter pager) {

        // Includes the two edge copies, so count is mBannerCount + 2.
        final int count = pager.getCount();
        for (int index = 0; index < count; index++) {

            View view = View.inflate(context, R.layout.view_tab_home_adv, null);
            TabLayout.Tab tabAt = tabLayout.getTabAt(index);

            // If a tab is missing, the method returns before the selection listener below is
            // added.
            if (tabAt == null) return;
            // The tabs of the edge copies get no custom view, so they carry no dot.
            if (index == 0 || index == count - 1) {
                tabAt.setCustomView(null);
            } else {
                tabAt.setCustomView(view);
            }

            // Tab 1, the first real banner, starts selected with its dot checked.
            if (index == 1) {
                tabAt.select();
                refreshTabCheck(view, true);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // With count 5, selecting tab 4 (copy of the first banner) checks tab 1's dot, and
                // selecting tab 0 (copy of the last) checks tab 3's dot.
                if (tabLayout.getSelectedTabPosition() == count - 1) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(1);
                    if (tabAt != null) tabView = tabAt.getCustomView();
                    else tabView = null;
                } else if (tabLayout.getSelectedTabPosition() == 0) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(count - 2);
                    if (tabAt != null) tabView = tabAt.getCustomView();
                    else tabView = null;
                }
                if (tabView == null) return;
                refreshTabCheck(tabView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Edge tabs have no custom view, so unselecting them changes no dot.
                View tabView = tab.getCustomView();
                if (tabView == null) return;
                refreshTabCheck(tabView, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private void refreshTabCheck(View view, boolean isChecked) {
        // A new holder is built on each call just to find the tab's RadioButton in the given view.
        HomeTabViewHolder viewHolder = new HomeTabViewHolder(view);
        viewHolder.mTabRB.setChecked(isChecked);
    }

    /**
     * Looks up the radio button inside one tab's custom view.
     */
    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View rootView) {
            mTabRB = rootView.findViewById(R.id.tab_home);
        }
    }
}
