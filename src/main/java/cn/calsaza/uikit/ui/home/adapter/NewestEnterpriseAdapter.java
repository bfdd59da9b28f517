/*
 * Shows a list of NewestEnterprise items in a RecyclerView, one row per enterprise, with logo,
 * name, a job-count line and employee, type and industry text. The job-count line is built from a
 * format pattern and, when long enough, has its middle part recoloured and enlarged. refresh
 * replaces the list and refreshText swaps the pattern; both rebind every row. A tap passes that
 * enterprise's url to the registered listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewestEnterpriseAdapter extends RecyclerView.Adapter<NewestEnterpriseAdapter.NewestEnterpriseViewHolder> {

    private List<NewestEnterprise> mNewEnterpriseList = new ArrayList<>();

    private Context mContext;

    private String recruitPositionNumModel;

    private OnClickItemListener mListener;

    public NewestEnterpriseAdapter(Context context) {
        // Unlike the life-news adapters, this keeps the caller's context, which is used for
        // inflation and for loading the VIP drawable.
        this.mContext = context;
        recruitPositionNumModel = context.getString(R.string.enterprise_in_recruit);
    }

    @NonNull
    @Override
    public NewestEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_new_enterprise, parent, false);
        return new NewestEnterpriseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewestEnterpriseViewHolder holder, int position) {
        NewestEnterprise enterprise = mNewEnterpriseList.get(position);

        if (enterprise == null) return;
        // A null logo URL is turned into an empty string before parsing, so Uri.parse never
        // receives null.
        holder.mEnterpriseShowIV.setImageURI(Uri.parse(enterprise.getLogoUrl() == null ? "" : enterprise.getLogoUrl()));
        holder.mEnterpriseNameTV.setText(enterprise.getEnterpriseName());

        if (enterprise.isVIP()) {
            // The VIP badge sits at the end of the name, and the padding of 12 is in pixels.
            holder.mEnterpriseNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(mContext, R.drawable.img_vip), null);
            holder.mEnterpriseNameTV.setCompoundDrawablePadding(12);
        } else {
            // recycled views may still carry the VIP badge
            holder.mEnterpriseNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        // A null pattern becomes an empty one, giving empty text that the length check below then
        // leaves unstyled.
        String inRecruit = String.format(recruitPositionNumModel == null ? "" : recruitPositionNumModel, enterprise.getJobCount());

        SpannableString spannableString = new SpannableString(inRecruit);
        // The span covers from index 4 up to five characters before the end, so the first four and
        // last five characters keep the default style. A length above 9 makes the end at least 5,
        // which is past the start of 4, so the range is never empty. For example, 12 characters
        // gives a span over indices 4 to 6. A new SpannableString is built on each bind, so no
        // span carries over from a recycled row.
        if (spannableString.length() > 9) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00c192"));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
            // INCLUSIVE_EXCLUSIVE is one of the span-mode flags; the styling is applied to a fixed
            // string, so it only marks the range given.
            spannableString.setSpan(colorSpan, 4, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(relativeSizeSpan, 4, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.mEnterpriseInRecruitTV.setText(spannableString);
        holder.mEmployeesTV.setText(enterprise.getEmployees());
        holder.mEnterpriseTypeTV.setText(enterprise.getEnterpriseType());
        holder.mEnterpriseIndustryTV.setText(enterprise.getEnterpriseIndustry());

        // The listener is looked up at tap time, and each bind replaces the handler with one for
        // the enterprise now in the row.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(enterprise.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewEnterpriseList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the job-count pattern and rebinds all rows; null is allowed and shows empty text.
     */
    public void refreshText(String newRecruitText) {
        this.recruitPositionNumModel = newRecruitText;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list; the enterprise objects are shared with the
     * caller.
     */
    public void refresh(List<NewestEnterprise> enterpriseList) {
        mNewEnterpriseList.clear();
        mNewEnterpriseList.addAll(enterpriseList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class NewestEnterpriseViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mEnterpriseShowIV;

        private TextView mEnterpriseNameTV;

        private TextView mEnterpriseInRecruitTV;

        private TextView mEmployeesTV;

        private TextView mEnterpriseTypeTV;

        private TextView mEnterpriseIndustryTV;

        public NewestEnterpriseViewHolder(View view) {
            super(view);
            this.mView = view;

            mEnterpriseShowIV = mView.findViewById(R.id.iv_new_enterprise_show);
            mEnterpriseNameTV = mView.findViewById(R.id.tv_enterprise_name);
            mEnterpriseInRecruitTV = mView.findViewById(R.id.tv_enterprise_in_recruit);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
        }
    }
}
