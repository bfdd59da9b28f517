/*
 * Shows a titled vertical list of estate market news with row dividers, a "next" link, a bottom
 * "view more" link and a no-data hint. Each constructor ends in initView, which finds the text
 * views and sets up the list, its divider and its adapter. refreshText fills the module labels and
 * passes one content label to the adapter for its items. refreshEstateMarketNews switches between
 * the list and the no-data hint. refreshMore points both link texts at one link. Taps on either
 * link text or on any news item reach the single OnClickEstateNewsListener as a link string.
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
import cn.calsaza.uikit.model.EstateMarketNews;
import cn.calsaza.uikit.ui.house.adapter.EstateMarketNewsAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 楼盘行情
 */
public class EstateMarketNewsLayout extends LinearLayout {

    private Context mContext;
    /**
     * Kept as a field so refreshEstateMarketNews can toggle its visibility against mNoDataTV.
     */
    private RecyclerView mMarketNewsRecycler;
    private EstateMarketNewsAdapter mEstateMarketNewsAdapter;
    private TextView mTitleTextTV;
    private TextView mNextTV;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;

    private OnClickEstateNewsListener mListener;

    public EstateMarketNewsLayout(Context context) {
        this(context, null);
    }

    public EstateMarketNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here; mContext is set before initView inflates with it.
     */
    public EstateMarketNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_market_news, this);

        mTitleTextTV = view.findViewById(R.id.tv_text_estate_market_news);
        mNextTV = view.findViewById(R.id.tv_next);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);

        mMarketNewsRecycler = view.findViewById(R.id.recycler_estate_market_news);
        // The list uses FullyLinearLayoutManager with nested scrolling off.
        mMarketNewsRecycler.setNestedScrollingEnabled(false);
        mMarketNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Divider paint: antialiased, color_e5e5e5, with a 0.5dp width converted to pixels by
        // DensityUtil.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();

        mMarketNewsRecycler.addItemDecoration(decoration);
        mEstateMarketNewsAdapter = new EstateMarketNewsAdapter(mContext);
        mMarketNewsRecycler.setAdapter(mEstateMarketNewsAdapter);
    }

    /**
     * 刷新文字
     *
     * @param marketNewsText title
     * @param nextText       查看更多
     * @param contentText    item文字内容
     * @param noDataText     无数据时提示文字
     * @param viewMoreText   查看更多文字
     */
    public void refreshText(String marketNewsText,
                            String nextText,
                            String contentText,
                            String noDataText,
                            String viewMoreText) {
        mTitleTextTV.setText(marketNewsText);
        mNextTV.setText(nextText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);

        // The content label is handed to the adapter rather than to a view in this layout.
        mEstateMarketNewsAdapter.refreshText(contentText);
    }

    /**
     * 刷新链接
     *
     * @param link 链接
     */
    public void refreshMore(String link) {
        // An empty or null link returns early, leaving visibility and any earlier click handlers
        // on both link texts unchanged.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Both "next" and "view more" report the same captured link; mListener is read at tap
        // time.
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
     * 刷新楼盘行情
     *
     * @param marketNewsList 楼盘行情列表
     */
    public void refreshEstateMarketNews(List<EstateMarketNews> marketNewsList) {
        // Null or empty data hides the list and shows the no-data hint; the adapter's previous
        // data stays as it was.
        if (marketNewsList == null || marketNewsList.isEmpty()) {
            mMarketNewsRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mMarketNewsRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mEstateMarketNewsAdapter.refresh(marketNewsList);

        // The item listener is set again on each non-empty refresh and forwards the link the
        // adapter reports for the tapped news item.
        mEstateMarketNewsAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });

    }

    public interface OnClickEstateNewsListener{
        void onClickLink(String link);
    }

    /**
     * The single listener shared by both link texts and all news items; clicks are dropped while
     * it is null.
     */
    public void setOnClickEstateNewsListener(OnClickEstateNewsListener listener) {
        mListener = listener;
    }

}
