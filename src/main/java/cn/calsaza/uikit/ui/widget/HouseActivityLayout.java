/*
 * Displays a house-activity section: a header, a horizontal row of activity cards, a next/more
 * text and a no-data text. The constructor inflates the layout and configures the row once.
 * Callers then use refreshText for labels, refreshHouseActivity for cards and refreshMore for the
 * more link. Card taps and more taps are both reported as a link through one
 * OnClickActivityListener, which is read at click time.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseActivity;
import cn.calsaza.uikit.ui.house.adapter.HouseActivityAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

public class HouseActivityLayout extends LinearLayout {

    private final String TAG = HouseActivityLayout.class.getSimpleName();

    private Context mContext;
    /**
     * Sole receiver for card and more-text links; while null, taps are ignored.
     */
    private OnClickActivityListener mListener;

    private TextView mHouseActivityTextTV;
    private RecyclerView mActivitiesRecycler;
    private HouseActivityAdapter mHouseActivityAdapter;
    private TextView mNextTV, mNoDataTV;


    public HouseActivityLayout(Context context) {
        this(context, null);
    }

    public HouseActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance.
     */
    public HouseActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates into this view, and every later method relies on the views found here being present
     * in layout_house_activity.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.layout_house_activity,this);

        mHouseActivityTextTV = view.findViewById(R.id.tv_text_activity);
        mNextTV = view.findViewById(R.id.tv_next);
        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mActivitiesRecycler = view.findViewById(R.id.recycler_activity);
        mActivitiesRecycler.setNestedScrollingEnabled(false);
        // Horizontal orientation lays the cards out in one sideways row; nested scrolling is
        // turned off on the line above.
        mActivitiesRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        // Transparent 12 dp dividers only add spacing. The same paint is also set as the edge
        // paint and the last divider is enabled, which adds gaps beyond the cards as well as
        // between them.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext,12));
        dividerPaint.setColor(ResourceUtils.getColor(mContext,R.color.transparent));
        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(dividerPaint)
                .showLastDivider(true)
                .build();
        mActivitiesRecycler.addItemDecoration(divider);
        // The adapter starts empty and is reused for the lifetime of the view.
        mHouseActivityAdapter = new HouseActivityAdapter(mContext);
        mActivitiesRecycler.setAdapter(mHouseActivityAdapter);
    }

    /**
     * Sets the header, more and no-data texts, and passes the card title and join labels to the
     * adapter.
     */
    public void refreshText(String headerText, String moreText,
                            String noDataText, String adapterTitleText, String adapterJoinText) {
        mHouseActivityTextTV.setText(headerText);
        mNextTV.setText(moreText);
        mNoDataTV.setText(noDataText);
        mHouseActivityAdapter.refreshText(adapterTitleText, adapterJoinText);
    }

    public void refreshHouseActivity(List<HouseActivity> aList) {
        // Null and empty lists both hide the row and show the no-data text; the adapter's earlier
        // cards are not cleared.
        if (aList == null || aList.isEmpty()) {
            mActivitiesRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mActivitiesRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mHouseActivityAdapter.refresh(aList);
            // The card listener is set again on each non-empty refresh and forwards the link only
            // if mListener is set when tapped.
            mHouseActivityAdapter.setOnClickItemListener(link -> {
                if (mListener != null) mListener.onClickLink(link);
            });
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one hides the more text.
     */
    public void refreshMore(String moreLink) {
        if (TextUtils.isEmpty(moreLink)) {
            mNextTV.setVisibility(View.GONE);
        } else {
            mNextTV.setVisibility(View.VISIBLE);
            // The lambda captures this moreLink, so a tap reports the link from the latest
            // non-empty call.
            mNextTV.setOnClickListener(v -> {
                if (mListener != null) mListener.onClickLink(moreLink);
            });
        }
    }

    /**
     * item监听事件
     */
    public interface OnClickActivityListener {
        /**
         * The only callback; it carries links from both the cards and the more text.
         */
        void onClickLink(String url);
    }

    /**
     * 对外暴露item监听
     * @param listener item监听
     */
    public void setOnClickActivityListener(OnClickActivityListener listener) {
        // Replaces any earlier listener; null disables both click paths.
        mListener = listener;
    }
}
