/*
 * Lists enterprise job openings, with one row per JobEnterpriseRecruit showing title, salary,
 * position, work years and education. The "top" and "hurry" labels appear according to the item's
 * flags. Data arrives through refresh and label text through refreshText, and each rebinds every
 * row. A row click reports the item's URL to the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业招聘的适配器
 */
public class JobEnterpriseRecruitAdapter extends RecyclerView.Adapter<JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder> {
    private Context mContext;
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList;
    /**
     * Label texts written into every row, loaded from resources in the constructor and replaceable
     * through refreshText.
     */
    private String mHurryModel;
    private String mTopModel;
    /**
     * Public and also set by setOnClickItemListener; either way it is read when the click happens,
     * so null means clicks are ignored.
     */
    public JobEnterpriseRecruitAdapter.OnClickItemListener mListener;

    /**
     * All later inflation and string reads use the application context taken here.
     */
    public JobEnterpriseRecruitAdapter(Context context) {
        mEnterpriseRecruitList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mHurryModel = mContext.getString(R.string.hurry);
        mTopModel = mContext.getString(R.string.top);
    }

    @NonNull
    @Override
    public JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_enterprise_recruit, parent, false);
        return new JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder holder, int position) {
        JobEnterpriseRecruit enterpriseRecruit = mEnterpriseRecruitList.get(position);

        // A null entry leaves the recycled holder's views unchanged.
        if (enterpriseRecruit == null) {
            return;
        }

        holder.mTitleTV.setText(enterpriseRecruit.getTitle());
        // The label text is reset on every bind so that new text from refreshText reaches recycled
        // rows; visibility follows isTop in both directions.
        holder.mLabelTopTV.setText(mTopModel);

        if (enterpriseRecruit.isTop()) {
            holder.mLabelTopTV.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelTopTV.setVisibility(View.GONE);
        }

        holder.mLabelHurryTV.setText(mHurryModel);

        if (enterpriseRecruit.isHurry()) {
            holder.mLabelHurryTV.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelHurryTV.setVisibility(View.GONE);
        }

        holder.mSalaryTV.setText(enterpriseRecruit.getSalary());
        holder.mJobPositionTV.setText(enterpriseRecruit.getPosition());
        holder.mWorkYearsTV.setText(enterpriseRecruit.getWorkYears());
        holder.mEducationTV.setText(enterpriseRecruit.getEducation());
        // Captures this row's item, so the reported URL always matches what the row currently
        // shows.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(enterpriseRecruit.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEnterpriseRecruitList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Swaps both label strings and rebinds all rows.
     */
    public void refreshText(String hurryModel, String topModel) {
        mHurryModel = hurryModel;
        mTopModel = topModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the given elements into the adapter's own list before rebinding, so the caller's list
     * object is not kept.
     */
    public void refresh(List<JobEnterpriseRecruit> enterpriseRecruitList) {
        mEnterpriseRecruitList.clear();
        mEnterpriseRecruitList.addAll(enterpriseRecruitList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row; the ids must exist in the enterprise
     * recruit layout.
     */
    class EnterpriseRecruitViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mTitleTV;
        private TextView mLabelTopTV;
        private TextView mLabelHurryTV;
        private TextView mSalaryTV;
        private TextView mJobPositionTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;

        public EnterpriseRecruitViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitleTV = mView.findViewById(R.id.tv_title);
            mLabelTopTV = mView.findViewById(R.id.tv_label_top);
            mLabelHurryTV = mView.findViewById(R.id.tv_label_hurry);
            mSalaryTV = mView.findViewById(R.id.tv_job_salary);
            mJobPositionTV = mView.findViewById(R.id.tv_job_type);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
