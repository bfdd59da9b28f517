/*
 * Runs an auto-advancing, looping ad carousel on a ViewPager. refreshBannerWithFresh loads the
 * banners, optionally stores them in Realm, and rebuilds the pages with a copy of the last banner
 * in front and a copy of the first at the end, so indices 1..count are the real banners. The
 * page-change listener jumps off those copies without animation to keep the loop seamless.
 * autoSlideShow starts a self-reposting task on a shared static Handler that advances one page
 * every DELAY_DURATION. Touching the pager pauses it, and a delayed check task resumes it once
 * touches stop.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;
import cn.calsaza.uikit.ui.news.NewsBannerPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsAutoBannerLayout extends FrameLayout implements ViewPager.PageTransformer {

    /**
     * Static, so every instance posts to this same Handler, while the two Runnables below belong
     * to each instance.
     */
    private static Handler mBannerHandler = new Handler();

    /**
     * Milliseconds: the pause between automatic steps, and also the wait after the last touch
     * before the resume check runs.
     */
    private final long DELAY_DURATION = 2000;
    /**
     * Milliseconds: the duration given to the replacement scroller, and also the width of the
     * window in which the touch check may resume sliding.
     */
    private final int ADV_SCROLL_DURATION = 1000;

    /*轮播内容*/
    private ViewPager mBannerPager;

    /*页面适配器*/
    private BannerPagerAdapter mBannerPagerAdapter;

    /*Banner条数*/
    private int mBannerCount;

    /*当前页index*/
    private int mCurrentPosition = 1;

    /*是否滑动*/
    private boolean mIsSlideShow = false;

    /*标识用户是否操作过*/
    private boolean mIsUserTouchAdv = false;

    /*用户上次点击时间*/
    private long mBannerIdleTime;

    /*Context*/
    private Context context;

    /*Banner数据*/
    private List<Banner> mBannerList = new ArrayList<>();

    public NewsAutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewsAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        View bannerView = LayoutInflater.from(context).inflate(R.layout.layout_top_news_auto_banner, this);
        mBannerPager = bannerView.findViewById(R.id.pager_banner);
        /*PagerAdapter*/
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        LayoutParams params = (LayoutParams) mBannerPager.getLayoutParams();
        // The 14dp side margins inset the pager, and setPageMargin adds a 5dp gap between
        // neighbouring pages.
        params.leftMargin = DensityUtil.dip2px(context, 14);
        params.rightMargin = DensityUtil.dip2px(context, 14);
        mBannerPager.setLayoutParams(params);
        mBannerPager.setPageMargin(DensityUtil.dip2px(context, 5));
        mBannerPager.setOffscreenPageLimit(3);
        /*滑动动画*/
        mBannerPager.setPageTransformer(true, this);
        /*惯性时间*/
        try {
            // ViewPager keeps its Scroller in the private mScroller field, and replacing it here
            // is how page animations get ADV_SCROLL_DURATION. If the field is missing or
            // inaccessible, the stack trace is printed and the default scroller stays.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) { mCurrentPosition = position; }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pages 0 and mBannerCount + 1 are copies. When a drag starts or a scroll settles
                // on one of them, the pager jumps without animation to the real page showing the
                // same banner: with 3 banners, 4 moves to 1 and 0 moves to 3.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (mCurrentPosition == (mBannerCount + 1)) {
                            // 滑动到头，迅速跳到下一个索引
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            // 滑动到头，迅速跳到前一个索引
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mCurrentPosition == (mBannerCount + 1)) {
                            // 滑动到头，迅速跳到下一个索引
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            // 滑动到头，迅速跳到前一个索引
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                }
            }
        });
        mBannerPager.setOnClickListener(v -> {
        });
        // Each touch marks the user as active, which stops the auto-slide task from reposting
        // itself. It also restarts the resume check so that it runs DELAY_DURATION after the
        // latest touch. Returning false leaves the event to the pager for dragging.
        mBannerPager.setOnTouchListener((v, event) -> {
            if (mBannerHandler == null) {
                return false;
            }
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });
    }

    public Handler getBannerHandler(){
        return mBannerHandler;
    }

    public void autoSlideShow() {
        // Must be called to start sliding; after that the task keeps reposting itself until a
        // touch or a single-banner list stops it.
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    /*刷新广告内容*/
    public void refreshBannerWithFresh(List<Banner> banners){
        refreshBannerWithFresh(banners, false);
    }

    public void refreshBannerWithFresh(List<Banner> banners, boolean isLocal){
        // An empty list hides the whole view and leaves the old pages and mBannerList untouched.
        if (banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBannerList.clear();
        mBannerList.addAll(banners);
        // With isLocal, every stored HomeAdv row is replaced by one row per banner (image URL and
        // link) inside a single Realm transaction.
        if (isLocal) {
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeAdv.class);
                for (Banner banner : mBannerList) {
                    realm.copyToRealm(
                            new HomeAdv(banner.getBannerUrl(), banner.getLink())
                    );
                }
            });
        }
        refreshAdvPageData(mBannerList);
    }

    private void refreshAdvPageData(List<Banner> banners) {
        List<View> views = new ArrayList<>();
        NewsBannerPresenter advBannerPresenter;
        List<View> advBannerViews = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            advBannerPresenter = new NewsBannerPresenter(context, banners.get(i));
            // The handler reads mListener when clicked, so a listener set after loading still
            // receives the URL.
            advBannerPresenter.setOnClickAdvListener(url -> {
                if (mListener != null) {
                    mListener.onClickBanner(url);
                }
            });
            advBannerViews.add(advBannerPresenter.getView());
        }
        mBannerCount = advBannerViews.size();
        // With a single banner, auto-sliding is off, although the banner is still wrapped with the
        // two copies.
        mIsSlideShow = mBannerCount > 1;

        // The extra presenters build the copies, so banners A, B, C give the pages C, A, B, C, A.
        advBannerPresenter = new NewsBannerPresenter(context, banners.get(0));
        //首页轮播内容, 要先添加最后一条数据， 才能循环滑动
        views.add(new NewsBannerPresenter(context, banners.get(banners.size() - 1)).getView());
        views.addAll(advBannerViews);
        views.add(advBannerPresenter.getView());

        mBannerPagerAdapter = null;
        // A fresh adapter is set before refreshing. mCurrentPosition keeps the index from before,
        // which starts at 1, the first real banner.
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerPagerAdapter.refresh(views);
        mBannerPager.setCurrentItem(mCurrentPosition);
    }

    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends while the user is touching or when there is at most one banner; only
            // autoSlideShow or the touch check post the task again.
            if (mBannerHandler == null) {
                return;
            }
            if (mIsUserTouchAdv) {
                return;
            }
            if (!mIsSlideShow) {
                return;
            }
            // Steps up to count + 1 and then wraps to 1. With 3 banners, 1→2→3→4 is animated; from
            // 4 the result is 4 % 4 + 1 = 1, a jump without animation that is reposted at once so
            // the step to 2 follows right away.
            mCurrentPosition = (mCurrentPosition % (mBannerCount + 1)) + 1;
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // The check normally runs DELAY_DURATION after the last touch, giving a delta near 0.
            // Sliding resumes only when the delta lies in [0, ADV_SCROLL_DURATION): a last touch
            // at t and a run at t + 2300 gives 300 and resumes, while a run 1000 ms or more late
            // does nothing.
            long detal = now - mBannerIdleTime - DELAY_DURATION;

            if ((detal >= ADV_SCROLL_DURATION) || (detal < 0)) {
                return;
            }
            // The flag is cleared before posting so that the slide task gets past its touch check.
            mIsUserTouchAdv = false;
            mBannerHandler.post(mAdvAutoSlideShowTask);
        }
    };

    /**
     * Leaves each page as laid out; it is registered in initView with reverse drawing order.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    /*ClickListener*/

    public interface OnClickBannerListener {
        void onClickBanner(String url);
    }

    private OnClickBannerListener mListener;

    public void setOnClickBannerListener(OnClickBannerListener listener) {
        mListener = listener;
    }

}
