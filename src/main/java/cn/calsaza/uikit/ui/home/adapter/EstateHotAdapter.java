/*
 * Shows hot estate listings as RecyclerView cards and reports a card tap as its URL through
 * OnClickItemListener. The constructor reads the label texts and builds the price-unit text from
 * the configured currency. A second constructor also preloads the item list. refreshText replaces
 * the texts and refresh replaces the list, each followed by a full rebind. onBindViewHolder turns
 * one EstateHotInfo into the card's image, labels, name, sale state, price and phone.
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
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateHotInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateHotAdapter extends RecyclerView.Adapter<EstateHotAdapter.EstateHotViewHolder> {

    private Context mContext;
    private List<EstateHotInfo> mEstateRecommendList = new ArrayList<>();
    /**
     * May stay null; the card tap checks it when it happens, so setting it after binding still
     * works.
     */
    private OnClickItemListener mListener;

    /**
     * The first four texts are picked by getSaleState 0 to 3 when binding. The full-view,
     * sand-table and phone texts are stored here and in refreshText.
     */
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    private String mFullViewModel;
    private String mSandTableModel;
    private String mPhoneModel;
    /**
     * Currency short name read in the constructor and passed to String.format each time a card is
     * bound.
     */
    private String currency;
    private String mEstateUnitModel;

    public EstateHotAdapter(Context context) {
        // Keeps the application context, which is also the context used to inflate cards and load
        // images.
        mContext = context.getApplicationContext();

        mForSaleModel = mContext.getString(R.string.for_sale);

        mOnSaleModel = mContext.getString(R.string.on_sale);

        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);

        mEndSaleModel = mContext.getString(R.string.end_sale);
        //全景模式
        mFullViewModel = mContext.getString(R.string.full_view);
        //沙盘
        mSandTableModel = mContext.getString(R.string.sand_table);
        //电话
        mPhoneModel = mContext.getString(R.string.phone);

        //货币单位，默认为人民币
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // When getConfigCurrency returns null, the literal fallback stands in for the configured
        // short name.
        currency = configCurrency == null ? "元" : configCurrency.getShortName();

        // Built once here, so a currency change after construction shows only when refreshText
        // supplies a new unit text.
        mEstateUnitModel = ResourceUtils.getString(context, R.string.estate_unit, currency);
    }

    /**
     * Runs the single-argument constructor first so that all texts and the currency are set, then
     * copies the given elements in without notifying observers.
     */
    public EstateHotAdapter(Context context, List<EstateHotInfo> estateRecommendList) {
        this(context);
        this.mEstateRecommendList.clear();
        this.mEstateRecommendList.addAll(estateRecommendList);
    }


    @NonNull
    @Override
    public EstateHotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_hot, parent, false);
        return new EstateHotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateHotViewHolder holder, int position) {
        EstateHotInfo estateRecommendInfo = mEstateRecommendList.get(position);
        if (estateRecommendInfo == null) {
            // A null entry skips binding, so the recycled card keeps everything its previous item
            // set, including the click listener.
            return;
        }

        GlideUtils.load(mContext, estateRecommendInfo.getHotShowUrl(),
                R.drawable.shape_holder_home_rect, holder.mEstateShowIV);

        //是否显示有全景图标
        if (estateRecommendInfo.isFullView()) {
            // Each flag sets both VISIBLE and GONE because holders are reused; only one branch
            // would carry a previous item's label or icon onto the next card.
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        //是否显示沙盘图标
        if (estateRecommendInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }
        //是否显示有视频图标
        if (estateRecommendInfo.isShowVideo()) {
            holder.mEstateVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mEstateVideoIV.setVisibility(View.GONE);
        }
        //楼盘名称
        holder.mEstateNameTV.setText(estateRecommendInfo.getTitle());
        //楼盘售卖状态
        if (estateRecommendInfo.getSaleState() == 0){  //即将发售
            holder.mEstateStateTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mEstateStateTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mForSaleModel);
        } else if (estateRecommendInfo.getSaleState() == 1) {//在售
            holder.mEstateStateTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mEstateStateTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mEstateStateTV.setText(mOnSaleModel);
        } else if (estateRecommendInfo.getSaleState() == 2) { //结束
            holder.mEstateStateTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mEstateStateTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mEndSaleModel);
        } else if (estateRecommendInfo.getSaleState() == 3) { //售罄
            holder.mEstateStateTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mEstateStateTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mOutOfSaleModel);
        }

        //楼盘单价
        holder.mUnitPriceTV.setText(String.valueOf(estateRecommendInfo.getPrice()));
        // The stored unit text is formatted with the currency short name at every bind.
        holder.mEstateUnitTV.setText(String.format(mEstateUnitModel, currency));
        //楼盘电话
        holder.mPhoneTV.setText(estateRecommendInfo.getPhone());

        //整个Item点击事件
        holder.mView.setOnClickListener(v -> {
            // The lambda captures estateRecommendInfo, so the tap reports the URL of the item
            // bound here rather than reading the list again by position.
            if (mListener != null){
                mListener.onClickItem(estateRecommendInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateRecommendList.size();
    }

    /**
     * Holds each card's child views, looked up once so rebinding a recycled card does no lookups.
     */
    class EstateHotViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        //楼盘图片
        private ImageView mEstateShowIV;
        //全景标签
        private TextView mFullViewLabelTV;
        //沙盘标签
        private TextView mSandTableLabelTV;
        //视频图标
        private ImageView mEstateVideoIV;
        //楼盘名称
        private TextView mEstateNameTV;
        //楼盘售卖状态
        private TextView mEstateStateTV;
        //楼盘单价
        private TextView mUnitPriceTV;
        //楼盘电话
        private TextView mPhoneTV;

        /**
         * Unit text shown beside the unit price.
         */
        private TextView mEstateUnitTV;

        public EstateHotViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;

            //楼盘图片
            mEstateShowIV = mView.findViewById(R.id.iv_estate_show);
            //全景标签
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            //沙盘标签
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            //视频图标
            mEstateVideoIV = mView.findViewById(R.id.iv_estate_video);
            //楼盘名称
            mEstateNameTV = mView.findViewById(R.id.tv_estate_name);
            //楼盘售卖状态
            mEstateStateTV = mView.findViewById(R.id.tv_estate_state);
            //楼盘单价
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            //楼盘电话
            mPhoneTV = mView.findViewById(R.id.tv_estate_phone);
            mEstateUnitTV = mView.findViewById(R.id.tv_text_etsate_unit);
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    /**
     * Several parameters share field names and hide them, so the this. prefix is what makes those
     * assignments reach the fields. After the eight texts are replaced, every row is rebound.
     */
    public void refreshText(String forSaleModel, String mOnSaleModel, String outOfSaleModel,
                            String endSaleModel, String fullViewModel, String mSandTableModel,
                            String mPhoneModel, String mEstateUnitModel) {
        this.mForSaleModel = forSaleModel;
        this.mOnSaleModel = mOnSaleModel;
        this.mOutOfSaleModel = outOfSaleModel;
        this.mEndSaleModel = endSaleModel;
        this.mFullViewModel = fullViewModel;
        this.mSandTableModel = mSandTableModel;
        this.mPhoneModel = mPhoneModel;
        this.mEstateUnitModel = mEstateUnitModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's list and rebinds all rows; later edits to the
     * caller's list do not reach the adapter.
     */
    public void refresh(List<EstateHotInfo> estateRecommendList) {
        mEstateRecommendList.clear();
        mEstateRecommendList.addAll(estateRecommendList);
        notifyDataSetChanged();
    }

}
