/*
 * Binds a list of NewestEnterprise entries to recommended-enterprise cards in a RecyclerView. Each
 * row shows a rounded logo, the name, a highlighted open-position line and the company's details.
 * Data comes in only through refresh, which replaces the whole list. The position-count template
 * can be swapped later through refreshText, and both methods rebind every visible row. Row clicks
 * hand the entry's URL to the optional listener.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新推广企业
 *
 */
public class NewestRecommendEnterpriseAdapter extends RecyclerView.Adapter<NewestRecommendEnterpriseAdapter.NewestRecommendEnterpriseHolder> {

    private Context mContext;
    private List<NewestEnterprise> mEnterpriseList = new ArrayList<>();
    /**
     * Format template for the open-position line, filled with the entry's job count in
     * onBindViewHolder; it is first read from a string resource and can be replaced through
     * refreshText.
     */
    private String recruitPositionNumModel;

    private OnClickItemListener mListener;

    public NewestRecommendEnterpriseAdapter(Context ctx) {
        // Only the application context is kept, so the adapter holds no reference to the context
        // passed in; the template string is still read from ctx itself.
        mContext = ctx.getApplicationContext();

        recruitPositionNumModel = ctx.getString(R.string.enterprise_in_recruit);
    }

    @NonNull
    @Override
    public NewestRecommendEnterpriseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recommend_enterprise, parent, false);
        return new NewestRecommendEnterpriseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewestRecommendEnterpriseHolder holder, int position) {
        NewestEnterprise newestEnterprise = mEnterpriseList.get(position);
        // Null entries are skipped, and nothing on the row is set.
        if (null == newestEnterprise) return;

        //设置圆角
        int cornerRadius = DensityUtil.dip2px(mContext, 4);
        // The same radius is used on all four corners, and a new hierarchy is built on each bind.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(cornerRadius, cornerRadius, cornerRadius,
                cornerRadius);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        //显示企业图片
        holder.mEnterpriseShowIV.setHierarchy(hierarchy);
        // A null logo URL becomes an empty string, so Uri.parse and setImageURI still get a
        // non-null value.
        holder.mEnterpriseShowIV.setImageURI(Uri.parse(newestEnterprise.getLogoUrl() == null ? "" : newestEnterprise.getLogoUrl()));

        //显示企业名称
        holder.mEnterpriseNameTV.setText(newestEnterprise.getEnterpriseName());

        //正在招聘的职位
        String str = String.format(recruitPositionNumModel == null ? "" : recruitPositionNumModel, newestEnterprise.getJobCount());
        SpannableString spannableString = new SpannableString(str);
        // The highlight runs from index 4 up to, but not including, length - 5. The length check
        // keeps that end past the start: at length 10 the span covers only indexes 4 and 5, while
        // at length 8 the end would be 3 and setSpan would reject it. A null template formats as
        // an empty string of length 0, which gets no highlight.
        if (spannableString.length() > 9) {
            ForegroundColorSpan mForegroundSpan = new ForegroundColorSpan(Color.parseColor("#00c192"));
            spannableString.setSpan(mForegroundSpan, 4, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.mEnterpriseInRecruitTV.setText(spannableString);

        //企业员工数
        holder.mEmployeesTV.setText(newestEnterprise.getEmployees());
        //企业类型
        holder.mEnterpriseTypeTV.setText(newestEnterprise.getEnterpriseType());
        //企业行业
        holder.mEnterpriseIndustryTV.setText(newestEnterprise.getEnterpriseIndustry());
        //所在城市
        holder.mCityTV.setText(newestEnterprise.getCity());

        holder.mView.setOnClickListener(v -> {
            // The URL comes from the entry captured at bind time, while the listener field is read
            // at click time.
            if (null != mListener) mListener.onClickItem(newestEnterprise.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mEnterpriseList.size();
    }

    /**
     * Replaces the whole list and rebinds everything; list must be non-null because addAll is
     * called on it directly.
     */
    public void refresh(List<NewestEnterprise> list) {
        mEnterpriseList.clear();
        mEnterpriseList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps the open-position template and rebinds all rows so visible cards show the new text; a
     * null template gives empty text.
     */
    public void refreshText(String recruitPositionModel) {
        recruitPositionNumModel = recruitPositionModel;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once in its constructor, so onBindViewHolder only sets content.
     */
    class NewestRecommendEnterpriseHolder extends RecyclerView.ViewHolder {

        private View mView;

        //企业图片显示
        private SimpleDraweeView mEnterpriseShowIV;
        //企业名称
        private TextView mEnterpriseNameTV;
        //正在招聘的职位
        private TextView mEnterpriseInRecruitTV;
        //多少员工
        private TextView mEmployeesTV;
        //企业类型
        private TextView mEnterpriseTypeTV;
        //企业行业
        private TextView mEnterpriseIndustryTV;
        //所在城市
        private TextView mCityTV;

        public NewestRecommendEnterpriseHolder(View v) {
            super(v);
            mView = v;

            mEnterpriseShowIV = mView.findViewById(R.id.iv_new_enterprise_show);
            mEnterpriseNameTV = mView.findViewById(R.id.tv_enterprise_name);
            mEnterpriseInRecruitTV = mView.findViewById(R.id.tv_enterprise_in_recruit);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
            mCityTV = mView.findViewById(R.id.tv_city);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
