/*
 * Shows job postings, each with its company block, in two row layouts: rows with isTop use the top
 * layout and all others use the normal one. getItemViewType chooses the type, onCreateViewHolder
 * inflates the matching layout, and the holder builds its own horizontal list of company
 * temptations. onBindViewHolder maps the numeric job type to one of four label strings and fills
 * the posting and company fields. It passes at most four temptations to the nested adapter. Data
 * comes in through refresh, label text through refreshText, and row clicks go out as the posting
 * link.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.CompanyInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 招聘求职的适配器
 */
public class JobApplyHuntingAdapter extends RecyclerView.Adapter<JobApplyHuntingAdapter.JobApplyHuntingHolder> {
    private final String TAG = JobApplyHuntingAdapter.class.getSimpleName();
    /**
     * View-type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_TOP = 1;

    private Context mContext;
    private List<JobApplyHunting> mJobApplyHuntingList;
    /**
     * Job-type labels indexed by the job type codes 0 to 3 in onBindViewHolder, replaceable
     * through refreshText.
     */
    private String mFullTimeJobModel;
    private String mPartTimeJobModel;
    private String mTemporaryJobModel;
    private String mPractiseJobModel;

    private OnClickItemListener mListener;

    /**
     * The label strings are read from the passed context, while inflation and image loading use
     * the application context.
     */
    public JobApplyHuntingAdapter(Context context) {
        mJobApplyHuntingList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mFullTimeJobModel = context.getString(R.string.full_time_job);
        mPartTimeJobModel = context.getString(R.string.part_time_job);
        mTemporaryJobModel = context.getString(R.string.temporary_job);
        mPractiseJobModel = context.getString(R.string.practise_job);
    }

    @NonNull
    @Override
    public JobApplyHuntingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends only on the view type, so both layouts must contain the same view ids
        // that the shared holder looks up.
        View view = null;
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting, parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting_top, parent, false);
                break;
        }
        return new JobApplyHuntingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobApplyHuntingHolder holder, int position) {
        // A null posting, or a posting without company info, is skipped before any view is set and
        // before a click listener is attached.
        JobApplyHunting applyHunting = mJobApplyHuntingList.get(position);

        if (applyHunting == null) {
            return;
        }

        CompanyInfoResp companyInfo = applyHunting.getCompanyInfo();

        if (companyInfo == null) {
            return;
        }

        // Maps the job type code to its label: 0 is full-time, 1 part-time, 2 temporary and 3
        // practise; any other code shows empty text.
        String jobType = "";
        switch (applyHunting.getJobType()) {
            case 0:
                jobType = mFullTimeJobModel;
                break;
            case 1:
                jobType = mPartTimeJobModel;
                break;
            case 2:
                jobType = mTemporaryJobModel;
                break;
            case 3:
                jobType = mPractiseJobModel;
                break;
        }

        holder.mJobPositionTV.setText(applyHunting.getJobPosition());
        holder.mDeliveryTV.setVisibility(applyHunting.isDelivery() ? View.VISIBLE : View.GONE);
        holder.mSalaryTV.setText(applyHunting.getSalary());
        holder.mCityTV.setText(applyHunting.getCity());
        holder.mWorkYearsTV.setText(applyHunting.getWorkingYears());
        holder.mEducationTV.setText(applyHunting.getEducation());
        holder.mJobTypeTV.setText(jobType);
        holder.mUpdateDateTV.setText(applyHunting.getUpdateDate());

        // Loads the company image with the shared rectangular placeholder.
        GlideUtils.load(mContext, companyInfo.getCompanyImgUrl(), R.drawable.shape_holder_home_rect, holder.mCompanyLogoIV);
        holder.mCompanyNameTV.setText(companyInfo.getCompany());
        holder.mEmployeesTV.setText(companyInfo.getEmployeesNum());
        holder.mEnterpriseTypeTV.setText(companyInfo.getCompanyType());
        holder.mEnterpriseIndustryTV.setText(companyInfo.getCompanyIndustry());

        // Caps the temptations at four: with six, copyOfRange(0, 4) keeps indices 0 to 3, because
        // the end index is exclusive; with four or fewer, the whole array is shown.
        if (companyInfo.getTemptations().length > 4) {
            holder.mTemptationAdapter.refresh(Arrays.asList(Arrays.copyOfRange(companyInfo.getTemptations(), 0, 4)));
        } else {
            holder.mTemptationAdapter.refresh(Arrays.asList(companyInfo.getTemptations()));
        }

        // The captured posting supplies the link, so each rebind installs a listener for the
        // current item.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(applyHunting.getLink());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Reads isTop from the same list that onBindViewHolder indexes, so the row layout always
        // follows the current data.
        return mJobApplyHuntingList.get(position).isTop() ? TYPE_TOP : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mJobApplyHuntingList.size();
    }

    /**
     * Copies the elements and rebinds everything; both the view types and the rows are recomputed.
     */
    public void refresh(List<JobApplyHunting> jobApplyHuntingList) {
        mJobApplyHuntingList.clear();
        mJobApplyHuntingList.addAll(jobApplyHuntingList);
        notifyDataSetChanged();
    }

    /**
     * Swaps all four job-type labels at once and rebinds, so codes 0 to 3 show the new text on
     * visible rows.
     */
    public void refreshText(String fullTimeJobModel, String partTimeJobModel, String temporaryJobModel, String practiseJobModel) {
        mFullTimeJobModel = fullTimeJobModel;
        mPartTimeJobModel = partTimeJobModel;
        mTemporaryJobModel = temporaryJobModel;
        mPractiseJobModel = practiseJobModel;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Inner class, because it uses the adapter's mContext to set up the nested list.
     */
    class JobApplyHuntingHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mJobPositionTV;
        private TextView mDeliveryTV;
        private TextView mSalaryTV;
        private TextView mCityTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;
        private TextView mJobTypeTV;
        private TextView mUpdateDateTV;

        private ImageView mCompanyLogoIV;
        private TextView mCompanyNameTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;
        private RecyclerView mTemptationRecycler;
        private CompanyTemptationsAdapter mTemptationAdapter;

        public JobApplyHuntingHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mJobPositionTV = mView.findViewById(R.id.tv_job_position);
            mDeliveryTV = mView.findViewById(R.id.tv_delivery);
            mSalaryTV = mView.findViewById(R.id.tv_salary);
            mCityTV = mView.findViewById(R.id.tv_city);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mJobTypeTV = mView.findViewById(R.id.tv_job_type);
            mUpdateDateTV = mView.findViewById(R.id.tv_update_date);

            mCompanyLogoIV = mView.findViewById(R.id.iv_company_logo);
            mCompanyNameTV = mView.findViewById(R.id.tv_company_name);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
            mTemptationRecycler = mView.findViewById(R.id.recycler_temptation);
            // Temptations scroll horizontally in one row.
            mTemptationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The divider decoration is given a paint with a 10 dp stroke width and a transparent
            // colour.
            Paint paint = new Paint();
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
            paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
            mTemptationRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                    .paint(paint)
                    .build());
            // Each holder owns one temptations adapter, which onBindViewHolder refreshes with the
            // current company's list.
            mTemptationAdapter = new CompanyTemptationsAdapter(mContext);
            mTemptationRecycler.setAdapter(mTemptationAdapter);
        }
    }

    /**
     * Receives the posting link of the clicked row.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
