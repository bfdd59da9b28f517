/*
 * Binds JobApplyHunting entries to job cards in a RecyclerView, each pairing the job's details
 * with its company's details and a horizontal strip of at most four temptations. getItemViewType
 * picks one of two layouts by whether the entry is marked top, and onCreateViewHolder inflates the
 * matching one. Both kinds share one holder class that expects the same view ids. The job-type
 * label is chosen from four strings that refreshText can replace. refresh replaces the list and
 * loadMore appends to it. Clicks send either the job link or the company URL to the optional
 * listener.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import cn.calsaza.uikit.ui.home.adapter.CompanyTemptationsAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最新招聘的职位
 *
 */
public class NewestRecruitPositionAdapter extends RecyclerView.Adapter<NewestRecruitPositionAdapter.JobApplyHuntingHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only these
     * two values are produced.
     */
    public final int TYPE_NORMAL = 0, TYPE_TOP = 1;
    private final String TAG = NewestRecruitPositionAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Backing list owned by the adapter; elements from callers' lists are added into it, and the
     * caller's list object itself is not kept.
     */
    private List<JobApplyHunting> mNewestRecruitPositionList = new ArrayList<>();
    //全职
    private String mFullTimeJobModel;
    //兼职
    private String mPartTimeJobModel;
    //临时
    private String mTemporaryJobModel;
    //实习
    private String mPractiseJobModel;

    private OnClickItemListener mListener;

    public NewestRecruitPositionAdapter(Context ctx) {
        // The labels are read once through the passed context, while only the application context
        // is kept for inflating and image loading.
        mContext = ctx.getApplicationContext();
        mFullTimeJobModel = ctx.getString(R.string.full_time_job);
        mPartTimeJobModel = ctx.getString(R.string.part_time_job);
        mTemporaryJobModel = ctx.getString(R.string.temporary_job);
        mPractiseJobModel = ctx.getString(R.string.practise_job);
    }

    @NonNull
    @Override
    public JobApplyHuntingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns TYPE_NORMAL or TYPE_TOP, so one branch always assigns view
        // before the holder is built.
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recruit_postion, parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recruit_position_top, parent, false);
                break;
        }

        return new JobApplyHuntingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobApplyHuntingHolder holder, int position) {
        JobApplyHunting jobApplyHunting = mNewestRecruitPositionList.get(position);
        // Rows with a null entry or a null company are skipped before any view is set.
        if (null == jobApplyHunting) return;

        CompanyInfoResp companyInfoResp = jobApplyHunting.getCompanyInfo();
        if (null == companyInfoResp) return;

        //获取职位类型
        String jobType = "";
        // Codes 0 to 3 map to the full-time, part-time, temporary and internship labels; any other
        // code leaves jobType empty, so the job-type text is cleared.
        switch (jobApplyHunting.getJobType()) {
            case 0://全职
                jobType = mFullTimeJobModel;
                break;
            case 1://兼职
                jobType = mPartTimeJobModel;
                break;
            case 2://临时
                jobType = mTemporaryJobModel;
                break;
            case 3://实习
                jobType = mPractiseJobModel;
                break;
        }

        //显示职位
        holder.mJobPositionTV.setText(jobApplyHunting.getJobPosition());
        //显示薪水
        holder.mSalaryTV.setText(jobApplyHunting.getSalary());
        //显示城市
        holder.mCityTV.setText(jobApplyHunting.getCity());
        //工作年限
        holder.mWorkYearsTV.setText(jobApplyHunting.getWorkingYears());
        //学历要求
        holder.mEducationTV.setText(jobApplyHunting.getEducation());
        //职位类型
        holder.mJobTypeTV.setText(jobType);
        //更新于xx
        holder.mUpdateDateTV.setText(jobApplyHunting.getUpdateDate());

        //显示公司图片
        GlideUtils.loadRound(mContext, 2, companyInfoResp.getCompanyImgUrl(), 20, R.drawable.shape_holder_home_rect, holder.mCompanyLogoIV);
        //显示公司名称
        holder.mCompanyNameTV.setText(companyInfoResp.getCompany());
        //显示员工人数
        holder.mEmployeesTV.setText(companyInfoResp.getEmployeesNum());
        //显示企业类型
        holder.mEnterpriseTypeTV.setText(companyInfoResp.getCompanyType());
        //显示行业类型
        holder.mEnterpriseIndustryTV.setText(companyInfoResp.getCompanyIndustry());
        //诱惑列表
        if (companyInfoResp.getTemptations().length > 4) {
            // Only the first four temptations are shown: with six, copyOfRange(..., 0, 4) keeps
            // indexes 0 to 3, and four or fewer are passed whole. getTemptations must return a
            // non-null array because its length is read directly.
            holder.mTemptationAdapter.refresh(Arrays.asList(Arrays.copyOfRange(companyInfoResp.getTemptations(), 0, 4)));
        } else {
            holder.mTemptationAdapter.refresh(Arrays.asList(companyInfoResp.getTemptations()));
        }

        // A click anywhere on the card reports the job link.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) mListener.onClickItem(jobApplyHunting.getLink());
        });

        // Clicks on the enterprise block report the company URL instead; this child view has its
        // own click listener, so it takes those clicks and they do not reach the card's listener.
        holder.mEnterpriseLayout.setOnClickListener(v -> {
            if (null != mListener) mListener.onClickItem(jobApplyHunting.getCompanyUrl());
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to TYPE_NORMAL, and onBindViewHolder then skips it.
        JobApplyHunting jobApplyHunting = mNewestRecruitPositionList.get(position);
        if (null != jobApplyHunting && jobApplyHunting.isTop()) {
            return TYPE_TOP;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mNewestRecruitPositionList.size();
    }

    /**
     * Replaces all rows; list must be non-null.
     */
    public void refresh(List<JobApplyHunting> list) {
        mNewestRecruitPositionList.clear();
        mNewestRecruitPositionList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end but notifies a full data change, so every visible row is rebound, not
     * only the new ones.
     */
    public void loadMore(List<JobApplyHunting> list) {
        mNewestRecruitPositionList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces all four job-type labels at once and rebinds so visible rows show them.
     */
    public void refreshText(String fullTime, String partTime, String temporary, String practise) {
        mFullTimeJobModel = fullTime;
        mPartTimeJobModel = partTime;
        mTemporaryJobModel = temporary;
        mPractiseJobModel = practise;
        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class so its constructor can use the adapter's mContext; both row layouts
     * must contain every id looked up here.
     */
    class JobApplyHuntingHolder extends RecyclerView.ViewHolder {

        //最新招聘
        private View mView;
        private TextView mJobPositionTV;
        private TextView mSalaryTV;
        private TextView mCityTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;
        private TextView mJobTypeTV;
        private TextView mUpdateDateTV;

        //企业信息
        private ImageView mCompanyLogoIV;
        private TextView mCompanyNameTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;
        private RecyclerView mTemptationRecycler;
        private CompanyTemptationsAdapter mTemptationAdapter;
        private RelativeLayout mEnterpriseLayout;

        public JobApplyHuntingHolder(View v) {
            super(v);
            mView = v;

            mJobPositionTV = mView.findViewById(R.id.tv_job_position);
            mSalaryTV = mView.findViewById(R.id.tv_salary);
            mCityTV = mView.findViewById(R.id.tv_city);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mJobTypeTV = mView.findViewById(R.id.tv_job_type);
            mUpdateDateTV = mView.findViewById(R.id.tv_update_recent_date);

            mCompanyLogoIV = mView.findViewById(R.id.iv_company_logo);
            mCompanyNameTV = mView.findViewById(R.id.tv_company_name);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
            mTemptationRecycler = mView.findViewById(R.id.recycler_temptation);
            // Temptations scroll horizontally in their own nested RecyclerView, with one
            // CompanyTemptationsAdapter per holder that onBindViewHolder refreshes.
            mTemptationRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // The paint given to the divider decoration is transparent, so whatever the decoration
            // draws with it is not visible; its stroke width is 10dp converted to pixels.
            Paint paint = new Paint();
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
            paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
            VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration
                    .Builder(mContext)
                    .paint(paint)
                    .build();
            mTemptationRecycler.addItemDecoration(verticalDividerItemDecoration);
            mTemptationAdapter = new CompanyTemptationsAdapter(mContext);
            mTemptationRecycler.setAdapter(mTemptationAdapter);
            mEnterpriseLayout = mView.findViewById(R.id.layout_enterprise);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
