/*
 * Shows intermediary rows in a RecyclerView, each with a logo, title, optional top label, rent,
 * sell and team counts with caption texts, and an address. The caller passes rows to refresh,
 * which copies them into the adapter's own list and redraws everything. onBindViewHolder then
 * fills a recycled holder from the row at its position. Caption strings are loaded from resources
 * at construction and can be replaced with refreshText. Tapping a row reports its link to the
 * listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateIntermediary;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class EstateIntermediaryAdapter extends RecyclerView.Adapter<EstateIntermediaryAdapter.EstateIntermediaryHolder> {

    /**
     * Adapter-owned copy of the rows; refresh replaces it as a whole, and onBindViewHolder reads
     * it by position.
     */
    private List<EstateIntermediary> mIntermediaryList = new ArrayList<>();

    private Context mContext;
    private String mEnterStoreModel;
    private String mRentModel;
    private String mSellModel;
    private String mTeamModel;

    private OnClickItemListener mListener;

    /**
     * Caption strings are resolved from the context passed in, while only its application context
     * is kept for inflation and drawables.
     */
    public EstateIntermediaryAdapter(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mEnterStoreModel = context.getString(R.string.enter_store);
        mRentModel = context.getString(R.string.rent);
        mSellModel = context.getString(R.string.sell);
        mTeamModel = context.getString(R.string.team);
    }

    @NonNull
    @Override
    public EstateIntermediaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_intermediary, parent, false);
        return new EstateIntermediaryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateIntermediaryHolder holder, int position) {
        // Captions are written before the null check, so a null row still shows them even though
        // its data fields are skipped.
        holder.mEnterIntermediaryTV.setText(mEnterStoreModel);
        holder.mRentTextTV.setText(mRentModel);
        holder.mSellTextTV.setText(mSellModel);
        holder.mTeamTextTV.setText(mTeamModel);

        EstateIntermediary intermediary = mIntermediaryList.get(position);
        if (intermediary == null) {
            return;
        }

        // A null logo URL is swapped for an empty string, so Uri.parse always gets a non-null
        // input.
        holder.mIntermediaryLogoIV.setImageURI(Uri.parse(intermediary.getLogoUrl() == null ? "" : intermediary.getLogoUrl()));
        holder.mTitleTV.setText(intermediary.getTitle());
        // Both branches set the end drawable and its padding because holders are reused; without
        // the else branch, a recycled row would keep the top label of an earlier item.
        if (intermediary.isTop()) {
            holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
            holder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6));
        } else {
            holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 0));
        }
        holder.mRentNumTV.setText(String.valueOf(intermediary.getRentNum()));
        holder.mSellNumTV.setText(String.valueOf(intermediary.getSellNum()));
        holder.mTeamNumTV.setText(String.valueOf(intermediary.getTeamNum()));
        holder.mAddressTV.setText(intermediary.getDetailAddress());

        // The row is captured when it is bound, but the listener is read when the tap happens, so
        // a listener set after binding still receives taps; with none set, taps do nothing.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(intermediary.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIntermediaryList.size();
    }

    /**
     * Only stores the new captions and does not notify the adapter, so they appear once rows are
     * bound again, for example after refresh.
     */
    public void refreshText(String enterText, String rentText, String sellText, String teamText) {
        mEnterStoreModel = enterText;
        mRentModel = rentText;
        mSellModel = sellText;
        mTeamModel = teamText;
    }

    /**
     * Copies the given items, so later edits to the caller's list do not reach the adapter; the
     * argument must not be null, because addAll rejects null.
     */
    public void refresh(List<EstateIntermediary> intermediaryList) {
        mIntermediaryList.clear();
        mIntermediaryList.addAll(intermediaryList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String link);
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only writes to them.
     */
    class EstateIntermediaryHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mIntermediaryLogoIV;
        private TextView mTitleTV;
        private TextView mEnterIntermediaryTV;
        private TextView mRentNumTV;
        private TextView mSellNumTV;
        private TextView mTeamNumTV;
        private TextView mAddressTV;

        private TextView mRentTextTV;
        private TextView mSellTextTV;
        private TextView mTeamTextTV;

        public EstateIntermediaryHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mIntermediaryLogoIV = mView.findViewById(R.id.iv_intermediary_logo);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mEnterIntermediaryTV = mView.findViewById(R.id.tv_view_intermediary);
            mRentNumTV = mView.findViewById(R.id.tv_rent_num);
            mSellNumTV = mView.findViewById(R.id.tv_sell_num);
            mTeamNumTV = mView.findViewById(R.id.tv_team_num);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mRentTextTV = mView.findViewById(R.id.tv_text_rent);
            mSellTextTV = mView.findViewById(R.id.tv_text_sell);
            mTeamTextTV = mView.findViewById(R.id.tv_text_team);
        }
    }
}
