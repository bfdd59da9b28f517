/*
 * Shows a paged grid of function entries, ten per page, inside a ViewPager, with a TabLayout below
 * it as the page indicator. Data comes in either as cached Realm rows or as a fresh server list,
 * and a fresh list can be written back to Realm. Every refresh rebuilds the adapter, fills the
 * shared mHomeFuncList, builds one HomeFuncPresenter view per page and restyles the tabs. Clicks
 * on an entry are mapped back to the full list and passed to the registered OnClickModuleListener
 * as name, code and url.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeFuncPresenter;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoMaxHeightViewPager;

import com.google.android.material.tabs.TabLayout;

import io.realm.RealmResults;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FuncModuleLayout extends LinearLayout {

    private Context context;

    /**
     * 首页
     */
    public static final int TYPE_HOME = 0;
    /**
     * 房产首页
     */
    public static final int TYPE_HOUSE_HOME = 1;
    /**
     * 二手首页
     */
    public static final int TYPE_RESOLD_HOME = 2;
    /**
     * 外卖首页
     */
    public static final int TYPE_TAKEOUT_HOME = 3;
    /**
     * 普通模块
     */
    public static final int TYPE_COMMON_NAV = 4;
    /**
     * 商城导航
     */
    public static final int TYPE_MALL_NAV = 5;
    /**
     * Source-only annotation for the TYPE_* int values above, restricted to this library's scope.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface PageType {
    }

    /**
     * 首页模块类型
     */
    private int mType;

    /**
     * 每页功能个数
     */
    private final int PAGE_FUNC_TOTAL_NUM = 10;

    /**
     * 功能模块区域 pager
     */
    private AutoMaxHeightViewPager mFuncPager;

    /**
     * 功能模块 adapter
     */
    private FuncPagerAdapter mFuncPagerAdapter;

    /**
     * 首页功能数据列表
     */
    private List<FuncResp> mHomeFuncList = new ArrayList<>();

    /**
     * 功能模块分页滑动指示
     */
    private TabLayout mFuncTabLayout;

    public FuncModuleLayout(Context context) {
        this(context, null);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FuncModuleLayout);
        // Falls back to TYPE_HOME when the attribute is absent; the TypedArray is recycled right
        // after this read.
        mType = typedArray.getInt(R.styleable.FuncModuleLayout_module_type, TYPE_HOME);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_func_module, this);
        mFuncPager = root.findViewById(R.id.pager_func);
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);

        mFuncTabLayout = root.findViewById(R.id.func_tabLayout);
        // Ties the tabs to the pager's adapter so there is one tab per page view.
        mFuncTabLayout.setupWithViewPager(mFuncPager);
    }

    public void refreshFunInfosWithCache(RealmResults<HomeFunc> dbList) {
        if (dbList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // With zero or one cached entry, the whole module is hidden.
        if (dbList.size() <= 1) {
            setVisibility(GONE);
            return;
        }

        // A new adapter is attached on each refresh, so pages from the previous data are not
        // reused.
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);

        mHomeFuncList.clear();
        for (HomeFunc func : dbList) {
            // Cached rows carry only name, icon URL and target URL.
            mHomeFuncList.add(new FuncResp(func.getFuncName(), func.getFuncIconUrl(), func.getFuncUrl()));
        }

        mFuncTabLayout.removeAllTabs();
        // 功能模块配置分页样式, 选页样式效果
        // 首页功能显示item中的图标
        refreshFuncPageData(mHomeFuncList);
        initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mFuncTabLayout, 4, 4);
        // Ten or fewer entries fit on one page, so the page indicator is hidden.
        if (dbList.size() <= PAGE_FUNC_TOTAL_NUM) {
            mFuncTabLayout.setVisibility(GONE);
        }
    }

    public void refreshFuncInfosWithFresh(List<FuncResp> funcResps) {
        refreshFuncInfosWithFresh(funcResps, false);
    }

    public void refreshFuncInfosWithFresh(List<FuncResp> funcResps, boolean saved) {
        if (funcResps.size() <= 1) {
            setVisibility(GONE);
            return;
        }
        // Shown again here because an earlier refresh may have hidden the module.
        setVisibility(VISIBLE);
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mHomeFuncList.clear();
        mHomeFuncList.addAll(funcResps);

        if (saved) {
            // 保存功能数据到数据库
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeFunc.class);
                for (FuncResp func : mHomeFuncList) {
                    realm.copyToRealm(new HomeFunc(func.getName(), func.getIconUrl(), func.getUrl()));
                }
            });
        }

        mFuncTabLayout.removeAllTabs();
        // 功能模块配置分页样式, 选页样式效果
        // 首页功能显示item中的图标
        refreshFuncPageData(mHomeFuncList);
        initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mFuncTabLayout, 4, 4);
        // Same single-page rule as the cached path: up to ten entries means no indicator.
        if (funcResps.size() <= PAGE_FUNC_TOTAL_NUM) {
            mFuncTabLayout.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickModuleListener(OnClickModuleListener listener) {
        this.mListener = listener;
    }

    /**
     * 给 首页功能模块 pager 填入数据
     */
    private void refreshFuncPageData(List<FuncResp> funcResps) {
        List<View> views = new ArrayList<>();
        final int functionSize = funcResps.size();
        // 计算一共分几页
        int pageCount = (int) Math.ceil((float) functionSize / PAGE_FUNC_TOTAL_NUM);
        for (int i = 0; i < pageCount; i++) {
            // Entries still left to place from page i on. For 23 entries, left is 23, 13 and 3 on
            // pages 0, 1 and 2.
            final int left = functionSize - i * PAGE_FUNC_TOTAL_NUM;
            final int pageLast = left / PAGE_FUNC_TOTAL_NUM;
            final int rest = left % PAGE_FUNC_TOTAL_NUM;
            HomeFuncPresenter presenter;
            // pageLast is 0 only when fewer than ten entries remain, so only the final page gets a
            // partial sublist (20..23 for 23 entries). With exactly 20 entries, page 1 has left =
            // 10 and takes the full branch.
            if (pageLast == 0) {// 最后一页
                presenter = new HomeFuncPresenter(context, mType, i,
                        funcResps.subList(i * PAGE_FUNC_TOTAL_NUM, i * PAGE_FUNC_TOTAL_NUM + rest));// 填入最后一页的个数
                views.add(presenter.getView());// 添加页视图
            } else {
                presenter = new HomeFuncPresenter(context, mType, i,
                        funcResps.subList(i * PAGE_FUNC_TOTAL_NUM, (i + 1) * PAGE_FUNC_TOTAL_NUM));
                views.add(presenter.getView());// 添加页视图
            }

            presenter.setOnClickFuncViewListener((view, page, pos) -> {
                if (mListener != null) {
                    // page and pos are turned back into an index into the full list, e.g. page 2,
                    // pos 1 is entry 21.
                    FuncResp funcResp = funcResps.get(page * PAGE_FUNC_TOTAL_NUM + pos);
                    if (funcResp != null) {
                        mListener.onClickModule(funcResp.getName(), funcResp.getCode(), funcResp.getUrl());
                    }
                }
            });
        }
        // Hands the built page views to the adapter in page order.
        mFuncPagerAdapter.refresh(views);
    }

    /**
     * Puts a radio-button custom view on each tab and keeps its checked state in step with tab
     * selection.
     */
    private void initTabLayout(TabLayout layout, PagerAdapter pagerAdapter) {
        final int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = View.inflate(context, R.layout.view_tab_home_func, null);
            TabLayout.Tab tab = layout.getTabAt(i);
            // getTabAt returns null for an index with no tab; such tabs get no custom view.
            if (tab != null) {
                tab.setCustomView(tabView);
                if (i == 0) {
                    // The first tab is selected and checked directly, because the listener below
                    // is added only after this loop and would not see the selection.
                    tab.select();
                    setTabChecked(tabView, true);
                }
            }
        }

        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                setTabChecked(customView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                setTabChecked(customView, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setTabChecked(View tabView, boolean checked) {
        // The RadioButton is looked up in the tab view on every call; no holder is cached.
        HomeTabViewHolder holder = new HomeTabViewHolder(tabView);
        holder.mTabRB.setChecked(checked);
    }

    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View root) {
            mTabRB = root.findViewById(R.id.tab_home);
        }
    }

    /**
     * May be null; clicks are then ignored.
     */
    public OnClickModuleListener mListener;

    public interface OnClickModuleListener {

        void onClickModule(String name, String code, String url);

    }
}
