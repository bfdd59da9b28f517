/*
 * Shows a horizontal strip of recommended media accounts with a title, a no-data text and a
 * view-more text, and routes taps to one OnClickMediaListener. refreshMedias switches between the
 * strip and the no-data text, and turns the adapter's viewType codes into onClickMedia or
 * onConcern calls. The view-more tap is wired once, at inflation. refreshMediaConcernStatus lets
 * the owner update the concern state of one row by its position.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.news.adapter.RecommendMediaAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

/**
 * Description：推荐全网号模块，可以关注
 */
public class RecommendMediasLayout extends LinearLayout {

    private Context mContext;

    /**
     * 全网号
     */
    private RecyclerView mMediasRecycler;
    private RecommendMediaAdapter mMediaAdapter;
    /**
     * Receives media, concern and view-more taps; while it is null, all three are ignored.
     */
    private OnClickMediaListener mMediaListener;
    private TextView mNoDataTV, mViewMoreTV, mTitleTV;

    public interface OnClickMediaListener {
        void onClickMedia(String userId);

        void onConcern(int position, String userId);

        void onViewMore();
    }

    public RecommendMediasLayout(Context context) {
        this(context, null);
    }

    public RecommendMediasLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendMediasLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_medias, this);
        mTitleTV = view.findViewById(R.id.tv_title);
        mMediasRecycler = view.findViewById(R.id.recycler_medias);
        mMediasRecycler.setNestedScrollingEnabled(false);
        mMediasRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false));

        // Two white paints are sized for the screen density: 2dp for the regular divider and 10dp
        // for the edge paint. showLastDivider is true for this strip.
        Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);
        divider.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        divider.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        Paint edgeDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgeDivider.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        edgeDivider.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        VerticalDividerItemDecoration itemDecoration1 = new VerticalDividerItemDecoration.Builder(mContext).
                paint(divider).
                edgePaint(edgeDivider).
                showLastDivider(true).
                build();
        mMediasRecycler.addItemDecoration(itemDecoration1);

        mMediaAdapter = new RecommendMediaAdapter(mContext);
        mMediasRecycler.setAdapter(mMediaAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        // Registered once here rather than on each refresh, so view-more works before any media
        // are loaded, as long as a listener is set.
        mViewMoreTV.setOnClickListener(view14 -> {
            if (mMediaListener != null) {
                mMediaListener.onViewMore();
            }
        });
    }

    /**
     * Fills the no-data, view-more and title texts from the response, then passes it on to the
     * adapter. The response must not be null.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mViewMoreTV.setText(textSiteConfigResp.getTextMore());
        mTitleTV.setText(textSiteConfigResp.getTextEveryonesConcern());

        mMediaAdapter.refreshText(textSiteConfigResp);
    }

    /**
     * Passes the row position and the encoded user id straight to the adapter, which redraws that
     * row's concern state.
     */
    public void refreshMediaConcernStatus(int position, String userIdEncode) {
        mMediaAdapter.refreshMediaConcern(position, userIdEncode);
    }

    /**
     * Null or empty input hides the strip and shows the no-data text without clearing the adapter.
     * Otherwise the adapter gets the whole list and a fresh click listener. That listener passes
     * the position only to onConcern, drops any code other than the two it handles, and does
     * nothing while mMediaListener is null.
     */
    public void refreshMedias(List<NewsMediaResp> newsMediaRespList) {
        if (newsMediaRespList == null || newsMediaRespList.isEmpty()) {
            mMediasRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mMediasRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            mMediaAdapter.refresh(newsMediaRespList);
            mMediaAdapter.setOnClickItemListener((position, viewType, userIdEncode) -> {
                if (mMediaListener == null) {
                    return;
                }

                // 101: click on media, 102: click on concern button
                if (101 == viewType) {
                    mMediaListener.onClickMedia(userIdEncode);
                } else if (102 == viewType) {
                    mMediaListener.onConcern(position, userIdEncode);
                }
            });
        }
    }

    public void setMediaListener(OnClickMediaListener mMediaListener) {
        this.mMediaListener = mMediaListener;
    }
}
