/*
 * Shows recommended special-estate entries as RecyclerView rows with a cover image rounded at the
 * top corners, a name, an average price, an area and a sale-state label. The constructor resolves
 * the pending-price and sale-state labels and the configured currency once. refreshText swaps
 * those labels and redraws, and refresh copies a new list into the adapter's own list and redraws.
 * Row taps go to an optional listener with the entry's url.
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

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SpecialEstateAdapter extends RecyclerView.Adapter<SpecialEstateAdapter.SpecialEstateViewHolder> {

    /**
     * Owned by the adapter and refilled in place by refresh.
     */
    private List<EstateRecommendBuildingInfo> mSpecialEstateList;
    private OnClickItemListener mListener;
    private Context mContext;
    private String mPricePendingModel;
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    /**
     * Read once in the constructor; used only to build the average-price text.
     */
    private String  currency;

    public SpecialEstateAdapter(Context context) {
        mSpecialEstateList = new ArrayList<>();
        mContext = context.getApplicationContext();

        mPricePendingModel = context.getString(R.string.price_pending);
        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);

        /** 获取配置货币 */
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // Falls back to a fixed currency name when no currency is configured.
        this.currency = configCurrency == null ? "元" : configCurrency.getShortName();
    }

    @NonNull
    @Override
    public SpecialEstateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_special_estate, parent, false);
        return new SpecialEstateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialEstateViewHolder holder, int position) {
        EstateRecommendBuildingInfo buildingInfo = mSpecialEstateList.get(position);
        // A null entry skips binding, so the recycled holder keeps its earlier content.
        if (buildingInfo == null) return;

        // The corners are in Fresco's top-left, top-right, bottom-right, bottom-left order: 4dp on
        // the two top corners and square at the bottom. The hierarchy is rebuilt on every bind.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(DensityUtil.dip2px(mContext, 4),DensityUtil.dip2px(mContext, 4),0,0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                        .setRoundingParams(roundingParams)
                .build();


        // The rounded hierarchy is set before the image URI so the new image is drawn with it.
        holder.mEstateShowIV.setHierarchy(hierarchy);
        // A null cover url becomes an empty string, so Uri.parse always gets a non-null argument.
        holder.mEstateShowIV.setImageURI(Uri.parse(buildingInfo.getRecommendShowUrl()==null?"":buildingInfo.getRecommendShowUrl()));
        holder.mEstateNameTV.setText(buildingInfo.getTitle());
        // A price of zero or below shows the pending label. Otherwise the price and currency fill
        // the average-price resource pattern.
        if(buildingInfo.getUnitPrice()<=0) {
            //待定
            holder.mAveragePriceTV.setText(mPricePendingModel);
        }else{
            //均价
            String averagePriceText = ResourceUtils.getString(mContext, R.string.average_price_unit_en, String.valueOf(buildingInfo.getUnitPrice()),currency);
            holder.mAveragePriceTV.setText(averagePriceText);
        }

        // The area pattern is read from resources on each bind, so refreshText does not affect it.
        holder.mAreaTV.setText(ResourceUtils.getString(mContext, R.string.area_unit_en, buildingInfo.getArea()));
        // Values outside 0 to 3 match no case and leave the label a previous bind set on the
        // recycled view.
        switch (buildingInfo.getSaleState()) {
            case 0 -> holder.mStateTV.setText(mForSaleModel);
            case 1 -> holder.mStateTV.setText(mOnSaleModel);
            case 2 -> holder.mStateTV.setText(mEndSaleModel);
            case 3 -> holder.mStateTV.setText(mOutOfSaleModel);
        }

        // The listener is checked at tap time, so one set after binding still receives the url.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(buildingInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSpecialEstateList.size();
    }

    /**
     * Replaces the pending-price and four sale-state labels, then redraws every row; the body
     * stores no other argument.
     */
    public void refreshText(String language,String pricePendingModel, String forSaleModel,
                            String onSaleModel,String outOfSaleModel, String endSaleModel){
        mPricePendingModel = pricePendingModel;
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        notifyDataSetChanged();
    }

    /**
     * The old items are cleared first, so a null list throws with the adapter already empty.
     */
    public void refresh(List<EstateRecommendBuildingInfo> specialEstateList) {
        mSpecialEstateList.clear();
        mSpecialEstateList.addAll(specialEstateList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    /**
     * Holds the row's child views so binding does not search the layout again.
     */
    class SpecialEstateViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mEstateShowIV;
        private TextView mEstateNameTV;
        private TextView mAveragePriceTV;
        private TextView mAreaTV;
        private TextView mStateTV;


        public SpecialEstateViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mEstateShowIV = mView.findViewById(R.id.iv_estate_show);
            mEstateNameTV = mView.findViewById(R.id.tv_estate_name);
            mAveragePriceTV = mView.findViewById(R.id.tv_average_price);
            mAreaTV = mView.findViewById(R.id.tv_area);
            mStateTV = mView.findViewById(R.id.tv_state);
        }

    }
}
