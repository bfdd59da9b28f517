/*
 * Shows a list of NewestResume items in a RecyclerView with one row layout, showing photo, name,
 * salary, sex, age, work years, education and the expected position and location. Age, expected
 * position and expected location are each filled into their own format pattern, read from string
 * resources at construction. refreshText can replace all three patterns together, and refresh can
 * replace the list; either one rebinds every row. A tap passes the resume's url to the registered
 * listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestResume;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewestResumeAdapter extends RecyclerView.Adapter<NewestResumeAdapter.ResumeViewHolder> {

    private Context mContext;

    private List<NewestResume> mResumeList = new ArrayList<>();

    private String mAgeModel;

    private String mExpectPositionModel;

    private String mExpectLocationModel;

    private OnClickItemListener mListener;

    public NewestResumeAdapter(Context context) {
        // The caller's context is kept and used to inflate rows.
        this.mContext = context;

        // Three format patterns, one each for age, expected position and expected location, each
        // filled with a single value when a row is bound.
        mAgeModel = context.getString(R.string.age);

        mExpectPositionModel = context.getString(R.string.expect_position);

        mExpectLocationModel = context.getString(R.string.expect_locatoin);
    }

    @NonNull
    @Override
    public ResumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_newest_resume, parent, false);

        return new ResumeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResumeViewHolder holder, int position) {
        NewestResume newestResume = mResumeList.get(position);

        // A null entry leaves the recycled row showing the previous resume's data and click
        // handler.
        if (newestResume == null) return;

        // A null photo URL becomes an empty string so that Uri.parse never receives null.
        holder.mResumeShowIV.setImageURI(Uri.parse(newestResume.getResumeShowUrl() == null ? "" : newestResume.getResumeShowUrl()));
        holder.mNameTV.setText(newestResume.getName());
        holder.mSalaryRequirementTV.setText(newestResume.getExpectSalary());
        holder.mSexTV.setText(newestResume.getSex());
        // Any pattern that is null is replaced by an empty one, so that field shows empty text
        // instead of the value.
        holder.mAgeTV.setText(String.format(mAgeModel == null ? "" : mAgeModel, newestResume.getAge()));
        holder.mWokYearsTV.setText(newestResume.getWorkYears());
        holder.mEducationTV.setText(newestResume.getEducation());
        holder.mExpectPositionTV.setText(String.format(mExpectPositionModel == null ? "" : mExpectPositionModel, newestResume.getExpectPosition()));
        holder.mExpectLocationTV.setText(String.format(mExpectLocationModel == null ? "" : mExpectLocationModel, newestResume.getExpectLocation()));

        // The listener is read at tap time, and the handler is replaced on each bind so it always
        // sends the url of the resume now shown.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(newestResume.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResumeList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * All three patterns are replaced at once and each may be null; the rebind after this shows
     * the new text in every visible row.
     */
    public void refreshText(String newAgeModel, String newExpectPositionModel, String newExpectLocationModel) {
        this.mAgeModel = newAgeModel;
        this.mExpectPositionModel = newExpectPositionModel;
        this.mExpectLocationModel = newExpectLocationModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the resumes into the adapter's own list; later changes to the caller's list are not
     * seen until the next refresh.
     */
    public void refresh(List<NewestResume> newestResumeList) {
        mResumeList.clear();
        mResumeList.addAll(newestResumeList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    /**
     * Finds each row view once when the holder is created; onBindViewHolder then only sets text
     * and the image URI.
     */
    class ResumeViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mResumeShowIV;

        private TextView mNameTV;

        private TextView mSalaryRequirementTV;

        private TextView mSexTV;

        private TextView mAgeTV;

        private TextView mWokYearsTV;

        private TextView mEducationTV;

        private TextView mExpectPositionTV;

        private TextView mExpectLocationTV;

        public ResumeViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;

            mResumeShowIV = mView.findViewById(R.id.iv_resume_show);
            mNameTV = mView.findViewById(R.id.tv_name);
            mSalaryRequirementTV = mView.findViewById(R.id.tv_salary_requirement);
            mSexTV = mView.findViewById(R.id.tv_sex);
            mAgeTV = mView.findViewById(R.id.tv_age);
            mWokYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mExpectPositionTV = mView.findViewById(R.id.tv_expect_position);
            mExpectLocationTV = mView.findViewById(R.id.tv_expect_location);
        }
    }
}
