/*
 * Shows estate managers in a RecyclerView, each row with a circular avatar, an optional job-title
 * tag image, the name, rent, sell and deal figures, and caption texts that include a
 * direct-delegation label. refresh copies the caller's items and redraws the list.
 * onBindViewHolder reads the item at the holder's position and fills the holder's cached views.
 * refreshText replaces the four caption strings and redraws at once. A tap passes the item's link
 * to the listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateManager;

import java.util.ArrayList;
import java.util.List;

public class EstateManagerAdapter extends RecyclerView.Adapter<EstateManagerAdapter.EstateManagerHolder> {

    /**
     * Adapter-owned copy of the managers; refresh replaces it as a whole, and getItemCount reports
     * its size.
     */
    private List<EstateManager> mEstateManagerList = new ArrayList<>();

    private Context mContext;
    private String mRentModel;
    private String mSellModel;
    private String mDealModel;
    private String mDelegateDirectlyModel;

    private OnClickItemListener mListener;

    /**
     * Captions are resolved from the given context at construction, and only its application
     * context is kept.
     */
    public EstateManagerAdapter(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mRentModel = context.getString(R.string.rent);
        mSellModel = context.getString(R.string.sell);
        mDealModel = context.getString(R.string.deal);
        mDelegateDirectlyModel = context.getString(R.string.delegate_directly);
    }

    @NonNull
    @Override
    public EstateManagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_manager, parent, false);
        return new EstateManagerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateManagerHolder holder, int position) {
        // Captions are applied before the null check, so a null entry still shows them.
        holder.mTextRentTV.setText(mRentModel);
        holder.mTextSellTV.setText(mSellModel);
        holder.mTextDealTV.setText(mDealModel);
        holder.mDelegateTV.setText(mDelegateDirectlyModel);

        EstateManager manager = mEstateManagerList.get(position);
        if (manager == null) {
            return;
        }

        // Loads the avatar through GlideUtils as a circle at 66 by 66.
        GlideUtils.loadCircle(mContext, 66, 66, manager.getAvatarUrl(), holder.mAvatarIV);
        // Job title 1 shows the director tag, 2 shows the store-manager tag, and any other value
        // hides the tag; the GONE branch is needed because a recycled holder would otherwise keep
        // the tag of an earlier manager.
        switch (manager.getJobTitle()) {
            case 1:
                holder.mManagerTagTV.setVisibility(View.VISIBLE);
                holder.mManagerTagTV.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_tag_estate_director));
                break;
            case 2:
                holder.mManagerTagTV.setVisibility(View.VISIBLE);
                holder.mManagerTagTV.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_tag_estate_store_manager));
                break;
            default:
                holder.mManagerTagTV.setVisibility(View.GONE);
                break;
        }
        holder.mNameTV.setText(manager.getName());
        holder.mRentNumTV.setText(manager.getRentNum());
        holder.mSellNumTV.setText(manager.getSellNum());
        holder.mDealNumTV.setText(manager.getDealNum());

        // The listener is read when the tap happens, so taps do nothing until one is registered.
        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(manager.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateManagerList.size();
    }

    /**
     * Captions are shared by every row, so the whole list is redrawn to apply them.
     */
    public void refreshText(String rentText, String sellText, String dealText, String delegateDirectlyText) {
        mRentModel = rentText;
        mSellModel = sellText;
        mDealModel = dealText;
        mDelegateDirectlyModel = delegateDirectlyText;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list have no
     * effect; a null argument is rejected by addAll.
     */
    public void refresh(List<EstateManager> managerList) {
        mEstateManagerList.clear();
        mEstateManagerList.addAll(managerList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String link);
    }

    class EstateManagerHolder extends RecyclerView.ViewHolder {

        private View view;

        private ImageView mAvatarIV;
        private ImageView mManagerTagTV;
        private TextView mNameTV;
        private TextView mRentNumTV;
        private TextView mSellNumTV;
        private TextView mDealNumTV;
        private TextView mDelegateTV;

        private TextView mTextRentTV;
        private TextView mTextSellTV;
        private TextView mTextDealTV;

        public EstateManagerHolder(View itemView) {
            super(itemView);
            view = itemView;
            mAvatarIV = view.findViewById(R.id.iv_avatar);
            mManagerTagTV = view.findViewById(R.id.iv_tag_manager);
            mNameTV = view.findViewById(R.id.tv_manager_name);
            mRentNumTV = view.findViewById(R.id.tv_rent_num);
            mSellNumTV = view.findViewById(R.id.tv_sell_num);
            mDealNumTV = view.findViewById(R.id.tv_deal_num);
            mDelegateTV = view.findViewById(R.id.tv_delegate_directly);
            mTextRentTV = view.findViewById(R.id.tv_text_rent);
            mTextSellTV = view.findViewById(R.id.tv_text_sell);
            mTextDealTV = view.findViewById(R.id.tv_text_deal);
        }
    }
}
