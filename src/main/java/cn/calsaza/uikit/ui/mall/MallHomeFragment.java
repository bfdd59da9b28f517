/*
 * Builds and drives a mall home screen: onCreate reads the arguments and default labels, and
 * onCreateView wires listeners onto the search bar, the more-module panel and each promotion
 * section, then sends one request per section through the client factories. Each callback pushes
 * its result, or null on failure, into the matching custom layout. mModuleUrl is the base for
 * every page link the fragment opens, and mSearchCategoryId picks which search page a keyword goes
 * to. The AppBarLayout scroll offset feeds animateTopSearch, which shrinks the search bar and
 * fades the title. A runnable on the main-looper handler counts down the flash sale once per
 * second and refetches when it reaches zero.
 */
package cn.calsaza.uikit.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.client.MallHomeClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MallCategoryResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.MallNewsResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.MallSearchCategory;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.mall.adapter.MallBottomCommodityCategoryAdapter;
import cn.calsaza.uikit.ui.widget.MallCategoryPopupWindow;
import cn.calsaza.uikit.ui.widget.MallCommodityRankListLayout;
import cn.calsaza.uikit.ui.widget.MallFlashSalesLayout;
import cn.calsaza.uikit.ui.widget.MallOptimizationActivityLayout;
import cn.calsaza.uikit.ui.widget.MallRecBusinessLayout;
import cn.calsaza.uikit.ui.widget.MallSecKillLayout;
import cn.calsaza.uikit.ui.widget.MallTopNavLayout;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;
import cn.calsaza.uikit.ui.widget.ShadowLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from onCreate to onDestroy, so onPageReload can reapply localized text
 * at any point in that span.
 */
public class MallHomeFragment extends BaseHomeFragment {

    /**
     * Prefix for the Logger messages written by failed requests and a failed image read.
     */
    private final String TAG = MallHomeFragment.class.getSimpleName();
    Context mContext;
    /**
     * Each factory sends requests and reports back through an HNCallback whose onSuccess or onFail
     * updates one section of the page.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private MallHomeClientFactory mallClientFactory = new MallHomeClientFactory();
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();

    /**
     * Base URL that detail, search and section links are appended to, as in mModuleUrl +
     * "/list.html?keywords=...". It starts from the arguments and is replaced when
     * refreshModuleUrl finds the "shop" function.
     */
    private String mModuleUrl;
    private String mTitle;
    private CheckBox mMoreCheck;
    private MoreModuleLayout mMoreModuleLayout;
    private TextView mSearchCategoryTV, mSearchCategoryScrollTV;
    private MallCategoryPopupWindow mCommodityCategoryPW;
    private TextView mSearchTV;
    private EditText mSearchContentET;
    private ImageView mDeleteSearchContentIV;
    private ImageView mCaptureIV;
    private RelativeLayout mSearchContentLayout;
    /**
     * Cached once in onCreateView and then changed in place by animateTopSearch, which sets it
     * back on the view after each change.
     */
    private RelativeLayout.LayoutParams mSearchContentLayoutParams;
    private RelativeLayout mWholeSearchLayout;
    private RelativeLayout.LayoutParams mWholeSearchLayoutParams;
    private MallTopNavLayout mTopNavLayout;
    private TextView mTitleTV;
    private AppBarLayout mAppBarLayout;
    private MallOptimizationActivityLayout mOptimizationActivityLayout;
    private MallFlashSalesLayout mFlashSalesLayout;
    private MallSecKillLayout mSecKillLayout;
    private MallRecBusinessLayout mRecBusinessLayout;
    private MallCommodityRankListLayout mCommodityRankListLayout;
    private ShadowLayout mCommodityCategoryShadow;
    private RecyclerView mCommodityCategoryRecycler;

    /**
     * The what value the countdown runnable uses; MallHomeWeakHandler acts only on this value.
     */
    private static final int MSG_UPDATE_SALES_TIME = 110;
    /**
     * Bundle keys that carry the split countdown from the runnable to handleMessage.
     */
    private static final String KEY_HOUR = "MallHomeFragment.keyHour";
    private static final String KEY_MINUTE = "MallHomeFragment.keyMinute";
    private static final String KEY_SECOND = "MallHomeFragment.keySecond";
    /**
     * Built on the main looper in onCreate, so both the countdown runnable and the messages it
     * sends run on the UI thread.
     */
    private MallHomeWeakHandler mHandler;
    private boolean mIsOnPause = false;
    private MallBottomCommodityCategoryAdapter mCommodityCategoryAdapter;
    /**
     * Section and search-category labels. They start from string resources in onCreate and are
     * replaced by refreshText when a site config is present.
     */
    private String mSelectionCommodityModel, mFlashSaleModel, mSecKillModel, mRecBusinessModel;
    private String mShopModel, mCommodityModel, mMoreCategoryModel;

    public static final String EXTRA_IS_HOME = "MallHomeFragment.isHome";
    private boolean mIsHome;
    /**
     * Selects the search target in openSearchDetail: 1 searches commodities, 2 searches stores, 3
     * searches by image. The category popup sets it, and it starts at 1 to match the commodity
     * label.
     */
    int mSearchCategoryId = 1;

    /**
     * Share fields are copied from the "shop" entry of the more-module list and stay null until
     * that request succeeds. onOpenShare passes them as they are.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;

    /**
     * Stores the title, module URL and home flag as arguments, and onCreate reads them back, so
     * they survive the fragment being recreated.
     */
    public static MallHomeFragment newInstance(String title, String moduleUrl, boolean isHome) {
        MallHomeFragment fragment = new MallHomeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("moduleUrl", moduleUrl);
        args.putBoolean(EXTRA_IS_HOME, isHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; this subscription delivers EventOnForcePageReload
        // to onPageReload.
        EventBus.getDefault().register(this);

        // Must be set before the label lookups below and before any view code, since they all
        // resolve resources through this context.
        mContext = getActivity();
        mHandler = new MallHomeWeakHandler(Looper.getMainLooper(), this);

        Bundle bundle = getArguments();
        // With no arguments, the URL and title become empty strings and the page is not treated as
        // the home page.
        mModuleUrl = null == bundle ? "" : bundle.getString("moduleUrl", "");
        mTitle = null == bundle ? "" : bundle.getString("title", "");
        mIsHome = null != bundle && bundle.getBoolean(EXTRA_IS_HOME, false);

        // Resource defaults, so the section labels have text even when refreshText finds no
        // multi-language config.
        mSelectionCommodityModel = ResourceUtils.getString(mContext, R.string.selection_commodity);
        mFlashSaleModel = ResourceUtils.getString(mContext, R.string.flash_sales);
        mSecKillModel = ResourceUtils.getString(mContext, R.string.sec_kill_on_time);
        mRecBusinessModel = ResourceUtils.getString(mContext, R.string.recommend_business);
        mShopModel = getString(R.string.shop);
        mCommodityModel = getString(R.string.commodity);
        mMoreCategoryModel = mContext.getString(R.string.more_category);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending countdown tick so that no tick runs after the view and its layouts
        // are gone; without it, the runnable would keep rescheduling itself each second.
        mHandler.removeCallbacks(mUpdateSalesTimeTask);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run first: both the data requests and refreshText write into views that it
        // looks up.
        View view = inflater.inflate(R.layout.fragment_mall_home, container, false);
        initView(view);
        checkAndRefreshModuleData();
        refreshText();

        // The starting margins come from the XML layout, and the final ones are fixed at 47dp for
        // the top and 45dp for each side. animateTopSearch moves each margin from its starting
        // value down toward its final value as the header collapses.
        mWholeSearchLayoutParams = (RelativeLayout.LayoutParams) mWholeSearchLayout.getLayoutParams();
        mSearchContentLayoutParams = (RelativeLayout.LayoutParams) mSearchContentLayout.getLayoutParams();
        ORIGINAL_TOP_MARGIN = mWholeSearchLayoutParams.topMargin;
        FINAL_TOP_MARGIN = DensityUtil.dip2px(mContext, 47);
        ORIGINAL_START_MARGIN = mSearchContentLayoutParams.getMarginStart();
        FINAL_START_MARGIN = DensityUtil.dip2px(mContext, 45);
        ORIGINAL_END_MARGIN = mSearchContentLayoutParams.getMarginEnd();
        FINAL_END_MARGIN = DensityUtil.dip2px(mContext, 45);

        // Uses the window's visible height to tell when the soft keyboard closes. If the visible
        // height is at least the root height, the keyboard is taken as hidden, and the search
        // field is made unfocusable so it drops focus. For example, with a 1800px root, a visible
        // height of 1100 changes nothing, while a later 1800 clears focus. previousVisibleHeight
        // skips layouts where the height has not changed.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                int height = view.getHeight();
                if (previousVisibleHeight == visibleHeight) return;
                if (visibleHeight >= height)
                    mSearchContentET.setFocusable(false);
                previousVisibleHeight = visibleHeight;
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner auto-slide while the fragment is not visible, and resumeRoll restarts
        // it in onResume.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        // Clearing every pending callback and message on the banner's handler is what stops its
        // scheduled slide steps. The null check covers calls made before onCreateView has run.
        if (null != mTopNavLayout)
            mTopNavLayout.getTopBanner().getBannerHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void resumeRoll() {
        if (null != mTopNavLayout)
            mTopNavLayout.getTopBanner().autoSlideShow();
    }

    private void initView(View view) {
        ImageView backIV = view.findViewById(R.id.iv_back);
        // On the home page the back arrow is hidden and disabled, yet it still takes up its space
        // because INVISIBLE is used rather than GONE.
        if (mIsHome) {
            backIV.setVisibility(View.INVISIBLE);
            backIV.setEnabled(false);
        } else {
            backIV.setVisibility(View.VISIBLE);
        }
        backIV.setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().finish();
        });

        mTitleTV = view.findViewById(R.id.tv_title);
        mTitleTV.setText(mTitle);

        // 右上角更多按钮及功能模块
        mMoreCheck = view.findViewById(R.id.check_more);
        // Flips the panel's visibility based on its current state rather than on isChecked, so
        // panel and checkbox stay in step only as long as every change goes through the checkbox.
        // The lambda runs later, after mMoreModuleLayout is assigned on the next line.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> mMoreModuleLayout.setVisibility(View.GONE == mMoreModuleLayout.getVisibility() ? View.VISIBLE : View.GONE));
        mMoreModuleLayout = view.findViewById(R.id.layout_more_module);
        mMoreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String title, String code, String url) {
                // Module routing: built-in module codes open ModuleHomeActivity, except "shop",
                // which only closes the panel. Home navigation codes open HomeActivity with the
                // current skin config. Any other code loads its URL, and an empty URL is ignored.
                if (isOriginModuleCode(code)) {
                    if ("shop".equals(code)) {
                        mMoreCheck.setChecked(false);
                        return;
                    }
                    ModuleHomeActivity.open(getActivity(), title, code, url);
                } else if (isHomeNavCode(code))
                    HomeActivity.open(getActivity(), url, SkinHelper.getSKinConfig(mContext));
                else
                    openDetailPage(url);
            }

            @Override
            public void onOpenShare() {
                // Closes the panel first, then shares only if the host activity is still alive.
                mMoreCheck.setChecked(false);
                BaseActivity activity = (BaseActivity) getActivity();
                if (null == activity || activity.isDestroyed()) return;
                activity.openShare(shareTitle, shareDescription, mModuleUrl, shareLogo);
            }
        });

        // 搜索条件类型
        mSearchCategoryTV = view.findViewById(R.id.tv_category);
        mSearchCategoryScrollTV = view.findViewById(R.id.tv_category_scroll);
        // Both labels open the same popup with an x offset of -18dp: one label shows while the
        // header is expanded, the other while it is collapsed.
        mSearchCategoryTV.setOnClickListener(v -> mCommodityCategoryPW.show(mSearchCategoryTV, DensityUtil.dip2px(mContext, -18), 0));
        mSearchCategoryScrollTV.setOnClickListener(v -> mCommodityCategoryPW.show(mSearchCategoryScrollTV, DensityUtil.dip2px(mContext, -18), 0));
        mCommodityCategoryPW = new MallCategoryPopupWindow(mContext);
        // The popup always offers the category that is not selected. The label starts as commodity
        // (id 1), so the popup first offers shop (id 2).
        mCommodityCategoryPW.setData(new MallSearchCategory(2, mShopModel));
        // Picking an entry records its id, updates both labels, and swaps the popup to offer the
        // other category. For example, picking shop (2) sets mSearchCategoryId to 2, and the popup
        // then offers commodity (1).
        mCommodityCategoryPW.setOnSelectCategoryListener(object -> {
            mSearchCategoryId = object.getCategoryId();
            mSearchCategoryTV.setText(object.getName());
            mSearchCategoryScrollTV.setText(object.getName());
            mCommodityCategoryPW.dismiss();
            switch (object.getCategoryId()) {
                case 1:
                    mCommodityCategoryPW.setData(new MallSearchCategory(2, mShopModel));
                    break;
                case 2:
                    mCommodityCategoryPW.setData(new MallSearchCategory(1, mCommodityModel));
                    break;
            }
        });

        // 搜索框逻辑
        mSearchTV = view.findViewById(R.id.tv_search);
        // Uses the field's current text; openSearchDetail ignores empty input.
        mSearchTV.setOnClickListener(v -> openSearchDetail(mSearchContentET.getText().toString()));
        mDeleteSearchContentIV = view.findViewById(R.id.iv_delete);
        // Clearing the text triggers afterTextChanged, which swaps the delete icon back to the
        // camera icon.
        mDeleteSearchContentIV.setOnClickListener(v -> mSearchContentET.setText(""));
        mSearchContentET = view.findViewById(R.id.et_search);
        mSearchContentET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete and camera icons share one slot: any text shows the delete icon, and
                // empty text shows the camera.
                if (s.length() > 0) {
                    mDeleteSearchContentIV.setVisibility(View.VISIBLE);
                    mCaptureIV.setVisibility(View.GONE);
                } else {
                    mDeleteSearchContentIV.setVisibility(View.GONE);
                    mCaptureIV.setVisibility(View.VISIBLE);
                }
            }
        });
        // IME search: empty input returns early. Otherwise the field is cleared and the keyboard
        // closed before navigating. Every path returns false, so the IME action is not marked
        // consumed.
        mSearchContentET.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String content = mSearchContentET.getText().toString();
                    if (TextUtils.isEmpty(content)) return false;
                    mSearchContentET.setText("");
                    KeyboardHelper.closeSoftKeyboard(mSearchContentET);
                    openSearchDetail(content);
                    break;
            }
            return false;
        });
        // Runs only on ACTION_DOWN. The first touch while the header is expanded collapses it by
        // looping 0 to 99dp through animateTopSearch and the AppBar behavior offset. The loop runs
        // in one go, so only the last step (-99dp) takes effect on screen.
        mSearchContentET.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isClickSearch) {
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                    for (int i = 0; i < 100; i++) {
                        animateTopSearch(DensityUtil.dip2px(mContext, i));
                        behavior.setTopAndBottomOffset(-DensityUtil.dip2px(mContext, i));
                    }
                    // Set after the loop because its early steps call animateTopSearch with a
                    // positive alpha, which sets the flag back to true.
                    isClickSearch = false;
                }


                // Focus is turned back on here because the keyboard listener in onCreateView turns
                // it off. The category label's end margin drops to 2dp and the search icon is
                // removed; animateTopSearch restores 24dp and the icon when the header expands.
                mSearchContentET.setFocusableInTouchMode(true);
                mSearchContentET.setFocusable(true);
                mSearchContentET.requestFocus();
                mSearchContentET.findFocus();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchCategoryScrollTV.getLayoutParams();
                layoutParams.setMarginEnd(DensityUtil.dip2px(mContext, 2));
                mSearchCategoryScrollTV.setLayoutParams(layoutParams);
                mSearchContentET.setCompoundDrawablePadding(0);
                mSearchContentET.setCompoundDrawablesRelative(null, null, null, null);
            }
            // Returning false lets the EditText handle the touch itself, placing the cursor and
            // showing the keyboard.
            return false;
        });
        // The field starts without focus; it gains focus only through the touch listener above.
        mSearchContentET.clearFocus();
        mCaptureIV = view.findViewById(R.id.iv_capture);
        // Starts the image-search flow, which continues in onActivityResult and then
        // uploadThenSearchImage.
        mCaptureIV.setOnClickListener(v -> ChooseAlbumActivity.open(this, 1, true));
        mSearchContentLayout = view.findViewById(R.id.layout_search);
        mWholeSearchLayout = view.findViewById(R.id.layout_whole_search);

        // 分类宫格，轮播图，促销幻灯片，热搜关键字， 积分商城
        mTopNavLayout = view.findViewById(R.id.layout_top_nav);
        mTopNavLayout.setOnClickViewListener(new MallTopNavLayout.OnClickTopNavListener() {
            @Override
            public void onClickMoreCategory() {
                // The host must be MallHomeActivity, which switches to its category page.
                MallHomeActivity activity = (MallHomeActivity) getActivity();
                if (null == activity) return;
                activity.checkCategoryPage();
            }

            @Override
            public void onClickLink(String homeUrl) {
                openDetailPage(homeUrl);
            }
        });

        mAppBarLayout = view.findViewById(R.id.layout_appBar);
        // The offset runs from 0 when expanded down to minus the total scroll range. Its absolute
        // value drives animateTopSearch, and repeated offsets are skipped.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (verticalOffset == previousAppBarOffset) return;
            animateTopSearch(Math.abs(verticalOffset));
            previousAppBarOffset = verticalOffset;
        });

        // 优选活动
        mOptimizationActivityLayout = view.findViewById(R.id.layout_optimization_activity);
        mOptimizationActivityLayout.setOnClickLinkListener(this::openDetailPage);

        // 限时抢购
        mFlashSalesLayout = view.findViewById(R.id.layout_mall_flash_sales);
        mFlashSalesLayout.setOnClickLinkListener(this::openDetailPage);

        // 准点秒杀
        mSecKillLayout = view.findViewById(R.id.layout_mall_sec_kill);
        mSecKillLayout.setOnClickLinkListener(this::openDetailPage);

        // 推荐商家
        mRecBusinessLayout = view.findViewById(R.id.layout_mall_rec_business);
        mRecBusinessLayout.setOnClickLinkListener(new MallRecBusinessLayout.OnClickRecBusinessListener() {
            @Override
            public void onClickFavorite(List<Integer> list) {
                // Sends one favorite request per business id; the results are not used.
                for (int item : list) favoriteBusiness(item);
            }

            @Override
            public void onClickLink(String homeUrl) {
                openDetailPage(homeUrl);
            }
        });

        // 商品排行榜
        mCommodityRankListLayout = view.findViewById(R.id.layout_commodity_rank_list);
        mCommodityRankListLayout.setOnClickRankListener(new MallCommodityRankListLayout.OnClickRankListener() {
            @Override
            public void onRankChanged(int rankType) {
                // Rank tabs 1 to 4 each fetch their own list, and the response is written back
                // under the same tab number. Any other value does nothing.
                switch (rankType) {
                    case 1:
                        refreshSalesRankCommodityList();
                        break;
                    case 2:
                        refreshSpecialRankCommodityList();
                        break;
                    case 3:
                        refreshHotRankCommodityList();
                        break;
                    case 4:
                        refreshPopularRankCommodityList();
                        break;
                }
            }

            @Override
            public void onClickLink(String homeUrl) {
                openDetailPage(homeUrl);
            }
        });

        // 底部商品分类入口
        mCommodityCategoryShadow = view.findViewById(R.id.commodity_category_shadow);
        mCommodityCategoryRecycler = view.findViewById(R.id.recycler_bottom_commodity_category);
        // Nested scrolling is disabled so this grid scrolls with the coordinator content instead
        // of on its own. The grid has four columns.
        mCommodityCategoryRecycler.setNestedScrollingEnabled(false);
        mCommodityCategoryRecycler.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        mCommodityCategoryAdapter = new MallBottomCommodityCategoryAdapter(mContext);
        mCommodityCategoryRecycler.setAdapter(mCommodityCategoryAdapter);
        // Item types 1, 2 and 3 open the flash-sale, sec-kill and store pages under mModuleUrl;
        // any other type does nothing.
        mCommodityCategoryAdapter.setListener((type, position, object) -> {
            switch (type) {
                case 1:
                    openDetailPage(mModuleUrl + "/qianggou.html");
                    break;
                case 2:
                    openDetailPage(mModuleUrl + "/secKill.html");
                    break;
                case 3:
                    openDetailPage(mModuleUrl + "/store.html");
                    break;
            }
        });
        // Section labels, in the order the adapter receives them; refreshText sends the same
        // order.
        mCommodityCategoryAdapter.refresh(Arrays.asList(mSelectionCommodityModel, mFlashSaleModel, mSecKillModel, mRecBusinessModel));

        // 为你优选
        SelectionCommodityTabFragment fragment = SelectionCommodityTabFragment.newInstance();
        // Embeds the tab fragment as a child, so it shares this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().add(R.id.frameLayout_selection_commodity, fragment).show(fragment).commit();
    }

    /**
     * Parses the stored multi-language JSON with Gson and applies its site-config texts to the
     * labels and section layouts. If parsing gives nothing or the config is missing, the resource
     * defaults stay. The "more category" label is not part of this refresh. onPageReload calls
     * this again.
     */
    private void refreshText() {
        if (null == getActivity()) return;
        String text = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(text, MultiLanguageTextResp.class);
        TextSiteConfigResp modules = null == multiLanguageTextResp ? null : multiLanguageTextResp.getSiteConfig();
        if (null == modules) return;

        mSecKillModel = modules.getTextSecKill();
        mRecBusinessModel = modules.getTextRecommendBusiness();
        mFlashSaleModel = modules.getTextFlashSale();
        mSelectionCommodityModel = modules.getTextSelectionCommodity();
        mCommodityCategoryAdapter.refresh(Arrays.asList(mSelectionCommodityModel, mFlashSaleModel, mSecKillModel, mRecBusinessModel));

        mShopModel = modules.getTextShop();
        mCommodityModel = modules.getTextCommodity();
        // Resets both category labels to the commodity text; mSearchCategoryId is not changed
        // here.
        mSearchCategoryTV.setText(modules.getTextCommodity());
        mSearchCategoryScrollTV.setText(modules.getTextCommodity());
        mSearchContentET.setHint(modules.getTextTypeCommodityKeywords());
        mSearchTV.setText(modules.getTextSearch());
        mOptimizationActivityLayout.refreshText(modules.getTextSelectionActivity());
        mFlashSalesLayout.refreshText(modules);
        mSecKillLayout.refreshText(modules);
        mRecBusinessLayout.refreshText(modules);
        mCommodityRankListLayout.refreshText(modules);
    }

    /**
     * Null or empty URLs are ignored, so links from sections with missing data do nothing.
     */
    private void openDetailPage(String homeUrl) {
        if (TextUtils.isEmpty(homeUrl)) return;
        LoadActivity.openFromFragment(this, homeUrl);
    }

    /**
     * Last visible window height the keyboard listener saw; it is compared so that layouts with no
     * change are skipped.
     */
    private int previousVisibleHeight;
    /**
     * Last AppBar offset; the offset listener skips repeated values.
     */
    private int previousAppBarOffset;
    /**
     * Margin bounds for animateTopSearch: ORIGINAL values from the XML layout, FINAL values as
     * collapsed limits in pixels.
     */
    private int ORIGINAL_TOP_MARGIN, FINAL_TOP_MARGIN;
    private int ORIGINAL_START_MARGIN, FINAL_START_MARGIN;
    private int ORIGINAL_END_MARGIN, FINAL_END_MARGIN;
    /**
     * True while the header is expanded enough for the title to show. The first touch on the
     * search field in that state collapses the header.
     */
    private boolean isClickSearch = true;

    // 根据 AppBarLayout 的偏移量, 计算搜索区上边距, 框边距, 透明度
    private void animateTopSearch(int abs) {
        // Each margin shrinks by half the scroll distance, down to its final value. Example with
        // an original top of 300px and a final top of 141px: abs=100 gives top=250 and
        // alpha=(300-100)/250=0.8. abs=300 gives top=150 and alpha=0, the collapsed state. abs=400
        // is clamped to top=141 with a negative alpha.
        float half = abs * 0.5f;
        float top = ORIGINAL_TOP_MARGIN - half;
        if (top < FINAL_TOP_MARGIN)
            top = FINAL_TOP_MARGIN;
        float start = ORIGINAL_START_MARGIN - half;
        if (start < FINAL_START_MARGIN)
            start = FINAL_START_MARGIN;
        float end = ORIGINAL_END_MARGIN - half;
        if (end < FINAL_END_MARGIN)
            end = FINAL_END_MARGIN;
        // ORIGINAL_TOP_MARGIN - abs is an int, but dividing by the float top gives a fractional
        // alpha.
        float alpha = (ORIGINAL_TOP_MARGIN - abs) / top;
        mTitleTV.setAlpha(alpha);
        mSearchTV.setAlpha(alpha);
        mSearchCategoryTV.setAlpha(alpha);
        // The compact category label fades in as the title, search button and main label fade out.
        mSearchCategoryScrollTV.setAlpha(1 - alpha);
        // When alpha reaches zero or below, only the compact label shows. Otherwise the expanded
        // layout, the 24dp end margin and the search icon come back, and isClickSearch is set
        // again.
        if (alpha <= 0) {
            mSearchTV.setVisibility(View.GONE);
            mTitleTV.setVisibility(View.GONE);
            mSearchCategoryTV.setVisibility(View.GONE);
            mSearchCategoryScrollTV.setVisibility(View.VISIBLE);
        } else {
            isClickSearch = true;
            mSearchTV.setVisibility(View.VISIBLE);
            mTitleTV.setVisibility(View.VISIBLE);
            mSearchCategoryTV.setVisibility(View.VISIBLE);
            mSearchCategoryScrollTV.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchCategoryScrollTV.getLayoutParams();
            layoutParams.setMarginEnd(DensityUtil.dip2px(mContext, 24));
            mSearchCategoryScrollTV.setLayoutParams(layoutParams);
            mSearchContentET.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.img_mall_search), null, null, null);
            mSearchContentET.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 2));
        }

        // The float margins are truncated to whole pixels by the int casts.
        mWholeSearchLayoutParams.topMargin = (int) top;
        mWholeSearchLayout.setLayoutParams(mWholeSearchLayoutParams);
        mSearchContentLayoutParams.setMarginStart((int) start);
        mSearchContentLayoutParams.setMarginEnd((int) end);
        mSearchContentLayout.setLayoutParams(mSearchContentLayoutParams);

        // Only when the header is fully collapsed is the category grid's shadow hidden and its
        // background a flat white. At any other offset it has the rounded background and shadow.
        if (mAppBarLayout.getTotalScrollRange() == abs) {
            mCommodityCategoryShadow.setVisibility(View.GONE);
            mCommodityCategoryRecycler.setBackgroundColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        } else {
            mCommodityCategoryShadow.setVisibility(View.VISIBLE);
            mCommodityCategoryRecycler.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_mall_commodity_category_bg));
        }
    }

    /**
     * Appends the text as given to the page selected by mSearchCategoryId. For example, id 2 with
     * "tea" opens mModuleUrl + "/store.html?keywords=tea", and id 3 passes the content as the
     * image parameter. Ids outside 1 to 3 and empty content do nothing.
     */
    final void openSearchDetail(@Nullable String content) {
        if (TextUtils.isEmpty(content)) return;
        switch (mSearchCategoryId) {
            case 1:
                openDetailPage(mModuleUrl + "/list.html?keywords=" + content);
                break;
            case 2:
                openDetailPage(mModuleUrl + "/store.html?keywords=" + content);
                break;
            case 3:
                openDetailPage(mModuleUrl + "/list.html?image=" + content);
                break;
        }
    }

    /**
     * 验证城市域名
     */
    @Override
    public void verifyCityDomain() {

    }

    /**
     * Sends every section request. Each callback updates only its own layout. The refreshMore
     * calls pass whatever mModuleUrl holds at this point.
     */
    private void checkAndRefreshModuleData() {
        refreshMoreModule();
        refreshModuleUrl();
        refreshHotKeyword();
        refreshTopBannerList();
        refreshTopFourAds();
        refreshCommodityCategoryList();
        refreshMallNews();
        refreshIntegralMallBanner();
        refreshOptimizationActivityAds();
        mFlashSalesLayout.refreshMore(mModuleUrl);
        refreshFlashSales();
        mSecKillLayout.refreshMore(mModuleUrl);
        refreshSecKillCommodityList();
        mRecBusinessLayout.refreshMore(mModuleUrl);
        refreshRecBusiness();
        refreshSalesRankCommodityList();
        refreshCategoryCommodityBanner();
    }

    /**
     * Success shows and enables the more button, copies each entry into a FuncResp for the panel,
     * and takes the share fields from the "shop" entry. Failure hides and disables the button.
     */
    private void refreshMoreModule() {

        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mMoreCheck.setEnabled(false);
                mMoreCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                mMoreCheck.setEnabled(true);
                mMoreCheck.setVisibility(View.VISIBLE);

                List<FuncResp> moduleList = new ArrayList<>();
                for (MoreModuleResp item : data) {
                    FuncResp module = new FuncResp();
                    module.setName(item.getName());
                    module.setCode(item.getCode());
                    module.setIconUrl(item.getIconUrl());
                    module.setUrl(item.getUrl());
                    module.setTitle(item.getTitle());
                    module.setDescription(item.getDescription());
                    module.setLogo(item.getLogo());

                    moduleList.add(module);

                    if (item.getCode().equals("shop")) {
                        shareTitle = item.getTitle();
                        shareDescription = item.getDescription();
                        shareLogo = item.getLogo();
                    }
                }

                mMoreModuleLayout.refreshModule(moduleList);
            }

        });

    }

    /**
     * Searches the full function list for "shop". When found, it replaces the title, which is
     * shown only on the home page, and the module URL used by later links. If it is not found, the
     * argument values remain.
     */
    private void refreshModuleUrl() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> data) {
                FuncResp func = getSatisfiedFunc(data, "shop");
                if (null == func) return;
                mTitle = func.getTitle();
                if (mIsHome && null != mTitleTV) mTitleTV.setText(mTitle);
                mModuleUrl = func.getUrl();
            }
        });
    }

    /**
     * Hot keywords go straight to the top navigation, and a failure passes null.
     */
    private void refreshHotKeyword() {
        mallClientFactory.getHotKeywordList(new HNCallback<List<HotSearchResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshHotKeyword(null);
            }

            @Override
            public void onSuccess(List<HotSearchResp> data) {
                mTopNavLayout.refreshHotKeyword(data);
            }
        });
    }

    /**
     * Turns each ad response into a Banner with its image, link and ad-tag settings. A null list
     * is passed on as null, the same as a failure.
     */
    private void refreshTopBannerList() {
        mallClientFactory.getTopBanner(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshTopBannerList(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (null == data) mTopNavLayout.refreshTopBannerList(null);
                else {
                    List<Banner> bannerList = new ArrayList<>();
                    for (ImageAdResp resp : data)
                        bannerList.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                    mTopNavLayout.refreshTopBannerList(bannerList);
                }
            }
        });
    }

    /**
     * The four top ads are passed on as received, or as null on failure.
     */
    private void refreshTopFourAds() {
        mallClientFactory.getTopFourAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshTopFourAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> data) {
                mTopNavLayout.refreshTopFourAds(data);
            }
        });
    }

    /**
     * Keeps at most seven categories and then adds a fixed "more" cell with a local icon and no
     * link. For example, ten categories give eight cells, and three give four. A null list gives
     * null and no more cell.
     */
    private void refreshCommodityCategoryList() {
        mallClientFactory.getCommodityCategoryList(new HNCallback<List<MallCategoryResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshCommodityCategoryList(null);
            }

            @Override
            public void onSuccess(List<MallCategoryResp> data) {
                if (null == data) {
                    mTopNavLayout.refreshCommodityCategoryList(null);
                    return;
                }

                List<FuncResp> list = new ArrayList<>();
                int min = Math.min(data.size(), 7);
                for (int i = 0; i < min; i++) {
                    MallCategoryResp resp = data.get(i);
                    list.add(new FuncResp(resp.getName(), resp.getIconUrl(), resp.getLink()));
                }

                FuncResp more = new FuncResp(mMoreCategoryModel, null, null);
                more.setIconDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_mall_more_category));
                list.add(more);
                mTopNavLayout.refreshCommodityCategoryList(list);
            }
        });
    }

    /**
     * A null or empty list is sent as null, so the news section gets one no-data value for every
     * case.
     */
    private void refreshMallNews() {
        mallClientFactory.getMallNewsList(new HNCallback<List<MallNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshMallNews(getActivity(), null);
            }

            @Override
            public void onSuccess(List<MallNewsResp> data) {
                if (null == data || data.isEmpty()) mTopNavLayout.refreshMallNews(getActivity(), null);
                else mTopNavLayout.refreshMallNews(getActivity(), data);
            }
        });
    }

    /**
     * A single banner is wrapped as a Banner, and both null and failure send null.
     */
    private void refreshIntegralMallBanner() {
        mallClientFactory.getIntegralMallSingleBanner(new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mTopNavLayout.refreshIntegralMallBanner(null);
            }

            @Override
            public void onSuccess(ImageAdResp data) {
                if (null == data) {
                    mTopNavLayout.refreshIntegralMallBanner(null);
                    return;
                }
                Banner banner = new Banner(data.getImgUrl(), data.getLink(), data.isShowAdvTag(), data.getAdvMarkPosition());
                mTopNavLayout.refreshIntegralMallBanner(banner);
            }
        });
    }

    /**
     * A null success response returns without updating and keeps any cells already shown, while a
     * failure clears them with null.
     */
    private void refreshOptimizationActivityAds() {
        mallClientFactory.getOptimizationActivityAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mOptimizationActivityLayout.refreshCellAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (null == data) return;
                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp resp : data)
                    bannerList.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                mOptimizationActivityLayout.refreshCellAds(bannerList);
            }
        });
    }

    /**
     * Seconds until the next flash sale, computed in refreshFlashSales and decremented once per
     * tick. Only the main thread reads or writes it.
     */
    private long left;
    /**
     * Each tick splits left into hours, minutes and seconds and sends them to the handler; for
     * example, 3725 gives 1h 2m 5s. It then decrements left and posts itself again after one
     * second. When left drops below 1, the chain stops and refreshFlashSales fetches the next
     * window, which restarts the countdown.
     */
    private Runnable mUpdateSalesTimeTask = new Runnable() {
        @Override
        public void run() {
            if (null == mHandler) return;
            if (left >= 1) {
                int hour = (int) (left / (60 * 60));
                int minute = (int) (left / 60 % 60);
                int second = (int) (left % 60);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_HOUR, hour);
                bundle.putInt(KEY_MINUTE, minute);
                bundle.putInt(KEY_SECOND, second);
                message.what = MSG_UPDATE_SALES_TIME;
                message.setData(bundle);
                if (!mIsOnPause) mHandler.sendMessage(message);
                left--;
                mHandler.postDelayed(this, 1000);
            } else {
                mHandler.removeCallbacks(this);
                refreshFlashSales();
            }
        }
    };

    /**
     * Success sets left to next minus current, both in seconds (current is multiplied by 1000 to
     * get a Date). The hour of day of the server's current time is passed to the layout, and
     * failure passes hour 0.
     */
    private void refreshFlashSales() {
        mallClientFactory.getFlashSaleTime(new HNCallback<FlashSaleTimeResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mFlashSalesLayout.refreshFlashSaleHour(0);
            }

            @Override
            public void onSuccess(FlashSaleTimeResp data) {
                left = data.getNextFlashTime() - data.getCurrentTime();
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(data.getCurrentTime() * 1000L));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                mFlashSalesLayout.refreshFlashSaleHour(hour);
                // Removing before posting keeps one countdown chain at a time. Without it, each
                // refresh would add a chain, and left would drop by more than one per second.
                mHandler.removeCallbacks(mUpdateSalesTimeTask);
                mHandler.post(mUpdateSalesTimeTask);
            }
        });
        // The commodity list is requested along with the time, including on each countdown expiry.
        refreshFlashSaleCommodityList();
    }

    /**
     * Flash-sale items are passed to the layout as received, or as null on failure.
     */
    private void refreshFlashSaleCommodityList() {
        mallClientFactory.getFlashSaleCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mFlashSalesLayout.refreshFlashSaleCommodityList(null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mFlashSalesLayout.refreshFlashSaleCommodityList(data);
            }
        });
    }

    /**
     * Sec-kill items are passed on as received, or as null on failure.
     */
    private void refreshSecKillCommodityList() {
        mallClientFactory.getSecKillCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mSecKillLayout.refreshSecKillCommodityList(null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mSecKillLayout.refreshSecKillCommodityList(data);
            }
        });
    }

    // 推荐商家和对应的商品
    private void refreshRecBusiness() {
        // After the business list is shown, a separate commodity request is sent for each
        // business, and its result is stored in the layout under that business id.
        mallClientFactory.getMallRecBusinessList(new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mRecBusinessLayout.refreshBusinessList(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> data) {
                mRecBusinessLayout.refreshBusinessList(data);
                for (RecommendBusinessResp business : data) {
                    int businessId = business.getId();
                    refreshBusinessCommodityList(businessId);
                }
            }
        });
    }

    /**
     * The response is a SparseArray with one entry, keyed by the total count. For example, {12:
     * five items} gives a total of 12 and a list of 5. Failure records a total of 0 and a null
     * list for that business.
     */
    private void refreshBusinessCommodityList(int businessId) {
        mallClientFactory.getMallBusinessCommodityList(businessId, new HNCallback<SparseArray<List<MallCommodityItemResp>>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mRecBusinessLayout.addBusinessTotalCount(businessId, 0);
                mRecBusinessLayout.addBusinessCommodityList(businessId, null);
            }

            @Override
            public void onSuccess(SparseArray<List<MallCommodityItemResp>> data) {
                int totalCount = data.keyAt(0);
                List<MallCommodityItemResp> list = data.get(totalCount);
                mRecBusinessLayout.addBusinessTotalCount(businessId, totalCount);
                mRecBusinessLayout.addBusinessCommodityList(businessId, list);
            }
        });
    }

    /**
     * Sends the favorite request; both success and failure are ignored.
     */
    private void favoriteBusiness(int businessId) {
        mallClientFactory.favoriteBusiness(businessId, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError hnError) {

            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    // 热卖商品
    private void refreshSalesRankCommodityList() {
        mallClientFactory.getSalesRankCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mCommodityRankListLayout.refreshRankCommodityList(1, null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mCommodityRankListLayout.refreshRankCommodityList(1, data);
            }
        });
    }

    private void refreshSpecialRankCommodityList() {
        mallClientFactory.getSpecialRankCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mCommodityRankListLayout.refreshRankCommodityList(2, null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mCommodityRankListLayout.refreshRankCommodityList(2, data);
            }
        });
    }

    private void refreshHotRankCommodityList() {
        mallClientFactory.getHotRankCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mCommodityRankListLayout.refreshRankCommodityList(3, null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mCommodityRankListLayout.refreshRankCommodityList(3, data);
            }
        });
    }

    private void refreshPopularRankCommodityList() {
        mallClientFactory.getPopularRankCommodityList(new HNCallback<List<MallCommodityItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mCommodityRankListLayout.refreshRankCommodityList(4, null);
            }

            @Override
            public void onSuccess(List<MallCommodityItemResp> data) {
                mCommodityRankListLayout.refreshRankCommodityList(4, data);
            }
        });
    }

    /**
     * The single banner ad in the rank section is passed on as received, or as null on failure.
     */
    private void refreshCategoryCommodityBanner() {
        mallClientFactory.getMallCategoryCommodityBanner(new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mCommodityRankListLayout.refreshBannerAd(null);
            }

            @Override
            public void onSuccess(ImageAdResp data) {
                mCommodityRankListLayout.refreshBannerAd(data);
            }
        });
    }

    /**
     * Only request code 995 is handled, and only when the result is OK and carries data. The first
     * selected path is uploaded for image search, and any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 995:
                if (Activity.RESULT_OK != resultCode) return;
                if (null == data) return;
                ArrayList<String> array = data.getStringArrayListExtra("SelectMultiImageActivity.multiImagePath");
                String imagePath = array.get(0);
                uploadThenSearchImage(imagePath);
                break;
        }
    }

    /**
     * Compresses the image with Tiny's default file options and, if compression fails, reads the
     * original file instead. If reading gives no bytes, it logs and stops. In the lambda, this is
     * the fragment, which the upload callback receives.
     */
    private void uploadThenSearchImage(String path) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress((isSuccess, outFile, t) -> {
            String filePath = isSuccess ? outFile : path;
            byte[] data = FileKit.fileToStream(filePath);
            if (null == data) {
                Logger.i(TAG + ", upload search image path is null");
                return;
            }
            uploadFileClientFactory.uploadMallImage(data, new MallHomeFragmentImageSearchCallback(this));
        });
    }

    /**
     * Runs on the main thread, so refreshText can touch views directly when a forced reload is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshText();
    }

    /**
     * Receives the fragment alongside each message and returns early when the fragment is null.
     */
    static class MallHomeWeakHandler extends HNWeakHandler<MallHomeFragment> {

        public MallHomeWeakHandler(Looper mainLooper, MallHomeFragment instance) {
            super(mainLooper, instance);
        }

        @Override
        protected void handleMessage(MallHomeFragment fragment, Message msg) {
            if (null == fragment) return;
            switch (msg.what) {
                // Passes the countdown split by the runnable to the flash-sale layout; messages
                // with any other what value are ignored.
                case MSG_UPDATE_SALES_TIME: {
                    Bundle bundle = msg.getData();
                    int hour = bundle.getInt(KEY_HOUR, 0);
                    int minute = bundle.getInt(KEY_MINUTE, 0);
                    int second = bundle.getInt(KEY_SECOND, 0);
                    fragment.mFlashSalesLayout.refreshTime(hour, minute, second);
                    break;
                }
            }
        }
    }

}
