/*
 * Home-page module view that shows rental listings in a vertical list, or a no-data label when
 * there are none. It inflates its layout into itself and builds the list, dividers and adapter in
 * the constructor. Callers then push labels through refreshText, listings through refreshRentHouse
 * and the "view more" entry through refreshMore. Item clicks and view-more clicks go to one
 * OnClickRentHouseListener. That listener is read when the click happens, so it can be set before
 * or after data arrives. moduleCode returns the fixed code "house".
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateRentAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * @Description 租房
 */
public class RentHouseLayout extends HomeModuleLayout {

    private final String TAG = RentHouseLayout.class.getSimpleName();

    private Context mContext;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private TextView mRentHouseTextTV;
    private TextView mRentHouseAdsTextTV;
    private RecyclerView mRentRecycler;
    private EstateRentAdapter mRentAdapter;
    private OnClickRentHouseListener mListener;

    public RentHouseLayout(Context context) {
        this(context, null);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Runs in the constructor so every child view and the adapter exist before any refresh
        // method runs. Those methods dereference the fields without null checks.
        initView();
    }

    private void initView() {
        // With this as the root, inflate attaches the layout as children and returns this layout,
        // so the lookups below search its own subtree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_rent_house, this);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mRentHouseTextTV = view.findViewById(R.id.tv_text_rent_house);
        mRentHouseAdsTextTV = view.findViewById(R.id.tv_text_rent_house_ads);
        mRentRecycler = view.findViewById(R.id.recycler_rent_house);

        // Turning off nested scrolling stops the list from sending nested scroll events to an
        // enclosing scrolling parent.
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setHasFixedSize(false);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRentRecycler.setLayoutManager(layoutManager);

        // The divider is a 1dp anti-aliased stroke, converted to pixels for the current density,
        // in the colour read from resources.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build();
        mRentRecycler.addItemDecoration(decoration);

        mRentAdapter = new EstateRentAdapter(mContext, 12);
        mRentRecycler.setAdapter(mRentAdapter);
    }

    /**
     * Price and area labels are passed to the adapter rather than set on a view here, so the list
     * uses them for its rows.
     */
    public void refreshText(String mainText, String subText, String viewMoreText, String noDataText, String priceText, String areaText) {
        mRentHouseTextTV.setText(mainText);
        mRentHouseAdsTextTV.setText(subText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mRentAdapter.refreshText(priceText, areaText);
    }

    /**
     * A null or empty list hides the list and shows the no-data label without calling the adapter.
     * The adapter therefore keeps whatever rows it had before.
     */
    public void refreshRentHouse(List<EstateRentInfo> list) {
        if (list == null || list.isEmpty()) {
            mRentRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mRentRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mRentAdapter.refresh(list);
        // The item listener is replaced on every non-empty refresh. It forwards a clicked url only
        // while mListener is non-null.
        mRentAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
    }

    /**
     * A null entry hides the view-more label. Otherwise the label is shown and its click handler
     * is replaced on each call.
     */
    public void refreshMore(FuncResp more) {
        if (more == null) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                // Code, name and url come from the FuncResp given to this call, captured by the
                // lambda.
                mListener.onClickModuleMore(more.getCode(), more.getName(), more.getUrl());
            }
        });
    }

    public void setOnClickRentHouseListener(OnClickRentHouseListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        return "house";
    }

    /**
     * Receives item links and module view-more requests from this layout.
     */
    public interface OnClickRentHouseListener {
        void onClickLink(String url);
        void onClickModuleMore(String code, String name, String url);
    }
}
