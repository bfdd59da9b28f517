/*
 * Shows a vertical list of recommended new-house buildings, or a no-data text when there are none,
 * and relays item taps and phone-call requests from the adapter to an optional listener. getView
 * must run before refreshText or refreshNewHouse, because it creates the recycler, adapter and
 * no-data view that both methods use. The presenter keeps its own copy of the item list and hands
 * that copy to the adapter on every refresh.
 */
package cn.calsaza.uikit.ui.house;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.ui.house.adapter.NewHouseAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewHousePresenter extends BasePresenter {

    private final String TAG = NewHousePresenter.class.getSimpleName();

    private Activity mContext;
    private NewHouseAdapter mNewHouseAdapter;
    private RecyclerView mNewHouseRecycler;
    /**
     * Starts empty, so the first getView shows the no-data text; a later getView call re-renders
     * whatever items the last non-empty refresh stored here.
     */
    private List<EstateRecommendBuildingInfo> mNewHouseList = new ArrayList<>();
    private TextView mNoDataTV;
    private OnClickNewHouseListener mListener;

    public NewHousePresenter(Activity context) {
        this.mContext = context;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mNewHouseRecycler = view.findViewById(R.id.recycler_estate);
        // Nested scrolling is switched off so the list does not take part in nested scrolling with
        // an enclosing scroll container.
        mNewHouseRecycler.setNestedScrollingEnabled(false);
        mNewHouseRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build();
        mNewHouseRecycler.addItemDecoration(decoration);
        mNewHouseAdapter = new NewHouseAdapter(mContext);
        mNewHouseRecycler.setAdapter(mNewHouseAdapter);
        // mListener is read on each callback, so setOnClickNewHouseListener may be called before
        // or after getView; without a listener the taps are dropped.
        mNewHouseAdapter.setOnClickItemListener(new NewHouseAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (null != mListener) {
                    mListener.onClickNewHouse(url);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (null != mListener) {
                    mListener.onCallPhone(phone);
                }
            }
        });
        // Renders the stored list into the freshly inflated views; this passes the presenter's own
        // list, which the identity check in refreshNewHouse relies on.
        refreshNewHouse(mNewHouseList);
        return view;
    }

    /**
     * 刷新文本显示
     *
     * @param resp 显示的文本信息
     */
    public void refreshText(TextSiteConfigResp resp) {
        // A null response leaves the current texts unchanged.
        if (resp == null) return;
        mNoDataTV.setText(resp.getTextNoData());
        mNewHouseAdapter.refreshText(resp.getTextForSale(), resp.getTextOnSale(), resp.getTextOutOfSale(),
                resp.getTextEndSale(), resp.getTextEstatePriceUnit(), resp.getTextEstateSize(), resp.getTextPending(),
                resp.getTextFullView(), resp.getTextSandTable());
    }

    public void refreshNewHouse(List<EstateRecommendBuildingInfo> newHousesList) {
        // Null or empty input hides the list and returns before touching mNewHouseList, so the
        // previously stored items are kept and will reappear on a later getView.
        if (newHousesList == null || newHousesList.isEmpty()) {
            mNewHouseRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mNewHouseRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // When called with its own list, as getView does, clearing first would empty the source
        // before addAll, so the copy is skipped in that case.
        if (newHousesList != mNewHouseList) {
            mNewHouseList.clear();
            mNewHouseList.addAll(newHousesList);
        }
        // The adapter always receives the presenter's copy, so later changes to the caller's list
        // do not reach it.
        mNewHouseAdapter.refresh(mNewHouseList);
    }

    public void setOnClickNewHouseListener(OnClickNewHouseListener listener) {
        mListener = listener;
    }

    public interface OnClickNewHouseListener {
        void onClickNewHouse(String url);
        void onCallPhone(String phone);
    }
}
