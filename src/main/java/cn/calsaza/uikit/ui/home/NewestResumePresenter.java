/*
 * Builds the home screen's newest-resume section: getView inflates the layout, wires a list to its
 * adapter, and shows either the list or a no-data text. Resume data is copied into mResumeList,
 * which is kept across getView calls, so a newly inflated view is refilled from it. Item clicks
 * pass through the adapter to the listener set by setOnClickNewestResumeListener. getView must run
 * before refreshText or refreshResume, because only getView assigns the views they use.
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
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.ui.home.adapter.NewestResumeAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewestResumePresenter extends BasePresenter {

    private Activity mContext;
    /**
     * Owned copy of the last non-empty list given to refreshResume; it starts empty, so the first
     * getView shows the no-data text.
     */
    private List<NewestResume> mResumeList = new ArrayList<>();
    private OnClickNewestResumeListener mListener;

    private TextView mNoDataTV;
    private RecyclerView mJobApplyRecycler;
    private NewestResumeAdapter mResumeAdapter;

    public NewestResumePresenter(Activity context) {
        this.mContext = context;
    }

    @Override
    public View getView() {
        View jobApply = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = jobApply.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = jobApply.findViewById(R.id.recycler_job_apply);
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8}).build();
        mJobApplyRecycler.addItemDecoration(dividerItemDecoration);
        mResumeAdapter = new NewestResumeAdapter(mContext);
        mJobApplyRecycler.setAdapter(mResumeAdapter);
        // The listener field is read at click time, so it may be set before or after getView;
        // clicks are dropped while it is null.
        mResumeAdapter.setOnClickItemListener(resumeId -> {
            if (mListener != null) {
                mListener.onClickNewestResume(resumeId);
            }
        });

        refreshResume(mResumeList);

        return jobApply;
    }

    public void refreshText(String noData, String experience, String category, String salary) {
        mNoDataTV.setText(noData);
        mResumeAdapter.refreshText(experience, category, salary);
    }

    public void refreshResume(List<NewestResume> resumeList) {
        // A null or empty list only switches visibility; mResumeList and the adapter keep their
        // previous contents.
        if (resumeList == null || resumeList.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }

        mJobApplyRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // getView passes mResumeList itself, and clearing it first would empty the source before
        // addAll, so the copy is skipped when both are the same list.
        if (resumeList != mResumeList) {
            mResumeList.clear();
            mResumeList.addAll(resumeList);
        }
        mResumeAdapter.refresh(mResumeList);
    }

    public void setOnClickNewestResumeListener(OnClickNewestResumeListener listener) {
        this.mListener = listener;
    }

    public interface OnClickNewestResumeListener {
        void onClickNewestResume(String resumeId);
    }
}
