/*
 * Builds the global-navigation sheet: fixed entries for home, messages, member center and share,
 * plus a four-column grid of modules from server data. A click on home, messages, the member
 * center or a grid module becomes a name, code and URL passed to one OnClickModuleListener; the
 * share entry calls onOpenShare instead. The grid starts short, below a bottom-sheet overlay.
 * Tapping that overlay stretches the grid to fill the space left by the fixed views, and hiding
 * the view restores the short height. refreshText swaps the labels using a cached multi-language
 * JSON, and refreshUnreadMsgNum updates the badge.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.FuncAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.List;

/**
 * 综合导航底部弹窗
 */
public class MoreModuleLayout extends LinearLayout {

    private final String TAG = MoreModuleLayout.class.getSimpleName();

    private Context mContext;

    private TextView mOverallNavTitleTV;
    private ImageView mCloseIV;
    private TextView mHomepageTV;
    private TextView mMessageTV;
    private TextView mUnreadMsgNumTV;

    /**
     * 会员中心
     */
    private TextView mVipCenterTV;

    /**
     * 分享
     */
    private TextView mShareTV;
    /**
     * 更多模块
     */
    private RecyclerView mModuleRecycler;

    private FuncAdapter mModuleAdapter;

    /**
     * Null until setOnClickModuleListener is called. Every click handler checks it and does
     * nothing when it is unset.
     */
    private OnClickModuleListener mListener;

    /**
     * Overlay over the grid in its short state. It is visible while collapsed and gone once the
     * grid is expanded.
     */
    private FrameLayout mBottomSheetLayout;

    public MoreModuleLayout(Context context) {
        this(context, null);
    }

    public MoreModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_more_module, this);
        initView(view);

        // With null this call returns at once, so the grid stays empty until refreshModule gets
        // data.
        refreshModule(null);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding resets the sheet to its collapsed state: overlay shown, grid 254dp high and
        // scrolled to the top. The next time the view appears, it therefore starts short.
        if (View.GONE == visibility) {
            mBottomSheetLayout.setVisibility(VISIBLE);
            int height = DensityUtil.dip2px(mContext, 254);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            mModuleRecycler.setLayoutParams(layoutParams);
            mModuleRecycler.scrollToPosition(0);
        }
        super.setVisibility(visibility);
    }

    private void initView(View view) {
        // 外面关闭
        view.setOnClickListener(view1 -> setVisibility(View.GONE));

        mBottomSheetLayout = view.findViewById(R.id.layout_bottom_sheet);
        mBottomSheetLayout.setOnClickListener(view2 -> {

            // Uses the root's measured height, so the result is only meaningful after layout.
            // Example: a 1600px root at density 2 leaves 1600 - 380 = 1220px for the grid below
            // the 190dp of fixed content.
            int rootViewHeight = view.getMeasuredHeight();
            int viewHeight = DensityUtil.dip2px(mContext, 190);
            int recyclerHeight = rootViewHeight - viewHeight;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerHeight);

            mModuleRecycler.setLayoutParams(layoutParams);
            mBottomSheetLayout.setVisibility(View.GONE);
        });

        // 全局导航标题
        mOverallNavTitleTV = view.findViewById(R.id.tv_overall_nav);
        // 关闭按钮
        mCloseIV = view.findViewById(R.id.iv_close);
        mCloseIV.setOnClickListener(view1 -> setVisibility(View.GONE));
        // 首页
        mHomepageTV = view.findViewById(R.id.tv_homepage);
        mHomepageTV.setOnClickListener(view1 -> {
            if (mListener != null) {
                // Home sends code "index" with the API base URL and an empty name.
                String baseUrl = API.getInstance().getBaseUrl();
                mListener.onClickModule("", "index", baseUrl);
            }
        });
        // 消息
        mMessageTV = view.findViewById(R.id.tv_message);
        mMessageTV.setOnClickListener(view1 -> {
            if (mListener != null) {
                String userIndex = AppInfoUtils.getAppConfigs(mContext).getUserIndex();
                // The messages URL is the user index address plus "/message.html"; name and code
                // are left empty.
                String url = userIndex + "/message.html";
                mListener.onClickModule("", "", url);
            }
        });
        // 未读消息数量
        mUnreadMsgNumTV = view.findViewById(R.id.tv_unread_msg_num);
        // 会员中心
        mVipCenterTV = view.findViewById(R.id.tv_vip_center);
        mVipCenterTV.setOnClickListener(view1 -> {
            if (mListener != null) {
                String userIndex = AppInfoUtils.getAppConfigs(mContext).getUserIndex();
                // Member center sends the user index address itself, with code "member".
                mListener.onClickModule("", "member", userIndex);
            }
        });
        // 分享
        mShareTV = view.findViewById(R.id.tv_share);
        mShareTV.setOnClickListener(view1 -> {
            if (mListener != null) mListener.onOpenShare();
        });
        // 模块列表
        mModuleRecycler = view.findViewById(R.id.recycler_module);
        mModuleRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1f));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ebebed));

        VerticalDividerItemDecoration verticalBuild = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .showLastDivider(true)
                .build();
        // The same 1dp paint draws both sets of grid lines. The horizontal decoration is built
        // with the vertical one, and both are added to the list.
        HorizontalDividerItemDecoration build = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .verticalDivider(verticalBuild)
                .showLastDivider(true)
                .build();
        mModuleRecycler.addItemDecoration(build);
        mModuleRecycler.addItemDecoration(verticalBuild);

        mModuleAdapter = new FuncAdapter(mContext, 4);
        mModuleRecycler.setAdapter(mModuleAdapter);
    }

    public void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        // Parses the cached JSON on each call. If no site config comes out of it, every label
        // keeps its current text.
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) return;

        mOverallNavTitleTV.setText(siteConfig.getTextOverallNav());
        mHomepageTV.setText(siteConfig.getTextHomepage());
        mMessageTV.setText(siteConfig.getTextMessage());
        mVipCenterTV.setText(siteConfig.getTextVipCenter());
        mShareTV.setText(siteConfig.getTextShare());
    }

    public void refreshUnreadMsgNum(int unreadMsgNum) {
        if (mUnreadMsgNumTV == null) return;
        // Badge rules: zero or negative hides the badge, 1 to 99 shows the number, and anything
        // above 99 shows "99+" (e.g. 150 becomes "99+").
        if (unreadMsgNum <= 0) {
            mUnreadMsgNumTV.setVisibility(GONE);
            return;
        }
        if (unreadMsgNum <= 99) {
            mUnreadMsgNumTV.setText(String.valueOf(unreadMsgNum));
            mUnreadMsgNumTV.setVisibility(VISIBLE);
        } else {
            mUnreadMsgNumTV.setText("99+");
            mUnreadMsgNumTV.setVisibility(VISIBLE);
        }
    }

    public void refreshModule(List<FuncResp> dataList) {
        // Null or empty input keeps the current grid and its click handler.
        if (dataList == null || dataList.isEmpty()) return;
        mModuleAdapter.refresh(dataList);
        mModuleAdapter.setOnClickFuncListener((view, position) -> {
            if (mListener != null) {
                // Reads from the list of this call. A null entry still reports a click, with an
                // empty name, code and URL.
                FuncResp obj = dataList.get(position);
                if (obj == null) {
                    mListener.onClickModule("", "", "");
                } else {
                    mListener.onClickModule(obj.getName(), obj.getCode(), obj.getUrl());
                }
            }
        });
    }

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for module and fixed-entry taps, with a separate hook for the share entry.
     */
    public interface OnClickModuleListener {
        void onClickModule(String name, String code, String url);
        void onOpenShare();
    }
}
