/*
 * Shows one topic as a titled horizontal strip of its articles, with a no-data text when the
 * server page has no topics. refreshSpecific copies each server topic into a NewsSpecificInfo.
 * Only the first converted topic feeds the title, the adapter rows and the click targets. Clicks
 * from article rows, the view-more text and the whole layout all reach a single
 * OnClickItemListener, with 0 as the second argument and a url.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsMultiSpecificAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：专题，水平排列
 */
public class NewsMultiSpecificLayout extends LinearLayout {

    private Context mContext;

    /**
     * 专题
     */
    private MixedContentTextView mTitleTV;
    private RecyclerView mSpecificRecycler;
    private NewsMultiSpecificAdapter mSpecificAdapter;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private OnClickItemListener mListener;


    public NewsMultiSpecificLayout(Context context) {
        this(context, null);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_multi_specific, this);

        mTitleTV = view.findViewById(R.id.tv_specific_title);
        mTitleTV.setTypeface(Typeface.DEFAULT_BOLD);
        mSpecificRecycler = view.findViewById(R.id.recycler_specific);
        mSpecificRecycler.setNestedScrollingEnabled(false);
        mSpecificRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false));

        // Two white paints are sized for the screen density: 2dp for the regular divider and 10dp
        // for the edge paint. showLastDivider is set to false.
        Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);
        divider.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        divider.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        Paint edgeDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgeDivider.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        edgeDivider.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(mContext).
                paint(divider).
                edgePaint(edgeDivider).
                showLastDivider(false).
                build();
        mSpecificRecycler.addItemDecoration(itemDecoration);

        mSpecificAdapter = new NewsMultiSpecificAdapter(mContext);
        mSpecificRecycler.setAdapter(mSpecificAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_go_specific);
    }

    /**
     * Sets only the no-data and view-more texts, and the response must not be null.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mViewMoreTV.setText(textSiteConfigResp.getTextGoSpecific());
    }

    /**
     * A null page returns before any view changes, so the previous state stays on screen. A page
     * whose topic list is null or empty hides the strip and shows the no-data text, and the old
     * adapter rows and listeners stay in place.
     */
    public void refreshSpecific(PageNewsSpecificResp pageNewsSpecificResp) {
        if (pageNewsSpecificResp == null) {
            return;
        }

        if (pageNewsSpecificResp.getSpecificRespList() == null ||
                pageNewsSpecificResp.getSpecificRespList().isEmpty()) {
            mSpecificRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            // Each server topic becomes a NewsSpecificInfo. When a topic has no article page, it
            // gets a new empty list instead of null.
            List<NewsSpecificInfo> specificInfoList = new ArrayList<>();
            for (NewsSpecificResp newsSpecificResp : pageNewsSpecificResp.getSpecificRespList()) {
                NewsSpecificInfo newsSpecificInfo = new NewsSpecificInfo();
                newsSpecificInfo.setTypename(newsSpecificResp.getTypename());
                newsSpecificInfo.setDescription(newsSpecificResp.getDescription());
                newsSpecificInfo.setViewNum(newsSpecificResp.getViewNum());
                newsSpecificInfo.setPublishDate(newsSpecificResp.getPublishDate());
                newsSpecificInfo.setImage(newsSpecificResp.getImage());
                newsSpecificInfo.setUrl(newsSpecificResp.getUrl());
                if (newsSpecificResp.getPageNewsSpecificArticleResp() == null) {
                    newsSpecificInfo.setMulSpecificItemList(new ArrayList<>());
                } else {
                    newsSpecificInfo.setMulSpecificItemList(newsSpecificResp.getPageNewsSpecificArticleResp().
                            getSpecificArticleRespList());
                }

                specificInfoList.add(newsSpecificInfo);
            }

            mSpecificRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            // Only index 0 is used here and in the click handlers below. With three topics, for
            // example, the title and strip show the first one, and the other two are converted but
            // never displayed.
            mSpecificAdapter.refresh(specificInfoList.get(0).getMulSpecificItemList());
            mTitleTV.setStartMixedText(specificInfoList.get(0).getTypename(),
                    ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));
            // The listeners are set again on every non-empty refresh, so they capture this call's
            // specificInfoList. The adapter position is passed through unchanged, and view types
            // other than the two handled are ignored.
            mSpecificAdapter.setOnClickItemListener((position, viewType, url) -> {
                if (mListener != null) {
                    // 11: article item, 12: "view more" item of the first topic
                    if (viewType == 11) {
                        mListener.onClickItem(position, 0, url);
                    } else if (viewType == 12) {
                        mListener.onClickItem(position, 0, specificInfoList.get(0).getUrl());
                    }
                }
            });

            // Both the view-more text and a tap anywhere on the layout open the first topic's url
            // with position 0.
            mViewMoreTV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickItem(0, 0, specificInfoList.get(0).getUrl());
                }
            });
            setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickItem(0, 0, specificInfoList.get(0).getUrl());
                }
            });

        }
    }

    /**
     * The parameter takes String payloads while the field holds the raw type; every call site here
     * passes a String url.
     */
    public void setListener(OnClickItemListener<String> mListener) {
        this.mListener = mListener;
    }
}
