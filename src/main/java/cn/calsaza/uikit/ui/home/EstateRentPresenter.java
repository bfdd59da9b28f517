/*
 * Builds the rental listing view used on several pages, picking its divider style from the page
 * code given at construction. getView inflates the layout, configures a vertical RecyclerView,
 * attaches an EstateRentAdapter built with the same page code, and replays the stored list.
 * refreshRent toggles between the list and the no-data text and refreshes the adapter; refreshText
 * updates the no-data text and the adapter's unit labels. Both refresh methods need getView to
 * have run first, since they use the views it creates.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateRentAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class EstateRentPresenter extends BasePresenter {

    private Activity mContext;
    private RecyclerView mRentRecycler;
    private TextView mNoDataTV;
    private EstateRentAdapter mRentAdapter;
    private List<EstateRentInfo> mRentInfoList = new ArrayList<>();
    private int mRentPage;

    /**
     * Page codes for mRentPage: HOMEA and HOMEB select the dashed divider, while HOUSE_HOME or any
     * other value falls to the solid line.
     */
    public final static int HOMEA = 11;
    public final static int HOMEB = 12;
    public final static int HOUSE_HOME = 21;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface RentPage {
    }

    public EstateRentPresenter(Activity context, @RentPage int rentPage) {
        mContext = context;
        mRentPage = rentPage;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mRentRecycler = rootView.findViewById(R.id.recycler_estate);
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        RecyclerView.ItemDecoration decoration;
        if (mRentPage == HOMEA || mRentPage == HOMEB) {
            decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                    .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                    .build();
        } else {
            // Solid divider paint in the same color, with its stroke width from DensityUtil.dip2px
            // for 0.5f.
            Paint dividePaint = new Paint();
            dividePaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
            dividePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
            decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                    .paint(dividePaint)
                    .build();
        }
        mRentRecycler.addItemDecoration(decoration);
        // The same page code goes to the adapter, so the list and the adapter stay on one page
        // setting.
        mRentAdapter = new EstateRentAdapter(mContext, mRentPage);
        mRentRecycler.setAdapter(mRentAdapter);
        // mListener is looked up on each click, so it may be set before or after getView.
        mRentAdapter.setOnClickItemListener(value -> {
            if (mListener != null) {
                mListener.onClickRent(value);
            }
        });
        refreshRent(mRentInfoList);
        return rootView;
    }

    public void refreshText(String noDataText, String priceUnit, String measureUnit) {
        mNoDataTV.setText(noDataText);
        mRentAdapter.refreshText(priceUnit, measureUnit);
    }

    public void refreshRent(List<EstateRentInfo> list) {
        // Null or empty input only flips visibility; mRentInfoList keeps its previous items.
        if (list == null || list.isEmpty()) {
            mRentRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mRentRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // Skips the copy when getView passes mRentInfoList itself; clearing the field and then
        // adding from it would leave the list empty.
        if (list != mRentInfoList) {
            mRentInfoList.clear();
            mRentInfoList.addAll(list);
        }
        mRentAdapter.refresh(mRentInfoList);
    }

    public void setOnClickRentListener(OnClickRentListener listener) {
        mListener = listener;
    }

    private OnClickRentListener mListener;

    public interface OnClickRentListener {
        void onClickRent(String value);
    }

}
