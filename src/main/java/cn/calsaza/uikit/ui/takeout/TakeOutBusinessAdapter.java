/*
 * Binds a list of takeout businesses into RecyclerView rows showing logo, name, rating, sales,
 * prices, distance and optional duration, discount, new-user and full-reduction lines. The
 * constructor caches format templates from resources and a currency symbol; the two price
 * templates are pre-filled with the currency and keep a "%2$s" slot for the price filled at bind
 * time. refresh replaces the data, loadMore appends it, and refreshText swaps all templates; each
 * one redraws every row. A row tap sends that business's link to the registered listener.
 */
package cn.calsaza.uikit.ui.takeout;

import android.content.Context;
import android.text.TextUtils;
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
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TakeOutBusiness;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class TakeOutBusinessAdapter extends RecyclerView.Adapter<TakeOutBusinessAdapter.TakeOutViewHolder> {

    private final String TAG = TakeOutBusinessAdapter.class.getName();

    public interface OnClickTakeOutBusinessListener {
        void onClickBusiness(String businessUrl);
    }

    private Context mContext;
    private List<TakeOutBusiness> mTakeOutList = new ArrayList<>();
    private OnClickTakeOutBusinessListener mListener;

    private String mMonthSalesModel;
    private String mFullReductionModel;
    private String mDeliveryDurationModel;
    private String mFirstDiscountInfoModel;
    private String mDiscountInfoModel;

    /**
     * Symbol from the stored currency config, or "¥" when none is stored; bind passes it again as
     * the first format argument.
     */
    private String currency;
    private String mStartPriceModel, mDeliveryPriceModel;

    public TakeOutBusinessAdapter(Context context) {
        mContext = context.getApplicationContext();

        mMonthSalesModel = ResourceUtils.getString(context, R.string.month_sales);
        mFullReductionModel = ResourceUtils.getString(context, R.string.full_reduction);
        mDeliveryDurationModel = ResourceUtils.getString(context, R.string.delivery_duration);
        mFirstDiscountInfoModel = ResourceUtils.getString(context, R.string.first_user_discount_info);
        mDiscountInfoModel = ResourceUtils.getString(context, R.string.discount_info);

        ConfigCurrencyRealm currencyRealm = AppInfoUtils.getConfigCurrency();
        currency = (currencyRealm == null) ? "¥" : currencyRealm.getSymbol();

        // Passing the literal "%2$s" as the second argument keeps a price slot in the result, so a
        // template like "%1$s%2$s start" becomes "¥%2$s start" here and "¥20 start" at bind time.
        mStartPriceModel = ResourceUtils.getString(context, R.string.takeout_start_price, currency, "%2$s");

        mDeliveryPriceModel = ResourceUtils.getString(context, R.string.takeout_delivery_price, currency, "%2$s");
    }

    @NonNull
    @Override
    public TakeOutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context stored in the constructor rather than the parent's
        // context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_takeout_business, parent, false);
        return new TakeOutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TakeOutViewHolder holder, int position) {
        TakeOutBusiness mBusiness = mTakeOutList.get(position);

        // A null entry leaves the recycled row showing whatever it displayed before.
        if (mBusiness == null) {
            return;
        }

        GlideUtils.loadRound(mContext, 2,
                mBusiness.getLogoUrl(), 20,
                R.drawable.shape_holder_home_rect,
                holder.mBusinessLogoIV);

        holder.mBusinessNameTV.setText(mBusiness.getBusinessName());

        // An empty or null rating is shown as 0 stars; any other text must parse as a float or
        // parseFloat throws NumberFormatException.
        holder.mRating.setRating(Float.parseFloat(TextUtils.isEmpty(mBusiness.getRating()) ? "0" : mBusiness.getRating()));
        holder.mRatingTV.setText(mBusiness.getRating());

        holder.mSalesTV.setText(String.format(boolFormat(mMonthSalesModel), mBusiness.getSale()));

        // Uses the price template directly without boolFormat, so it needs a non-null template
        // from the constructor or refreshText.
        String startPriceFinal = String.format(mStartPriceModel, currency, mBusiness.getStartPrice());
        holder.mStartPriceTV.setText(startPriceFinal);

        String deliveryPriceFinal = String.format(mDeliveryPriceModel, currency, mBusiness.getDeliveryPrice());
        holder.mDeliveryPriceTV.setText(deliveryPriceFinal);

        String distance = mBusiness.getDistance();
        holder.mDistanceTV.setText(distance);

        String duration = mBusiness.getDeliveryDuration();
        // Duration, discount, new-user and full-reduction rows are each set to VISIBLE or GONE on
        // every bind, because recycled rows keep their previous visibility.
        if (TextUtils.isEmpty(duration)) {
            holder.mDeliveryDurationTV.setVisibility(View.GONE);
        } else {
            holder.mDeliveryDurationTV.setVisibility(View.VISIBLE);
            holder.mDeliveryDurationTV.setText(String.format(boolFormat(mDeliveryDurationModel), duration));
        }

        if (mBusiness.isHasDiscount()) {
            holder.mDiscountTV.setVisibility(View.VISIBLE);
            holder.mDiscountTV.setText(String.format(boolFormat(mDiscountInfoModel), mBusiness.getDiscountValue()));
        } else {
            holder.mDiscountTV.setVisibility(View.GONE);
        }

        if (mBusiness.isHasNewUserSpecial()) {
            holder.mNewUserSpecialTV.setVisibility(View.VISIBLE);
            holder.mNewUserSpecialTV.setText(String.format(boolFormat(mFirstDiscountInfoModel), mBusiness.getFirstDiscountDetail()));
        } else {
            holder.mNewUserSpecialTV.setVisibility(View.GONE);
        }

        if (mBusiness.isHasFullReduction()) {
            holder.mFullReductionTV.setVisibility(View.VISIBLE);

            TakeOutBusinessResp.EachPromotion[] promotions = mBusiness.getPromotions();
            StringBuilder fullReduction = new StringBuilder();
            for (TakeOutBusinessResp.EachPromotion promotion : promotions) {
                if (promotion != null) {
                    // Adds the full-width comma only between entries; two non-null promotions give
                    // "A，B", and null promotions are skipped without a separator.
                    if (!TextUtils.isEmpty(fullReduction.toString())) {
                        fullReduction.append("，");
                    }
                    fullReduction.append(String.format(boolFormat(mFullReductionModel), promotion.getMan(), promotion.getJian()));
                }
            }

            holder.mFullReductionTV.setText(fullReduction.toString());
        } else {
            holder.mFullReductionTV.setVisibility(View.GONE);
        }

        // Rebinding replaces the listener so the tap uses this position's business; mListener is
        // read at tap time, so it may be set after binding.
        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickBusiness(mBusiness.getLink());
            }
        });
    }

    /**
     * Turns a null template into "", because String.format throws NullPointerException on a null
     * format string.
     */
    private String boolFormat(String string) {
        if (string == null) string = "";
        return string;
    }

    @Override
    public int getItemCount() {
        return mTakeOutList.size();
    }


    /**
     * 刷新数据
     */
    public void refresh(List<TakeOutBusiness> mutableList) {
        mTakeOutList.clear();
        mTakeOutList.addAll(mutableList);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void loadMore(List<TakeOutBusiness> mutableList) {
        // Appends without clearing, so passing the same page twice shows its businesses twice.
        mTakeOutList.addAll(mutableList);
        notifyDataSetChanged();
    }

    /**
     * 刷新文本
     */
    public void refreshText(String monthSales, String startPrice, String deliveryPrice,
                            String deliveryDuration, String fullReduction, String discountInfo,
                            String firstDiscountInfo) {

        // The new price templates are used as given at bind time, formatted with the currency as
        // the first argument and the price as the second.
        mMonthSalesModel = monthSales;
        mStartPriceModel = startPrice;
        mDeliveryPriceModel = deliveryPrice;
        mDeliveryDurationModel = deliveryDuration;
        mFullReductionModel = fullReduction;
        mDiscountInfoModel = discountInfo;
        mFirstDiscountInfoModel = firstDiscountInfo;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once per inflated row so that binding does no view searches.
     */
    class TakeOutViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView mBusinessLogoIV;
        private TextView mBusinessNameTV;
        private SimpleRatingBar mRating;
        private TextView mRatingTV;
        private TextView mSalesTV;
        private TextView mDistanceTV;
        private TextView mStartPriceTV;
        private TextView mDeliveryPriceTV;
        private TextView mDeliveryDurationTV;
        private TextView mFullReductionTV;
        private TextView mNewUserSpecialTV;
        private TextView mDiscountTV;

        public TakeOutViewHolder(View view) {
            super(view);

            this.view = view;

            mBusinessLogoIV = this.view.findViewById(R.id.iv_business_logo);
            mBusinessNameTV = this.view.findViewById(R.id.tv_business_name);

            mRating = this.view.findViewById(R.id.rating);
            mRatingTV = this.view.findViewById(R.id.tv_rating);

            mSalesTV = this.view.findViewById(R.id.tv_sales);
            mDistanceTV = this.view.findViewById(R.id.tv_delivery_distance);

            mStartPriceTV = this.view.findViewById(R.id.tv_start_price);
            mDeliveryPriceTV = this.view.findViewById(R.id.tv_delivery_price);
            mDeliveryDurationTV = this.view.findViewById(R.id.tv_duration);

            mFullReductionTV = this.view.findViewById(R.id.tv_full_reduction);
            mNewUserSpecialTV = this.view.findViewById(R.id.tv_new_user_special);
            mDiscountTV = this.view.findViewById(R.id.tv_discount);
        }
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        mListener = listener;
    }
}
