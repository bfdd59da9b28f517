/*
 * Builds the enterprise-recruitment list view and keeps it in step with data pushed in from
 * outside. getView inflates the layout, wires a vertically stacked RecyclerView with a dashed
 * divider and a JobEnterpriseRecruitAdapter, then shows whatever list is already stored.
 * refreshEnterpriseRecruit and refreshText write to views and the adapter created in getView, so
 * they must only run after getView, or they throw a NullPointerException. Item clicks travel from
 * the adapter through this presenter to the listener set with setOnClickEnterpriseRecruitListener.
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
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.ui.home.adapter.JobEnterpriseRecruitAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseRecruitPresenter extends BasePresenter {

    private Activity mContext;
    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;
    private JobEnterpriseRecruitAdapter mEnterpriseRecruitAdapter;
    /**
     * Backing list handed to the adapter; an empty or null refresh leaves it untouched, so a later
     * getView shows the last non-empty data again.
     */
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList = new ArrayList<>();

    public EnterpriseRecruitPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        // With a null parent the root element's layout attributes are not applied here; the caller
        // attaches the returned view.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = rootView.findViewById(R.id.recycler_job_apply);
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mJobApplyRecycler.addItemDecoration(decoration);
        mEnterpriseRecruitAdapter = new JobEnterpriseRecruitAdapter(mContext);
        mJobApplyRecycler.setAdapter(mEnterpriseRecruitAdapter);
        // mListener is read at click time, so a listener set after getView still receives clicks,
        // and clicks with no listener are dropped.
        mEnterpriseRecruitAdapter.setOnClickItemListener(value -> {
            if (mListener != null) {
                mListener.onClickEnterpriseRecruit(value);
            }
        });
        refreshEnterpriseRecruit(mEnterpriseRecruitList);
        return rootView;
    }

    public void refreshText(String noDataText, String firstText, String secondText) {
        mNoDataTV.setText(noDataText);
        mEnterpriseRecruitAdapter.refreshText(firstText, secondText);
    }

    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> list) {
        if (list == null || list.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mJobApplyRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // Copy before clearing: getView passes mEnterpriseRecruitList itself, and clearing first
        // would leave nothing to add back.
        List<JobEnterpriseRecruit> data = new ArrayList<>(list);
        mEnterpriseRecruitList.clear();
        mEnterpriseRecruitList.addAll(data);
        mEnterpriseRecruitAdapter.refresh(mEnterpriseRecruitList);
    }

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener listener) {
        mListener = listener;
    }

    private OnClickEnterpriseRecruitListener mListener;

    public interface OnClickEnterpriseRecruitListener {
        void onClickEnterpriseRecruit(String aid);
    }

}
