/*
 * Binds resale listings to RecyclerView rows, choosing a layout from the page code given at
 * construction. The constructor loads area, total-price and full-view templates plus a
 * currency-based average-price template. onBindViewHolder formats each item with them and sets
 * image, labels and texts. refreshText replaces all four templates and refresh replaces the list;
 * both rebind every row. A row tap passes the item's URL to whichever listener is set at tap time.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateResoldInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateResoldAdapter extends RecyclerView.Adapter<EstateResoldAdapter.EstateResoldViewHolder> {

    private Context mContext;
    private List<EstateResoldInfo> mResoldList = new ArrayList<>();

    /**
     * 1 selects the estate layout and 2 turns on the top label. Any other value uses the house
     * layout and leaves the title drawables untouched.
     */
    private int mResoldPage;
    private String currency;
    private String mFullViewModel;
    private String mEstateSizeModel;
    private String mTotalPriceModel;
    private String mAvgPriceModel;
    private OnClickItemListener mListener;

    public EstateResoldAdapter(Context context, int resoldPage) {

        this.mContext = context.getApplicationContext();
        this.mResoldPage = resoldPage;
        this.mEstateSizeModel = mContext.getString(R.string.rent_area);
        this.mTotalPriceModel = mContext.getString(R.string.total_price);
        this.mFullViewModel = mContext.getString(R.string.full_view);
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // A missing currency config falls back to a fixed string, so the average-price template
        // still has a currency to insert.
        currency = configCurrency == null ? "元" : configCurrency.getShortName();
        mAvgPriceModel = ResourceUtils.getString(context, R.string.resold_average_price, "%1$s", currency);
    }

    @NonNull
    @Override
    public EstateResoldViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view;
        // getItemViewType is not overridden, so all rows share one layout chosen only by
        // mResoldPage.
        switch (mResoldPage) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_resold, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_resold_house, viewGroup, false);
                break;
        }
        return new EstateResoldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateResoldViewHolder estateResoldViewHolder, int i) {

        EstateResoldInfo resoldInfo = mResoldList.get(i);
        // On a null entry the recycled row keeps its previous contents.
        if (resoldInfo == null) {
            return;
        }
        GlideUtils.load(mContext, resoldInfo.getResoldShowUrl(), R.drawable.shape_holder_home_rect, estateResoldViewHolder.mResoldShowIV);
        estateResoldViewHolder.mTitleTV.setText(resoldInfo.getTitle());

        // Clearing the drawable in the else branch matters because rows are recycled; otherwise a
        // non-top item could keep the top label from an earlier bind.
        if (2 == mResoldPage) {
            if (resoldInfo.isTop()) {
                estateResoldViewHolder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
                estateResoldViewHolder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6));
            } else {
                estateResoldViewHolder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                estateResoldViewHolder.mTitleTV.setCompoundDrawablePadding(0);
            }
        }
        // The video icon and the full-view label are set to VISIBLE or GONE on every bind, so a
        // recycled row does not keep the previous item's state.
        if (resoldInfo.isVideo()) {
            estateResoldViewHolder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            estateResoldViewHolder.mVideoIV.setVisibility(View.GONE);
        }
        // The label text is reassigned on each bind, so a template passed to refreshText shows up
        // once rows rebind.
        estateResoldViewHolder.mFullViewLabelTV.setText(mFullViewModel);
        if (resoldInfo.isFullView()) {
            estateResoldViewHolder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            estateResoldViewHolder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        estateResoldViewHolder.mRoomTV.setText(resoldInfo.getRoom());
        // A null template formats as an empty string. The area is passed to the format as it is,
        // while the total price is first turned into a string.
        estateResoldViewHolder.mAreaTV.setText(String.format(mEstateSizeModel == null ? "" : mEstateSizeModel, resoldInfo.getArea()));
        estateResoldViewHolder.mTotalPriceTV.setText(String.format(mTotalPriceModel == null ? "" : mTotalPriceModel, String.valueOf(resoldInfo.getTotalPrice())));
        estateResoldViewHolder.mCommunityTV.setText(resoldInfo.getCommunity());
        // The average-price template is filled with the price text and then the currency. Unlike
        // the rent adapter, no size span is applied here.
        estateResoldViewHolder.mAveragePriceTV.setText(String.format(mAvgPriceModel,
                String.valueOf(resoldInfo.getAveragePrice()), currency));
        // The listener is looked up when the tap happens, and the URL comes from the item captured
        // at bind time.
        estateResoldViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(resoldInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {

        return mResoldList.size();
    }

    public void setOnClickItemListener(OnClickItemListener mListener) {

        this.mListener = mListener;
    }

    /**
     * The order is full view, area, total price, average price. Each is used as a format string or
     * label text in onBindViewHolder, and the full rebind pushes them to visible rows.
     */
    public void refreshText(String fullViewModel, String areaModel, String totalPriceModel, String avgPriceModel) {

        mFullViewModel = fullViewModel;
        mEstateSizeModel = areaModel;
        mTotalPriceModel = totalPriceModel;
        mAvgPriceModel = avgPriceModel;
        notifyDataSetChanged();
    }

    public void refresh(List<EstateResoldInfo> resoldList) {

        // The caller's entries are copied in, so the adapter keeps its own list between refreshes.
        mResoldList.clear();
        mResoldList.addAll(resoldList);
        notifyDataSetChanged();
    }

    class EstateResoldViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mResoldShowIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private TextView mFullViewLabelTV;
        private TextView mRoomTV;
        private TextView mAreaTV;
        private TextView mTotalPriceTV;
        private TextView mCommunityTV;
        private TextView mAveragePriceTV;

        public EstateResoldViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;
            this.mResoldShowIV = mView.findViewById(R.id.iv_estate_show);
            this.mVideoIV = mView.findViewById(R.id.iv_estate_video);
            this.mTitleTV = mView.findViewById(R.id.tv_title);
            this.mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            this.mRoomTV = mView.findViewById(R.id.tv_room);
            this.mAreaTV = mView.findViewById(R.id.tv_area);
            this.mTotalPriceTV = mView.findViewById(R.id.tv_total_price);
            this.mCommunityTV = mView.findViewById(R.id.tv_second_hand_address);
            this.mAveragePriceTV = mView.findViewById(R.id.tv_average_price);
        }
    }

    public interface OnClickItemListener {

        void onClickItem(String itemUrl);
    }
}
