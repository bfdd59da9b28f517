/*
 * Binds resold-item entries to RecyclerView rows inflated from recycler_item_city_resold. Each row
 * shows a picture loaded through GlideUtils with a placeholder drawable, an HTML title, a price
 * line and the publish date. The price line is hidden for price type 1 and shows the negotiable
 * text for prices of zero or less. Otherwise it shows the currency-formatted price with its first
 * two characters shrunk. The currency symbol and negotiable text are set in the constructor,
 * refreshText can replace the text, and a tap passes the entry's URL to the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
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
import cn.calsaza.uikit.model.CityResold;

import java.util.ArrayList;
import java.util.List;

public class CityResoldAdapter extends RecyclerView.Adapter<CityResoldAdapter.CityResoldItemViewHolder> {

    private final String TAG = CityResoldAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityResold> mCityResoldList = new ArrayList<>();
    private String mPriceNegotiateModel;
    private CityResoldAdapter.OnClickItemListener mListener;
    private String currency;

    public CityResoldAdapter(Context context){
        mContext = context.getApplicationContext();
        mPriceNegotiateModel = mContext.getString(R.string.price_negotiable);
        ConfigCurrencyRealm currencyRealm = AppInfoUtils.getConfigCurrency();
        // When no currency config is returned, the ¥ sign is used.
        currency = currencyRealm == null ? "\u00a5" : currencyRealm.getSymbol();
    }
    @NonNull
    @Override
    public CityResoldItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_resold, parent, false);
        return new CityResoldItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResoldItemViewHolder holder, int position) {
        final CityResold resold = mCityResoldList.get(position);
        // A null entry returns before any view is updated, so a recycled row keeps its previous
        // content.
        if(resold == null){
            return;
        }

        GlideUtils.load(mContext,
                resold.getResoldItemShowUrl(),
                R.drawable.shape_holder_home_rect,
                holder.mResoldShowIV);

        // Tags in the title are rendered as formatting rather than shown as literal markup.
        holder.mTitleTV.setText(Html.fromHtml(resold.getTitle()));
        if(resold.getPriceType() == 1){
            holder.mPriceTV.setVisibility(View.GONE);
        }else {
            holder.mPriceTV.setVisibility(View.VISIBLE);
            if(resold.getPrice() <= 0){
                holder.mPriceTV.setText(mPriceNegotiateModel);
            }else {
                String priceStr = ResourceUtils.getString(mContext, R.string.resold_item_price, currency, resold.getPrice());
                SpannableString spanString = new SpannableString(priceStr);
                // The span covers characters 0 and 1 of the formatted text, so which part shrinks
                // depends on the layout of the resold_item_price string. The factor 0.6875 turns
                // 16sp text into 11sp. The length check keeps setSpan within bounds and leaves
                // results of two characters or fewer unstyled.
                if(spanString.length() > 2){
                    spanString.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.mPriceTV.setText(spanString);
            }
        }

        holder.mPublishDateTV.setText(resold.getPublishDate());
        holder.mView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClickItem(resold.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCityResoldList.size();
    }

    public void setOnClickItemListener(CityResoldAdapter.OnClickItemListener listener){
        mListener = listener;
    }

    /**
     * Replaces the negotiable-price text and redraws every row so visible items use it.
     */
    public void refreshText(String priceNegotiateModel, String signNumModel){
        mPriceNegotiateModel = priceNegotiateModel;

        notifyDataSetChanged();
    }

    public void refresh(List<CityResold> resoldList){
        mCityResoldList.clear();
        mCityResoldList.addAll(resoldList);
        notifyDataSetChanged();
    }

    class CityResoldItemViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private ImageView mResoldShowIV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mPublishDateTV;

        public CityResoldItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    public interface OnClickItemListener{
        void onClickItem(String resoldUrl);
    }
}
