/*
 * Builds the recommended-building list view and forwards both item taps and phone taps to one
 * listener. getView inflates the layout, sets up a vertical RecyclerView with a dashed divider and
 * an EstateBuildingRecommendAdapter, then replays the stored list. refreshBuildingRecommend swaps
 * the data and toggles between the list and the no-data text; refreshText pushes configured labels
 * into the no-data view and the adapter. Both refresh methods touch views made in getView, so
 * getView must run first.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateBuildingRecommendAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EstateRecommendBuildingPresenter extends BasePresenter {

    private final String TAG = EstateRecommendBuildingPresenter.class.getSimpleName();

    private Activity mContext;
    private RecyclerView mBuildingRecommendRecycler;
    private TextView mNoDataTV;
    private EstateBuildingRecommendAdapter mBuildingRecommendAdapter;
    /**
     * Shared with the adapter through refresh; it is cleared and refilled in place rather than
     * replaced.
     */
    private List<EstateRecommendBuildingInfo> mEstateBuildingInfoList = new ArrayList<>();

    public EstateRecommendBuildingPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mBuildingRecommendRecycler = rootView.findViewById(R.id.recycler_estate);
        mBuildingRecommendRecycler.setNestedScrollingEnabled(false);
        mBuildingRecommendRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mBuildingRecommendRecycler.addItemDecoration(decoration);
        mBuildingRecommendAdapter = new EstateBuildingRecommendAdapter(mContext);
        mBuildingRecommendRecycler.setAdapter(mBuildingRecommendAdapter);
        // Both callbacks read mListener when they fire and drop the event if no listener is set.
        mBuildingRecommendAdapter.setOnClickItemListener(new EstateBuildingRecommendAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String aid) {
                if (mListener != null) {
                    mListener.onClickRecommendBuilding(aid);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });
        // Passes a copy because refreshBuildingRecommend clears mEstateBuildingInfoList before
        // addAll; passing the field itself would empty it, so three stored items would become
        // zero.
        refreshBuildingRecommend(new ArrayList<>(mEstateBuildingInfoList));
        return rootView;
    }

    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        // A null config leaves the current texts as they are.
        if (textSiteConfigResp == null) {
            return;
        }
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        // Five labels go to the adapter in this order: for sale, on sale, out of sale, end sale,
        // then the price unit.
        mBuildingRecommendAdapter.refreshText(textSiteConfigResp.getTextForSale(), textSiteConfigResp.getTextOnSale(),
                textSiteConfigResp.getTextOutOfSale(), textSiteConfigResp.getTextEndSale(),
                textSiteConfigResp.getTextEstatePriceUnit());
    }

    public void refreshBuildingRecommend(List<EstateRecommendBuildingInfo> list) {
        // On null or empty input the stored list is kept and only visibility changes, so the old
        // list reappears on the next getView.
        if (list == null || list.isEmpty()) {
            mBuildingRecommendRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mBuildingRecommendRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mEstateBuildingInfoList.clear();
        mEstateBuildingInfoList.addAll(list);
        mBuildingRecommendAdapter.refresh(mEstateBuildingInfoList);
    }

    public void setOnClickRecommendBuildingListener(OnClickRecommendBuildingListener listener) {
        mListener = listener;
    }

    private OnClickRecommendBuildingListener mListener;

    public interface OnClickRecommendBuildingListener {
        void onClickRecommendBuilding(String value);

        void onCallPhone(String phone);
    }
}
