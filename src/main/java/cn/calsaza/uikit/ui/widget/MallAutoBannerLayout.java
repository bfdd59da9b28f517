/*
 * Shows a horizontally paged banner carousel that autoscrolls and has a dot indicator.
 * `refreshBannerWithFresh` takes a banner list and can store it in Realm as `HomeAdv` rows. It
 * then builds pages as [copy of last, banners..., copy of first], resets the pager adapter and
 * configures one tab per page. `autoSlideShow` starts a self-reposting task on the shared handler.
 * A touch listener pauses the task and restarts it about two seconds after the last touch. The
 * page-change listener swaps the edge copies for their real pages so the loop looks seamless.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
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
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.HomeBannerPresenter;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MallAutoBannerLayout extends FrameLayout implements ViewPager.PageTransformer {

    private Context context;

    private int cornerRadius;

    private ViewPager mBannerPager;

    private TabLayout mBannerTabLayout;

    private final long DELAY_DURATION = 2000;  // 轮播时间/毫秒

    private final int ADV_SCROLL_DURATION = 1000;  // 轮播切换的滑动时间/毫秒

    /**
     * Static, so every instance posts its slide and touch tasks to the same handler on the thread
     * that loaded the class.
     */
    private static Handler mBannerHandler = new Handler();  // 控制banner轮播

    private List<Banner> mBannerList = new ArrayList<>();  // 轮播列表数据伴随切换和刷新

    /**
     * Index into the padded page list, where 0 and mBannerCount + 1 are the edge copies and 1 is
     * the first real banner.
     */
    private int mCurrentPosition = 1;  // banner轮播的角标

    private int mBannerCount;  // banner集合数量

    private boolean mIsSlideShow = false;  // banner集合数量大于1才会轮播

    private boolean mIsUserTouchAdv = false;  // 用户是否正在触碰Adv切换区域

    private long mBannerIdleTime;  // banner拖动切换完成，准备计时的时间

    private BannerPagerAdapter mBannerPagerAdapter;

    private OnClickBannerListener mListener;

    public MallAutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public MallAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The radius in px is passed as all four corner radii to each page presenter.
        cornerRadius = DensityUtil.dip2px(context, 12);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_auto_banner, this);
        mBannerPager = view.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        // Assumes the inflated layout puts the pager directly in a FrameLayout; a different parent
        // type would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBannerPager.getLayoutParams();
        params.leftMargin = DensityUtil.dip2px(context, 15);
        params.rightMargin = DensityUtil.dip2px(context, 15);
        mBannerPager.setLayoutParams(params);
        mBannerPager.setPageMargin(DensityUtil.dip2px(context, 15));
        mBannerPager.setOffscreenPageLimit(3);
        mBannerPager.setPageTransformer(true, this);
        try {
            // Replaces ViewPager's private scroller so that animated page changes use
            // BannerScroller's 1000 ms duration; if the field lookup fails, the stack trace is
            // printed and the default scroller stays.
            Field field = mBannerPager.getClass().getDeclaredField("mScroller");
            field.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            scroller.setScrollDuration(1000);
            field.set(mBannerPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swapping on DRAGGING as well as IDLE means a drag that starts on an edge copy
                // jumps to the matching real page before it moves. For 3 banners, landing on 4
                // jumps to 1, and landing on 0 jumps to 3, both without animation.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mCurrentPosition == mBannerCount + 1) {
                        mBannerPager.setCurrentItem(1, false);
                    } else if (mCurrentPosition == 0) {
                        mBannerPager.setCurrentItem(mBannerCount, false);
                    }
                }
            }
        });
        mBannerPager.setOnClickListener(view1 -> {
        });
        // Every touch event reschedules the check task, so the check only fires once
        // DELAY_DURATION has passed with no further touch. Returning false leaves normal paging
        // intact.
        mBannerPager.setOnTouchListener((view1, motionEvent) -> {
            if (mBannerHandler == null) {
                return false;
            }
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });
        // 首页广告类型图标
        mBannerTabLayout = view.findViewById(R.id.banner_tabLayout);
        mBannerTabLayout.setupWithViewPager(mBannerPager);
    }

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    /**
     * The task reposts itself, so one call keeps rotation going until a touch sets mIsUserTouchAdv
     * or the list has one banner. The touch check then starts it again.
     */
    public void autoSlideShow() {
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    public void refreshBannerWithFresh(List<Banner> bannerModels) {
        refreshBannerWithFresh(bannerModels, false);
    }

    /**
     * An empty list only hides the view and leaves the previous pages, count and slideshow flag
     * unchanged; bannerModels must not be null.
     */
    public void refreshBannerWithFresh(List<Banner> bannerModels, boolean freshLoad) {
        // banner位置为空时，不显示
        if (bannerModels.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBannerList.clear();
        mBannerList.addAll(bannerModels);
        // When freshLoad is set, all stored HomeAdv rows are replaced, in one transaction, by one
        // row per banner holding its URL and link.
        if (freshLoad) {
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeAdv.class);
                for (Banner banner : mBannerList) {
                    HomeAdv homeAdv = new HomeAdv(banner.getBannerUrl(), banner.getLink());
                    realm.copyToRealm(homeAdv);
                }
            });
        }
        // The old tabs are cleared before the adapter is replaced, so initTabLayout sees only tabs
        // for the new padded page list.
        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mBannerTabLayout, 8);
    }

    public void setOnClickBannerListener(OnClickBannerListener listener) {
        mListener = listener;
    }

    // 轮播
    private Runnable mAdvAutoSlideShowTask = new Runnable() {

        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            if (mIsUserTouchAdv) {
                return;
            }
            // banner集合小于等于1时
            if (!mIsSlideShow) {
                return;
            }
            // 自动滚动
            mCurrentPosition = mCurrentPosition % (mBannerCount + 1) + 1;
            // Reaching 1 this way means the pager was on an edge copy. It jumps without animation
            // and reposts at once, so the next run animates to page 2 instead of waiting on a
            // duplicate.
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    // 用户触碰了banner，延迟轮播
    private Runnable mAdvUserTouchCheckTask = new Runnable() {

        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            // The check is posted DELAY_DURATION after the last touch, so idleTime measures only
            // how late the handler ran it.
            long idleTime = System.currentTimeMillis() - mBannerIdleTime - DELAY_DURATION;
            // 2000<x<3000认为用户放手后，开始计时，并且轮播+延迟
            if (idleTime < ADV_SCROLL_DURATION && idleTime >= 0) {
                mIsUserTouchAdv = false;
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }
        }
    };

    /**
     * 广告列表数据处理
     *
     * @param bannerList
     */
    private void refreshAdvPageData(List<Banner> bannerList) {
        // banner数据
        List<View> shortList = new ArrayList<>();
        List<View> bannerList2 = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            HomeBannerPresenter presenter = new HomeBannerPresenter(context, bannerList.get(i),
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            presenter.setOnClickAdvListener(link -> {
                if (mListener != null) {
                    mListener.onClickBanner(link);
                }
            });
            View v = presenter.getView();
            bannerList2.add(v);
        }
        // banner长度
        mBannerCount = bannerList2.size();
        // A single banner still gets both edge copies, giving three identical pages, but the dots
        // are hidden and the slide task stops on its next run.
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
            mBannerTabLayout.setVisibility(GONE);
        } else {
            mIsSlideShow = true;
        }
        // 首尾banner，实现无缝轮播
        HomeBannerPresenter presenter = new HomeBannerPresenter(context, bannerList.get(0), cornerRadius, cornerRadius,
                cornerRadius, cornerRadius);
        View startPageFrag = presenter.getView();
        HomeBannerPresenter presenter2 = new HomeBannerPresenter(context, bannerList.get(bannerList.size() - 1),
                cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        View endPageFrag = presenter2.getView();
        // The last banner goes first and the first banner goes last, so swiping past either end
        // shows the expected neighbour before the silent jump.
        shortList.add(endPageFrag);
        shortList.addAll(bannerList2);
        shortList.add(startPageFrag);

        // A fresh adapter makes the pager drop its old page views. With setupWithViewPager, the
        // TabLayout also rebuilds one tab per padded page from it.
        mBannerPagerAdapter = null;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);

        // 设置banner页面
        mBannerPagerAdapter.refresh(shortList);
        // ViewPager默认索引
        mBannerPager.setCurrentItem(mCurrentPosition);
    }

    // 广告下面的点指示器
    private void initTabLayout(TabLayout tabLayout, PagerAdapter pagerAdapter) {
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View customView = View.inflate(context, R.layout.view_tab_home_adv, null);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt == null) {
                return;
            }
            // The edge tabs have no custom view, so they show no dot, and their unselect events
            // are ignored.
            if (i == 0 || i == count - 1) {  // 首尾tab是无缝轮播用的页面，不需要设置customView
                tabAt.setCustomView(null);
            } else {
                tabAt.setCustomView(customView);
            }
            // 第二个tab对应的界面是正式banner的第一个
            if (i == 1) {
                // tab选中
                tabAt.select();
                refreshTabCheck(customView, true);
            }
        }
        // 添加滑动切换tab监听，到最后一个tab需要切到第二个，到第一个要切到倒数第二个
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                int position = tabLayout.getSelectedTabPosition();
                // When the pager is on an edge copy, its tab has no dot, so the dot of the real
                // page it mirrors is checked instead. With 5 tabs, tab 4 lights tab 1, and tab 0
                // lights tab 3.
                if (position == count - 1) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(1);
                    if (tabAt != null) {
                        view = tabAt.getCustomView();
                    } else {
                        view = null;
                    }
                } else if (position == 0) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(count - 2);
                    if (tabAt != null) {
                        view = tabAt.getCustomView();
                    } else {
                        view = null;
                    }
                }
                if (view == null) {
                    return;
                }
                refreshTabCheck(view, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                refreshTabCheck(view, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 选中tab背景/未选中
     *
     * @param rbView   RadioButton的父view
     * @param checked
     */
    private void refreshTabCheck(View rbView, boolean checked) {
        // Expects rbView to be the inflated view_tab_home_adv layout, which contains the tab_home
        // RadioButton.
        HomeTabViewHolder holder = new HomeTabViewHolder(rbView);
        holder.mTabRB.setChecked(checked);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {

    }

    // 用于处理广告底下tab点状态的holder
    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View homeTabView) {
            mTabRB = homeTabView.findViewById(R.id.tab_home);
        }
    }

    // 点击
    public interface OnClickBannerListener {
        void onClickBanner(String link);
    }
}
