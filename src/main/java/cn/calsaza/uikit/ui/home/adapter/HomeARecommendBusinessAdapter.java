/*
 * Binds recommended businesses to RecyclerView rows using a single layout. The full-view and video
 * label texts come from resources at construction and can be replaced through refreshText.
 * onBindViewHolder sets the image, the label visibility, the texts and two tap targets. A row tap
 * sends the business URL, and a tap on the phone icon sends the phone number, to one listener
 * interface with two callbacks.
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

public class HomeARecommendBusinessAdapter extends RecyclerView.Adapter<HomeARecommendBusinessAdapter.RecommendBusinessViewHolder> {

    private Context mContext;
    private List<BusinessInfo> mRecommendBusinessList = new ArrayList<>();

    /**
     * These label texts are applied on every bind, so values given to refreshText show up once
     * rows are rebound.
     */
    private String mFullViewModel;
    private String mVideoModel;
    private OnClickItemListener mListener;

    public HomeARecommendBusinessAdapter(Context context) {

        this.mContext = context.getApplicationContext();
        this.mFullViewModel = mContext.getString(R.string.full_view);
        this.mVideoModel = mContext.getString(R.string.video);
    }

    @NonNull
    @Override
    public RecommendBusinessViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_a_recommend_business, viewGroup, false);
        return new RecommendBusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBusinessViewHolder recommendBusinessViewHolder, int i) {


        BusinessInfo businessInfo = mRecommendBusinessList.get(i);
        // A null entry returns early, so the recycled row keeps its previous content and
        // listeners.
        if (businessInfo == null) {
            return;
        }

        GlideUtils.load(mContext, businessInfo.getShowLogoUrl(), R.drawable.shape_holder_home_rect, recommendBusinessViewHolder.mRecommendBusinessShowIV);
        // Each label's visibility is set explicitly on every bind so recycled rows do not carry
        // over another business's labels.
        recommendBusinessViewHolder.mLabelFullViewTV.setText(mFullViewModel);
        recommendBusinessViewHolder.mLabelFullViewTV.setVisibility(businessInfo.isShowFullView() ? View.VISIBLE : View.GONE);
        recommendBusinessViewHolder.mLabelVideoTV.setText(mVideoModel);
        recommendBusinessViewHolder.mLabelVideoTV.setVisibility(businessInfo.isShowVideo() ? View.VISIBLE : View.GONE);
        recommendBusinessViewHolder.mLabelTopIV.setVisibility(businessInfo.isTop() ? View.VISIBLE : View.GONE);
        recommendBusinessViewHolder.mLabelEnterpriseIV.setVisibility(businessInfo.isEnterprise() ? View.VISIBLE : View.GONE);
        recommendBusinessViewHolder.mBusinessNameTV.setText(businessInfo.getBusinessName());
        recommendBusinessViewHolder.mAddressTV.setText(businessInfo.getAddress());
        recommendBusinessViewHolder.mDistanceTV.setText(businessInfo.getDistance());

        // With an empty or null phone the icon is hidden. A click listener left from an earlier
        // binding cannot fire, because the icon is gone.
        if (TextUtils.isEmpty(businessInfo.getPhone())) {
            recommendBusinessViewHolder.mCallPhoneIV.setVisibility(View.GONE);
        } else {
            recommendBusinessViewHolder.mCallPhoneIV.setVisibility(View.VISIBLE);
            recommendBusinessViewHolder.mCallPhoneIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCallPhone(businessInfo.getPhone());
                }
            });
        }
        // mListener is read when the tap occurs, so setting the listener after binding still
        // works.
        recommendBusinessViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(businessInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecommendBusinessList.size();
    }

    public void setOnClickItemListener(OnClickItemListener clickItemListener) {

        this.mListener = clickItemListener;
    }

    /**
     * Only the two label texts change. The full rebind makes visible rows pick them up.
     */
    public void refreshText(String fullViewModel, String videoModel) {

        this.mFullViewModel = fullViewModel;
        this.mVideoModel = videoModel;
        this.notifyDataSetChanged();
    }

    /**
     * The entries are copied into the adapter's own list before rebinding every row.
     */
    public void refresh(List<BusinessInfo> businessList) {

        mRecommendBusinessList.clear();
        mRecommendBusinessList.addAll(businessList);
        notifyDataSetChanged();
    }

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

        public RecommendBusinessViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mRecommendBusinessShowIV = mView.findViewById(R.id.iv_business_show);
            this.mLabelFullViewTV = mView.findViewById(R.id.tv_label_full_view);
            this.mLabelVideoTV = mView.findViewById(R.id.tv_label_video);
            this.mLabelTopIV = mView.findViewById(R.id.iv_label_top);
            this.mLabelEnterpriseIV = mView.findViewById(R.id.iv_label_enterprise);
            this.mBusinessNameTV = mView.findViewById(R.id.tv_business_name);
            this.mAddressTV = mView.findViewById(R.id.tv_address);
            this.mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            this.mDistanceTV = mView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Implementers must handle both callbacks: a row tap gives the item URL, and a phone-icon tap
     * gives the non-empty phone string.
     */
    public interface OnClickItemListener {

        void onClickItem(String itemUrl);

        void onCallPhone(String phone);
    }
}
