/*
 * Load-more footer for a SmartRefreshLayout list, laid out as a row with a spinner and a hint
 * text. onStartAnimator shows the spinner and the loading text, onFinish hides the spinner, and
 * setNoMoreData switches to the no-data text. mIsNoMoreData keeps the first two from overwriting
 * that state. Both texts come from the multi-language JSON, parsed with Gson on each call.
 */
package cn.calsaza.uikit.ui.widget.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 资讯列表上拉加载更多的footer: 加载中显示进度圈和"加载中"，没有更多数据时显示"暂无数据"（多语言文本）
 */
public class NewsFooter extends LinearLayout implements RefreshFooter {

    private ProgressBar mLoadingPB;
    private TextView mHintTV;
    /**
     * Stays true until setNoMoreData(false). While true, the loading text and spinner are not
     * shown again.
     */
    private boolean mIsNoMoreData;

    public NewsFooter(Context context) {
        this(context, null);
    }

    public NewsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Minimum height is 50dp, converted to pixels.
        setMinimumHeight(DensityUtil.dip2px(context, 50));

        int progressSize = DensityUtil.dip2px(context, 18);
        mLoadingPB = new ProgressBar(context);
        // The spinner is 18dp square, and the hint sits 8dp to its right.
        addView(mLoadingPB, new LayoutParams(progressSize, progressSize));

        mHintTV = new TextView(context);
        mHintTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHintTV.setTextColor(0xFF999999);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = DensityUtil.dip2px(context, 8);
        addView(mHintTV, hintParams);
    }

    private TextSiteConfigResp getSiteText() {
        // The JSON is read and parsed on every call rather than cached, so text changes appear the
        // next time the footer updates.
        String json = MultiLanguageUtils.getMultiLanguageJson(getContext());
        MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        return resp == null ? null : resp.getSiteConfig();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // In the no-data state the no-data text stays in place.
        if (mIsNoMoreData) {
            return;
        }
        TextSiteConfigResp siteText = getSiteText();
        mLoadingPB.setVisibility(VISIBLE);
        // Without site text the hint is set to null and shows nothing.
        mHintTV.setText(siteText == null ? null : siteText.getTextInLoading());
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!mIsNoMoreData) {
            // The spinner is hidden after loading unless the no-data state already hid it.
            mLoadingPB.setVisibility(GONE);
        }
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mIsNoMoreData = noMoreData;
        // Turning the state off only clears the flag. The no-data text stays until the next
        // onStartAnimator replaces it.
        if (noMoreData) {
            TextSiteConfigResp siteText = getSiteText();
            mLoadingPB.setVisibility(GONE);
            mHintTV.setText(siteText == null ? null : siteText.getTextNoData());
        }
        return true;
    }
}
