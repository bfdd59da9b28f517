/*
 * Shows at most two news items in a vertical list with thin dividers, or a no-data text when there
 * are none, and forwards the url of a tapped item to one listener. refreshTopNews chooses which of
 * the two views is visible and trims the list. refreshText pushes server-provided strings into
 * both the adapter and the no-data text.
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
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Description：新闻首页顶部，最多显示两条新闻
 */
public class NewsHomeTopLayout extends LinearLayout {

    private Context mContext;

    private RecyclerView mTopNewsRecycler;
    private NewsInfoAdapter mTopNewsAdapter;
    private TextView mNoDataTV;

    private OnClickNewsListener mListener;

    public interface OnClickNewsListener {
        void onClickNews(String newsUrl);
    }

    public NewsHomeTopLayout(Context context) {
        this(context, null);
    }

    public NewsHomeTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsHomeTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.layout_news_home_top, this);

        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mTopNewsRecycler = view.findViewById(R.id.recycler_top_news);
        // Nested scrolling is disabled, so this list does not coordinate its scrolling with a
        // scrolling parent.
        mTopNewsRecycler.setNestedScrollingEnabled(false);
        mTopNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false));
        // The row divider is a 1dp line in color_f5f5f7, converted to pixels for the screen
        // density.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).
                paint(paint).
                build();
        mTopNewsRecycler.addItemDecoration(itemDecoration);
        mTopNewsAdapter = new NewsInfoAdapter(mContext);
        mTopNewsRecycler.setAdapter(mTopNewsAdapter);
        // Only the url reaches the outer listener; the adapter's position and viewType are
        // dropped. Taps made while no listener is set do nothing.
        mTopNewsAdapter.setListener((position, viewType, url) -> {
            if (mListener != null) {
                mListener.onClickNews(url);
            }
        });
    }

    /**
     * Null or empty input hides the list and shows the no-data text without touching the adapter,
     * so earlier items stay loaded but hidden. Otherwise the first two items are passed on: 5
     * items give indices 0 and 1, and a single item is passed unchanged.
     */
    public void refreshTopNews(List<NewsInfo> newsItemList) {
        if (newsItemList == null || newsItemList.isEmpty()) {
            mTopNewsRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mTopNewsRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            List<NewsInfo> topNewsList;
            if (newsItemList.size() >= 2) {
                topNewsList = newsItemList.subList(0, 2);
            } else {
                topNewsList = newsItemList;
            }

            mTopNewsAdapter.refresh(topNewsList);
        }
    }

    /**
     * The response must not be null, because its no-data text is read directly; the adapter
     * receives it first.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        mTopNewsAdapter.refreshText(textSiteConfigResp);

        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
    }

    public void setOnClickNewsListener(OnClickNewsListener l) {
        this.mListener = l;
    }
}
