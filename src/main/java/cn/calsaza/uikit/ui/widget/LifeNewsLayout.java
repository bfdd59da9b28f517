/*
 * Shows a home-screen module with a horizontal strip of news categories above a vertical list of
 * news items, plus a "no data" label and a "view more" link. The constructors inflate the layout
 * once and wire both RecyclerViews to their adapters. Callers then push texts and data through the
 * refresh methods, which toggle visibility and route clicks to the registered listeners. Listeners
 * are read only at click time, so they may be set before or after the refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.ui.home.adapter.LifeNewsAdapter;
import cn.calsaza.uikit.ui.home.adapter.LifeNewsTypeAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

public class LifeNewsLayout extends HomeModuleLayout {

    private final String TAG = LifeNewsLayout.class.getSimpleName();

    private Context mContext;

    private RecyclerView mLifeNewsTypeRecycler;

    private LifeNewsTypeAdapter mLifeNewsTypeAdapter;

    private RecyclerView mLifeNewsRecycler;

    private LifeNewsAdapter mLifeNewsAdapter;

    private TextView mNoDataTV;

    private TextView mViewMoreTV;

    private TextView mLifeNewsTextTV;

    private OnClickNewsTypeListener mOnClickTypeListener;

    private OnClickNewsListener mListener;

    public LifeNewsLayout(Context context) {
        this(context, null);
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors funnel here; mContext must be assigned before initView because
     * inflation and the resource lookups use it.
     */
    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_life_news, this);
        // 生活类型
        mLifeNewsTypeRecycler = view.findViewById(R.id.recycler_life_news_type);
        mLifeNewsTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A transparent paint with a 10dp stroke draws no visible line; it only leaves a 10dp gap
        // between category items.
        Paint tdPaint = new Paint();
        tdPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        tdPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        VerticalDividerItemDecoration tdItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(tdPaint)
                .build();
        mLifeNewsTypeRecycler.addItemDecoration(tdItemDecoration);
        mLifeNewsTypeAdapter = new LifeNewsTypeAdapter(mContext);
        mLifeNewsTypeRecycler.setAdapter(mLifeNewsTypeAdapter);
        // 生活列表
        mLifeNewsRecycler = view.findViewById(R.id.recycler_life_news);
        // With nested scrolling off, the list leaves scrolling to the enclosing container.
        mLifeNewsRecycler.setNestedScrollingEnabled(false);
        mLifeNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        // Gives a 1dp grey separator between news rows.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        mLifeNewsRecycler.addItemDecoration(itemDecoration);
        mLifeNewsAdapter = new LifeNewsAdapter(mContext);
        mLifeNewsRecycler.setAdapter(mLifeNewsAdapter);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mLifeNewsTextTV = view.findViewById(R.id.tv_text_life_news);
    }

    /**
     * Updates the labels in place; unit is handed to the news adapter for its rows.
     */
    public void refreshText(String newsText, String noData, String viewMore, String unit) {
        mLifeNewsTextTV.setText(newsText);
        mNoDataTV.setText(noData);
        mViewMoreTV.setText(viewMore);
        mLifeNewsAdapter.refreshText(unit);
    }

    /**
     * A null or empty link hides the view-more label. Otherwise a new click listener replaces any
     * earlier one and captures this link.
     */
    public void refreshMore(String link) {
        if (TextUtils.isEmpty(link)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            // The null check runs on each click, so clicks before setOnClickNewsListener are
            // ignored rather than failing.
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * A null or empty list hides the recycler and shows the no-data label. The adapter is not
     * refreshed then, so it keeps its previous items until the next non-empty call.
     */
    public void refreshLifeNews(List<LifeNews> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            mLifeNewsRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mLifeNewsRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mLifeNewsAdapter.refresh(newsList);
        // Re-registered on every refresh; item clicks reach the same OnClickNewsListener as the
        // view-more label.
        mLifeNewsAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * Unlike the news list, an empty category list only hides the strip and shows no placeholder.
     */
    public void refreshLifeNewsType(List<LifeNewsType> typeList) {
        if (typeList == null || typeList.isEmpty()) {
            mLifeNewsTypeRecycler.setVisibility(GONE);
            return;
        }
        mLifeNewsTypeRecycler.setVisibility(VISIBLE);
        mLifeNewsTypeAdapter.refresh(typeList);
        // Category clicks are forwarded as the type string to the separate
        // OnClickNewsTypeListener.
        mLifeNewsTypeAdapter.setOnClickItemListener(type -> {
            if (mOnClickTypeListener != null) {
                mOnClickTypeListener.onClickType(type);
            }
        });
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener onClickListener) {
        mOnClickTypeListener = onClickListener;
    }

    public void setOnClickNewsListener(OnClickNewsListener listener) {
        mListener = listener;
    }

    // 分类点击
    public interface OnClickNewsTypeListener {
        void onClickType(String type);
    }

    // 外链点击
    public interface OnClickNewsListener {
        void onClickLink(String link);
    }

    /**
     * Overrides the base-class hook with the fixed code "article".
     */
    @Override
    public String moduleCode() {
        return "article";
    }

}
