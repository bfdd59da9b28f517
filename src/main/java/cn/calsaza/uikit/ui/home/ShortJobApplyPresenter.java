/*
 * Builds the short-term job list view for a host screen. getView inflates the layout, sets up the
 * RecyclerView with a dashed divider, and shows whatever list was last stored. Item clicks pass
 * the item's URL to the listener set by the host. getView must run before refreshText or
 * refreshShortJobApply, because both write into views it creates.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.home.adapter.ShortJobInfoAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘求职：短期求职列表页
 */
public class ShortJobApplyPresenter extends BasePresenter {

    private Activity mContext;
    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;
    private ShortJobInfoAdapter mShortJobAdapter;
    /**
     * Kept across getView calls so a rebuilt view shows the most recent data.
     */
    private List<ShortJobInfo> mShortJobList = new ArrayList<>();

    public ShortJobApplyPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = rootView.findViewById(R.id.recycler_job_apply);
        // Nested scrolling is turned off so an outer scrolling parent handles the scroll gestures.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mJobApplyRecycler.addItemDecoration(decoration);
        mShortJobAdapter = new ShortJobInfoAdapter(mContext);
        mJobApplyRecycler.setAdapter(mShortJobAdapter);
        mShortJobAdapter.setOnClickItemListener(url -> {
            // Clicks are dropped while no listener is set.
            if (mListener != null) {
                mListener.onClickShortApply(url);
            }
        });
        refreshShortJobApply(mShortJobList);
        return rootView;
    }

    public void refreshText(String noDataText) {
        mNoDataTV.setText(noDataText);
    }

    public void refreshShortJobApply(List<ShortJobInfo> list) {
        // Null or empty input shows the no-data text and leaves the stored list untouched.
        if (list == null || list.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mJobApplyRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // getView passes the stored list itself. Clearing it and then adding it to itself would
        // empty it, so the copy is skipped in that case.
        if (list != mShortJobList) {
            mShortJobList.clear();
            mShortJobList.addAll(list);
        }
        mShortJobAdapter.refresh(mShortJobList);
    }

    public void setOnClickShortApplyListener(OnClickShortApplyListener listener) {
        mListener = listener;
    }

    private OnClickShortApplyListener mListener;

    /**
     * url 为空时由调用方打开短期求职列表
     */
    public interface OnClickShortApplyListener {
        void onClickShortApply(String url);
    }
}
