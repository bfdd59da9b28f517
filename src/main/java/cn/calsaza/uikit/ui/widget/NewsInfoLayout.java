/*
 * Shows a paged vertical news list with dividers and a no-data text, and forwards the url of a
 * tapped item to one listener. Callers feed pages through load, which either replaces the list or
 * appends to it. They track paging in currentPage and loadMore; this view stores those values but
 * changes them only in resetLoad. refreshText fills the no-data text and hands the same strings to
 * the adapter.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Description：新闻列表
 */
public class NewsInfoLayout extends LinearLayout {

    private Context mContext;

    private RecyclerView mNewsRecycler;
    private NewsInfoAdapter mNewsAdapter;
    private TextView mNoDataTV;

    private OnClickNewsListener mListener;


    public interface OnClickNewsListener {
        void onClickNews(String newsUrl);
    }

    public NewsInfoLayout(Context context) {
        this(context, null);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.layout_news_info, this);

        mNewsRecycler = view.findViewById(R.id.recycler_news);
        mNewsRecycler.setNestedScrollingEnabled(false);
        mNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(
                mContext, RecyclerView.VERTICAL, false));
        // The divider is a 1dp anti-aliased line in color_e8e8e8, sized for the screen density.
        Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);
        divider.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        divider.setColor(ResourceUtils.getColor(mContext, R.color.color_e8e8e8));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).
                paint(divider)
                .build();
        mNewsRecycler.addItemDecoration(itemDecoration);
        mNewsAdapter = new NewsInfoAdapter(mContext);
        // Forwards only the url, dropping position and viewType. Taps made while no listener is
        // set are ignored.
        mNewsAdapter.setListener((position, viewType, url) -> {
            if (mListener != null) {
                mListener.onClickNews(url);
            }
        });
        mNewsRecycler.setAdapter(mNewsAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mNewsAdapter.refreshText(textSiteConfigResp);
    }

    /**
     * Paging state kept for the caller: it starts at page 1 with loadMore false and returns there
     * only through resetLoad.
     */
    private int currentPage = 1;
    private boolean loadMore = false;

    /**
     * On a replacing load, null or empty input shows the no-data text and hides the list, but the
     * adapter is not cleared.
     */
    private void refreshNews(List<NewsInfo> newsInfoList) {
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(VISIBLE);
            mNewsRecycler.setVisibility(GONE);
        } else {
            mNoDataTV.setVisibility(GONE);
            mNewsRecycler.setVisibility(VISIBLE);

            mNewsAdapter.refresh(newsInfoList);
        }
    }

    /**
     * On an appending load, null or empty input adds nothing and leaves visibility as it is, so an
     * empty last page keeps the items already shown.
     */
    private void loadMoreNews(List<NewsInfo> newsInfoList) {
        if (newsInfoList != null && !newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(GONE);
            mNewsRecycler.setVisibility(VISIBLE);

            mNewsAdapter.loadMore(newsInfoList);
        }
    }

    /**
     * With refresh true the items are replaced, and with false they are appended. For example,
     * load(true, page1) then load(false, page2) shows page1 followed by page2.
     */
    public void load(boolean refresh, List<NewsInfo> newsInfoList) {
        if (refresh) {
            refreshNews(newsInfoList);
        } else {
            loadMoreNews(newsInfoList);
        }
    }

    public void setListener(OnClickNewsListener mListener) {
        this.mListener = mListener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Returns to page 1 and empties the adapter, but leaves the visibility of the list and the
     * no-data text as it was until the next load.
     */
    public void resetLoad() {
        currentPage = 1;
        loadMore = false;
        mNewsAdapter.refresh(new ArrayList<>());
    }
}
