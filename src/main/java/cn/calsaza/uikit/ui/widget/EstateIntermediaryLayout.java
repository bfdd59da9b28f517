/*
 * Shows a titled vertical list of estate agents with row dividers, a "next" link, a bottom "view
 * more" link and a no-data hint. Each constructor ends in initView, which finds the text views and
 * sets up the list, its divider and its adapter. refreshText fills both the module's own labels
 * and the per-item labels passed on to the adapter. refreshEstateIntermediary switches between the
 * list and the no-data hint, and refreshMore wires both link texts. Taps on either link text or on
 * any list item all reach the single OnClickEstateIntermediaryListener as a link string.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateIntermediary;
import cn.calsaza.uikit.ui.house.adapter.EstateIntermediaryAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 楼盘代理
 */
public class EstateIntermediaryLayout extends LinearLayout {

    private Context mContext;
    /**
     * Kept as a field so refreshEstateIntermediary can toggle its visibility against mNoDataTV.
     */
    private RecyclerView mIntermediaryRecycler;
    private EstateIntermediaryAdapter mIntermediaryAdapter;
    private TextView mTitleTextTV;
    private TextView mNextTV;
    /**
     * Shown in place of the list whenever the data is null or empty.
     */
    private TextView mNoDataTV;
    private TextView mViewMoreTV;

    private OnClickEstateIntermediaryListener mListener;

    public EstateIntermediaryLayout(Context context) {
        this(context, null);
    }

    public EstateIntermediaryLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here; mContext is set before initView, which needs it for
     * inflation and the adapter.
     */
    public EstateIntermediaryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_intermediary, this);

        mTitleTextTV = view.findViewById(R.id.tv_text_intermediary);
        mNextTV = view.findViewById(R.id.tv_next);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);

        mIntermediaryRecycler = view.findViewById(R.id.recycler_intermediary);
        // The list uses FullyLinearLayoutManager with nested scrolling off.
        mIntermediaryRecycler.setNestedScrollingEnabled(false);
        mIntermediaryRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Divider paint: antialiased, color_e5e5e5, with a 0.5dp width converted to pixels by
        // DensityUtil.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();

        mIntermediaryRecycler.addItemDecoration(decoration);
        mIntermediaryAdapter = new EstateIntermediaryAdapter(mContext);
        mIntermediaryRecycler.setAdapter(mIntermediaryAdapter);
    }

    /**
     * 刷新文字
     *
     * @param intermediaryText title
     * @param nextText         查看更多文字
     * @param noDataText       无数据时文字提示
     * @param cityText         item城市文字
     * @param introduceText    item简介文字
     * @param followText       item关注数文字
     * @param browseText       item浏览量文字
     * @param viewMoreText     底部查看更多文字
     */
    public void refreshText(String intermediaryText,
                            String nextText,
                            String noDataText,
                            String cityText,
                            String introduceText,
                            String followText,
                            String browseText,
                            String viewMoreText) {
        mTitleTextTV.setText(intermediaryText);
        mNextTV.setText(nextText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);
        // The item labels (city, introduction, follow count, browse count) go to the adapter, not
        // to views in this layout.
        mIntermediaryAdapter.refreshText(cityText, introduceText, followText, browseText);
    }

    /**
     * 刷新跳转链接
     *
     * @param link 链接
     */
    public void refreshMore(String link) {
        // An empty or null link returns without touching visibility or any click handler already
        // set on the two link texts.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Both the top "next" text and the bottom "view more" text report the same link.
        mNextTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
        mViewMoreTV.setOnClickListener( v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新楼盘代理
     *
     * @param intermediaryList 楼盘代理列表
     */
    public void refreshEstateIntermediary(List<EstateIntermediary> intermediaryList) {
        // Null or empty data hides the list and shows the no-data hint; the adapter's data is left
        // unchanged.
        if (intermediaryList == null || intermediaryList.isEmpty()) {
            mIntermediaryRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mIntermediaryRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mIntermediaryAdapter.refresh(intermediaryList);

        // The item listener is set again on each non-empty refresh and forwards the link the
        // adapter reports for the tapped item; before the first such refresh, this layout sets no
        // item listener.
        mIntermediaryAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public interface OnClickEstateIntermediaryListener{
        void onClickLink(String link);
    }

    /**
     * The single listener shared by both link texts and all list items.
     */
    public void setOnClickEstateIntrmediaryListener(OnClickEstateIntermediaryListener listener) {
        mListener = listener;
    }

}
