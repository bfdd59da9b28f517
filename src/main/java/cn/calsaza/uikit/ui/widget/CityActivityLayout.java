/*
 * Home-page module that shows a horizontally scrolling list of CityActivity items, an optional
 * view-more entry, and a no-data text that replaces the list when there are no items. Callers set
 * labels with refreshText, items with refreshCityActivity and the view-more target with
 * refreshMore. Clicks on an item or on view-more both reach the same OnClickActivityListener as a
 * link string. moduleCode overrides the base with the fixed code "huodong".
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
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.ui.home.adapter.CityActivityAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

public class CityActivityLayout extends HomeModuleLayout {

    private final String TAG = CityActivityLayout.class.getSimpleName();

    private Context mContext;

    private TextView mCityActivityTextTV;
    private RecyclerView mActivitiesRecycler;
    private TextView mNextTV;
    private TextView mNoDataTV;
    private CityActivityAdapter mCityActivityAdapter;
    private OnClickActivityListener mListener;

    public CityActivityLayout(Context context) {
        this(context, null);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_city_activity, this);
        mCityActivityTextTV = view.findViewById(R.id.tv_text_activity);
        mNextTV = view.findViewById(R.id.tv_next);
        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mActivitiesRecycler = view.findViewById(R.id.recycler_activity);
        mActivitiesRecycler.setNestedScrollingEnabled(false);
        // Nested scrolling is off for this list, and a FullyLinearLayoutManager lays the items out
        // horizontally.
        mActivitiesRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // The paint is transparent and 12 dp wide, so it only adds spacing. The same paint is used
        // for the edges, and a divider is also requested after the last item.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration verticalDivider = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(dividerPaint)
                .showLastDivider(true)
                .build();
        mActivitiesRecycler.addItemDecoration(verticalDivider);

        mCityActivityAdapter = new CityActivityAdapter(mContext);
        mActivitiesRecycler.setAdapter(mCityActivityAdapter);

    }

    public void refreshText(String title, String viewMore, String noDataText, String joined, String users) {
        mCityActivityTextTV.setText(title);
        mNextTV.setText(viewMore);
        mNoDataTV.setText(noDataText);
        // The adapter receives the two labels it shows for each item.
        mCityActivityAdapter.refreshText(joined, users);
    }

    public void refreshCityActivity(List<CityActivity> activityList) {
        // Null and empty lists both show the no-data text instead of the list; the adapter then
        // keeps its previous items.
        if (activityList == null || activityList.isEmpty()) {
            mActivitiesRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mActivitiesRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mCityActivityAdapter.refresh(activityList);
            // The item listener is set again on every non-empty refresh and reads mListener only
            // when clicked, so a listener set later still gets the clicks.
            mCityActivityAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void refreshMore(final String link) {
        // A null or empty link hides view-more; otherwise a new click handler captures this link
        // and replaces the previous one.
        if (TextUtils.isEmpty(link)) {
            mNextTV.setVisibility(GONE);
        } else {
            mNextTV.setVisibility(VISIBLE);
            mNextTV.setOnClickListener(view -> {
                if (mListener != null){
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void setOnClickActivityListener(OnClickActivityListener listener) {
        this.mListener = listener;
    }

    public interface OnClickActivityListener {
        void onClickLink(String link);
    }

    @Override
    public String moduleCode() {
        return "huodong";
    }
}
