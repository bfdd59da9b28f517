/*
 * Shows recommended estate buildings as RecyclerView cards and sends card and phone taps out
 * through OnClickItemListener. The constructor reads the sale-state label texts and builds the
 * price-unit text from the configured currency once. After that, refreshText can replace those
 * texts, and refresh can replace the item list; each is followed by a full rebind.
 * onBindViewHolder turns one EstateRecommendBuildingInfo into the card's image, labels, price,
 * address and distance.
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
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateBuildingRecommendAdapter extends
        RecyclerView.Adapter<EstateBuildingRecommendAdapter.BuildingRecommendViewHolder> {

    private final String TAG = EstateBuildingRecommendAdapter.class.getSimpleName();
    private Context mContext;
    private List<EstateRecommendBuildingInfo> mBuildingRecommendList = new ArrayList<>();
    /**
     * May stay null; each tap checks it when it happens, so a listener set after rows are bound
     * still receives events.
     */
    private OnClickItemListener mListener;

    /**
     * These four texts are chosen in onBindViewHolder by getSaleState values 0 to 3, and
     * refreshText can replace them.
     */
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    /**
     * Currency short name, read once in the constructor and used each time the unit text is
     * formatted at bind time.
     */
    private String currency;
    /**
     * Unit text built from R.string.estate_unit and the currency in the constructor;
     * onBindViewHolder formats it with the currency again.
     */
    private String mEstateUnitModel;

    public EstateBuildingRecommendAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to the caller's
        // Activity.
        mContext = context.getApplicationContext();

        mForSaleModel = mContext.getString(R.string.for_sale);

        mOnSaleModel = mContext.getString(R.string.on_sale);

        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);

        mEndSaleModel = mContext.getString(R.string.end_sale);

        //货币单位，默认为人民币
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // When getConfigCurrency returns null, the literal fallback is used instead of a
        // configured short name.
        currency = configCurrency == null ? "元" : configCurrency.getShortName();

        // Built once, so a currency change after construction reaches the cards only if
        // refreshText supplies a new unit text.
        mEstateUnitModel = ResourceUtils.getString(context, R.string.estate_unit, currency);
    }


    @NonNull
    @Override
    public BuildingRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_estate_building_recommend, parent, false);
        return new BuildingRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BuildingRecommendViewHolder holder,
                                 int position) {

        EstateRecommendBuildingInfo buildingInfo = mBuildingRecommendList.get(position);
        // A null entry skips binding, so the recycled card keeps the views and click listeners of
        // its previous item.
        if (buildingInfo == null) {
            return;
        }

        //楼盘展示图片
        GlideUtils.load(mContext, buildingInfo.getRecommendShowUrl(),
                R.drawable.shape_holder_home_rect, holder.mBuildingRecommendShowIV);

        //楼盘标题
        holder.mTitleTV.setText(buildingInfo.getTitle());

        //是否显示有视频图标
        if (buildingInfo.isShowVideo()) {
            // Both branches set visibility because holders are reused; setting only VISIBLE would
            // leave the icon showing on a later item without video. The label checks below follow
            // the same rule.
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }

        //在售标签
        if (buildingInfo.getSaleState() == 0){  //即将发售
            holder.mOnSaleLabelTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mOnSaleLabelTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mForSaleModel);
        } else if (buildingInfo.getSaleState() == 1) {//在售
            holder.mOnSaleLabelTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mOnSaleLabelTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mOnSaleLabelTV.setText(mOnSaleModel);
        } else if (buildingInfo.getSaleState() == 2) { //结束
            holder.mOnSaleLabelTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mOnSaleLabelTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mEndSaleModel);
        } else if (buildingInfo.getSaleState() == 3) {
            holder.mOnSaleLabelTV.setBackground(
                    ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mOnSaleLabelTV.setTextColor(
                    ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mOutOfSaleModel);
        }

        //是否显示全景标签
        if (buildingInfo.isFullView()) {
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        //是否显示沙盘标签
        if (buildingInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }

        //均价
        holder.mUnitPriceTV.setText(String.valueOf(buildingInfo.getUnitPrice()));
        // The unit text from the constructor or from refreshText is passed through String.format
        // with the currency short name.
        holder.mEstateUnitTextTV.setText(String.format(mEstateUnitModel, currency));

        //地址
        holder.mAddressTV.setText(buildingInfo.getAddress());

        //距离
        holder.mDistanceTV.setText(buildingInfo.getDistance());

        //电话
        holder.mCallPhoneIV.setOnClickListener(v -> {
            // The lambda captures buildingInfo itself, so a tap sends that bound item's phone
            // value rather than looking it up by position.
            if (mListener != null){
                mListener.onCallPhone(buildingInfo.getPhone());
            }
        });

        //整个Item
        holder.mView.setOnClickListener(v -> {
            if (mListener != null){
                // Sends the bound item's URL; what is opened is up to the listener.
                mListener.onClickItem(buildingInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBuildingRecommendList.size();
    }


    /**
     * Looks up each child view once per holder, so binding a recycled card needs no findViewById
     * calls.
     */
    class BuildingRecommendViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        //楼盘展示图
        private ImageView mBuildingRecommendShowIV;
        //视频图标
        private ImageView mVideoIV;
        //楼盘标题
        private TextView mTitleTV;
        //在售标签
        private TextView mOnSaleLabelTV;
        //全景标签
        private TextView mFullViewLabelTV;
        //沙盘标签
        private TextView mSandTableLabelTV;
        //均价
        private TextView mUnitPriceTV;
        //地址
        private TextView mAddressTV;
        //距离
        private TextView mDistanceTV;
        //打电话按钮
        private ImageView mCallPhoneIV;

        /**
         * Unit text shown next to the average price.
         */
        private TextView mEstateUnitTextTV;

        public BuildingRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            //楼盘展示图
            mBuildingRecommendShowIV = mView.findViewById(R.id.iv_estate_show);
            //视频图标
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            //楼盘标题
            mTitleTV = mView.findViewById(R.id.tv_building_title);
            //在售标签
            mOnSaleLabelTV = mView.findViewById(R.id.tv_label_on_sale);
            //全景标签
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            //沙盘标签
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            //均价
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            //地址
            mAddressTV = mView.findViewById(R.id.tv_address);
            //距离
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            //打电话按钮
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);

            mEstateUnitTextTV = mView.findViewById(R.id.tv_text_estate_unit);

        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mListener = onClickItemListener;
    }

    /**
     * onCallPhone receives the tapped card's phone value, and onClickItem receives the card's URL.
     */
    public interface OnClickItemListener{
        void onCallPhone(String phone);
        void onClickItem(String url);
    }

    /**
     * Replaces the four sale-state texts and the unit text, then rebinds every row. Arguments go
     * for-sale, on-sale, out-of-sale, end-sale, unit, and the unit text is still formatted with
     * the currency at bind time.
     */
    public void refreshText(String forSaleModel, String onSaleModel, String outOfSaleModel, String endSaleModel, String estateUnitModel) {
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        mEstateUnitModel = estateUnitModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list and rebinds all rows, so later edits to the
     * caller's list do not reach the adapter.
     */
    public void refresh(List<EstateRecommendBuildingInfo> buildingRecommendList) {
        mBuildingRecommendList.clear();
        mBuildingRecommendList.addAll(buildingRecommendList);
        notifyDataSetChanged();
    }

}
