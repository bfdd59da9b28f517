/*
 * Fills a list of recommended businesses, with one card per BusinessInfo. Callers push data
 * through refresh and label text through refreshText, and each triggers a full rebind.
 * onBindViewHolder copies each field onto the card and switches optional labels, the phone icon
 * and up to three special tags on or off. Clicks on the card or the phone icon go to the single
 * OnClickItemListener, which is read at click time, so it may be set before or after data arrives.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * B版首页推荐商家的适配器
 */
public class HomeBRecommendBusinessAdapter extends RecyclerView.Adapter<HomeBRecommendBusinessAdapter.RecommendBusinessViewHolder> {
    /**
     * Application context from the constructor, used for inflating rows, reading strings and
     * loading images, so the adapter keeps no reference to the context it was given.
     */
    private Context mContext;
    private List<BusinessInfo> mRecommendBusinessList;
    /**
     * Label texts drawn on every card, first read from resources and later replaceable through
     * refreshText.
     */
    private String mFullViewModel;
    private String mVideoModel;
    /**
     * May be null; each click handler checks it before calling.
     */
    private OnClickItemListener mListener;

    public HomeBRecommendBusinessAdapter(Context context) {
        mRecommendBusinessList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mFullViewModel = mContext.getString(R.string.full_view);
        mVideoModel = mContext.getString(R.string.video);
    }

    @NonNull
    @Override
    public RecommendBusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_b_recommend_business, parent, false);
        return new RecommendBusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBusinessViewHolder holder, int position) {
        // A null entry is skipped and the holder's views are left as they were.
        BusinessInfo businessInfo = mRecommendBusinessList.get(position);
        if (businessInfo == null) {
            return;
        }

        // The logo URL, a placeholder drawable and the target view are handed to the image helper.
        GlideUtils.load(mContext, businessInfo.getShowLogoUrl(), R.drawable.shape_holder_home_rect, holder.mRecommendBusinessShowIV);
        // Each flag sets visibility in both directions, because a recycled holder may still show
        // the previous item's state.
        holder.mLabelFullViewTV.setText(mFullViewModel);
        holder.mLabelFullViewTV.setVisibility(businessInfo.isShowFullView() ? View.VISIBLE : View.GONE);
        holder.mLabelVideoTV.setText(mVideoModel);
        holder.mLabelVideoTV.setVisibility(businessInfo.isShowVideo() ? View.VISIBLE : View.GONE);
        holder.mLabelTopIV.setVisibility(businessInfo.isTop() ? View.VISIBLE : View.GONE);
        holder.mLabelEnterpriseIV.setVisibility(businessInfo.isEnterprise() ? View.VISIBLE : View.GONE);
        holder.mBusinessNameTV.setText(businessInfo.getBusinessName());
        holder.mAddressTV.setText(businessInfo.getAddress());
        holder.mDistanceTV.setText(businessInfo.getDistance());

        String[] specials = businessInfo.getSpecials();

        // An empty or null phone hides the call icon; otherwise the click reports the number of
        // the item bound here.
        if (TextUtils.isEmpty(businessInfo.getPhone())) {
            holder.mCallPhoneIV.setVisibility(View.GONE);
        } else {
            holder.mCallPhoneIV.setVisibility(View.VISIBLE);
            holder.mCallPhoneIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCallPhone(businessInfo.getPhone());
                }
            });
        }

        // The lambda captures this position's BusinessInfo, so rebinding a holder replaces the
        // listener with one for the new item.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(businessInfo.getUrl());
            }
        });

        // At most three special tags are shown, in array order, and unused slots are hidden; for
        // example, with two specials slot 3 is hidden.
        if (specials == null || specials.length == 0) {
            holder.mSpecialTV1.setVisibility(View.GONE);
            holder.mSpecialTV2.setVisibility(View.GONE);
            holder.mSpecialTV3.setVisibility(View.GONE);
        } else if (specials.length == 1) {
            holder.mSpecialTV1.setText(specials[0]);
            holder.mSpecialTV1.setVisibility(View.VISIBLE);
            holder.mSpecialTV2.setVisibility(View.GONE);
            holder.mSpecialTV3.setVisibility(View.GONE);
        } else if (specials.length == 2) {
            holder.mSpecialTV1.setText(specials[0]);
            holder.mSpecialTV1.setVisibility(View.VISIBLE);
            holder.mSpecialTV2.setText(specials[1]);
            holder.mSpecialTV2.setVisibility(View.VISIBLE);
            holder.mSpecialTV3.setVisibility(View.GONE);
        } else {
            // Three or more specials fill all three slots; with five, entries 3 and 4 are not
            // shown.
            holder.mSpecialTV1.setText(specials[0]);
            holder.mSpecialTV1.setVisibility(View.VISIBLE);
            holder.mSpecialTV2.setText(specials[1]);
            holder.mSpecialTV2.setVisibility(View.VISIBLE);
            holder.mSpecialTV3.setText(specials[2]);
            holder.mSpecialTV3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mRecommendBusinessList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces both label strings and rebinds every visible row, so the new text appears without
     * new data.
     */
    public void refreshText(String fullViewModel, String videoModel) {
        this.mFullViewModel = fullViewModel;
        this.mVideoModel = videoModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * have no effect until the next refresh.
     */
    public void refresh(List<BusinessInfo> recommendBusinessList) {
        mRecommendBusinessList.clear();
        mRecommendBusinessList.addAll(recommendBusinessList);
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once per inflated row; the ids must exist in the row layout.
     */
    class RecommendBusinessViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mRecommendBusinessShowIV;
        private TextView mLabelFullViewTV;
        private TextView mLabelVideoTV;
        private ImageView mLabelTopIV;
        private ImageView mLabelEnterpriseIV;
        private TextView mBusinessNameTV;
        private TextView mAddressTV;
        private ImageView mCallPhoneIV;
        private TextView mDistanceTV;
        private TextView mSpecialTV1;
        private TextView mSpecialTV2;
        private TextView mSpecialTV3;

        public RecommendBusinessViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRecommendBusinessShowIV = mView.findViewById(R.id.iv_business_show);
            mLabelFullViewTV = mView.findViewById(R.id.tv_label_full_view);
            mLabelVideoTV = mView.findViewById(R.id.tv_label_video);
            mLabelTopIV = mView.findViewById(R.id.iv_label_top);
            mLabelEnterpriseIV = mView.findViewById(R.id.iv_label_enterprise);
            mBusinessNameTV = mView.findViewById(R.id.tv_business_name);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mSpecialTV1 = mView.findViewById(R.id.tv_special1);
            mSpecialTV2 = mView.findViewById(R.id.tv_special2);
            mSpecialTV3 = mView.findViewById(R.id.tv_special3);
        }
    }

    /**
     * The item click receives the business URL and the phone click receives the raw phone string.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);

        void onCallPhone(String phone);
    }
}
