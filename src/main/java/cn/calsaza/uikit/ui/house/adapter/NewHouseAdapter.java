/*
 * Shows recommended new-building entries as RecyclerView rows, each with a cover image, title,
 * sale-state badge, optional video, full-view and sand-table markers, unit price, area and
 * address. The constructor resolves the label strings and the configured currency once.
 * onBindViewHolder reads those labels on every bind, so refreshText can swap them and redraw all
 * rows. refresh copies a new list into the adapter's own list and redraws. Taps on a row or its
 * phone icon go to an optional OnClickItemListener with that entry's url or phone.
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

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;

import java.util.ArrayList;
import java.util.List;

public class NewHouseAdapter extends RecyclerView.Adapter<NewHouseAdapter.NewHouseViewHolder> {

    private final String TAG = NewHouseAdapter.class.getSimpleName();

    /**
     * The adapter owns this list for its whole life; refresh empties and refills it in place
     * rather than replacing it, so later changes to the caller's list do not reach the rows.
     */
    private List<EstateRecommendBuildingInfo> mNewHouseList;
    /**
     * May be null; each click handler checks it at tap time, so a listener set after binding still
     * receives clicks.
     */
    private OnClickItemListener mListener;
    /**
     * Only the application context is stored; the passed context is used just inside the
     * constructor.
     */
    private Context mContext;
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    /**
     * Used as a String.format pattern with the entry's area in onBindViewHolder.
     */
    private String mEstateAreaModel;
    private String  currency;
    /**
     * Used as a String.format pattern with the currency in onBindViewHolder.
     */
    private String mEstateUnitModel;
    private String mPendingModel;
    private String mFullViewModel ;
    private String mSandTableModel ;

    public NewHouseAdapter(Context context) {
        mNewHouseList = new ArrayList<>();
        this.mContext = context.getApplicationContext();

        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);
        mEstateAreaModel = mContext.getString(R.string.estate_area);
        mPendingModel = mContext.getString(R.string.pending);
        mFullViewModel = context.getString(R.string.full_view);
        mSandTableModel = context.getString(R.string.sand_table);

        /** 获取配置货币 */
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // Falls back to a fixed currency name when no currency is configured; the value is read
        // once and never refreshed.
        this.currency = configCurrency == null ? "元" : configCurrency.getShortName();

        // The unit text is built with the currency here and then passed through String.format with
        // the currency again on each bind.
        mEstateUnitModel = ResourceUtils.getString(context, R.string.estate_unit,currency);
    }

    @NonNull
    @Override
    public NewHouseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.recycler_item_new_house, parent, false);
        return new NewHouseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewHouseViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled holder's views exactly as an earlier
        // bind set them.
        EstateRecommendBuildingInfo buildingInfo = mNewHouseList.get(position);
        if (buildingInfo == null) return;

        // The rounded placeholder drawable shows until the cover image loads.
        GlideUtils.load(mContext,buildingInfo.getRecommendShowUrl(),R.drawable.shape_holder_home_rect,holder.mHouseShowIV);

        holder.mTitleTV.setText(buildingInfo.getTitle());

        if (buildingInfo.isShowVideo()){
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }

        // saleState 0 to 3 each pick a background, text colour and label; any other value sets
        // nothing, so the badge keeps what a previous bind left on the recycled view.
        if (buildingInfo.getSaleState()==0){//即将开售
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mForSaleModel);
        } else if (buildingInfo.getSaleState()==1){//可购房
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mOnSaleLabelTV.setText(mOnSaleModel);
        } else if (buildingInfo.getSaleState()==2){//售罄
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mEndSaleModel);
        } else if (buildingInfo.getSaleState()==3){//无售
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mOutOfSaleModel);
        }

        // The text is set on every bind so labels changed through refreshText appear after the
        // redraw.
        holder.mFullViewLabelTV.setText(mFullViewModel);
        if (buildingInfo.isFullView()){
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }

        holder.mSandTableLabelTV.setText(mSandTableModel);
        if (buildingInfo.isSandTable()){
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }

        // A price of zero or below counts as not yet set: the pending label replaces the number
        // and the unit suffix is hidden.
        if(buildingInfo.getUnitPrice()<=0) {
            //均价待定
            holder.mUnitPriceTV.setText(mPendingModel);
            holder.mEstateUnitTextTV.setVisibility(View.GONE);
        }else{
            //均价
            holder.mUnitPriceTV.setText(String.valueOf(buildingInfo.getUnitPrice()));
            holder.mEstateUnitTextTV.setVisibility(View.VISIBLE);
        }
        holder.mAreaV.setText(String.format(mEstateAreaModel, buildingInfo.getArea()));
        // The suffix text is set even when hidden, so it is current whenever a later bind shows it
        // again.
        holder.mEstateUnitTextTV.setText(String.format(mEstateUnitModel, currency));
        holder.mAddressTV.setText(buildingInfo.getAddress());

        // Each bind replaces the previous click listener on the recycled view, so the lambda
        // always reports the entry bound most recently.
        holder.mCallPhoneIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCallPhone(buildingInfo.getPhone());
            }
        });

        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(buildingInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewHouseList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Replaces every label pattern and redraws all rows. estateUnitModel and estateAreaModel go
     * through String.format on each bind, so they need matching placeholders. The currency is not
     * read again.
     */
    public void refreshText(String forSaleModel,String onSaleModel,String outOfSaleModel,
                            String endSaleModel,String estateUnitModel, String estateAreaModel, String pricePendingModel, String fullViewModel, String sandTableModel){
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        mEstateUnitModel = estateUnitModel;
        mEstateAreaModel = estateAreaModel;
        mPendingModel = pricePendingModel;
        mFullViewModel = fullViewModel;
        mSandTableModel = sandTableModel;
        notifyDataSetChanged();
    }

    /**
     * The old items are cleared before addAll, so a null list throws with the adapter already
     * empty.
     */
    public void refresh(List<EstateRecommendBuildingInfo> newHouseList) {
        mNewHouseList.clear();
        mNewHouseList.addAll(newHouseList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once so binding does not search the layout again.
     */
    class NewHouseViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mHouseShowIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private TextView mOnSaleLabelTV;
        private TextView mFullViewLabelTV;
        private TextView mSandTableLabelTV;
        private TextView mUnitPriceTV;
        private TextView mAreaV;
        private TextView mAddressTV;
        private ImageView mCallPhoneIV;
        private TextView  mEstateUnitTextTV;

        public NewHouseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mHouseShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV   = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_house_title);
            mOnSaleLabelTV = mView.findViewById(R.id.tv_label_on_sale);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            mAreaV = mView.findViewById(R.id.tv_estate_area);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mEstateUnitTextTV = mView.findViewById(R.id.tv_text_estate_unit);
        }
    }

    /**
     * The row tap passes the entry's url and the phone icon passes its phone, both unchanged from
     * the bound entry.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);
        void onCallPhone(String phone);
    }
}
