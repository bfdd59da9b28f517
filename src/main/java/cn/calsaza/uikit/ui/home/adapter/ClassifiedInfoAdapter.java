/*
 * Binds classified listings, held as CityResold entries, to RecyclerView rows inflated from
 * recycler_item_classified_info. Each row shows a Fresco picture, an HTML title, a price line, an
 * optional picture count, the address and the publish date, and a tap passes the entry's URL to
 * the listener. The picture-count and negotiable-price texts come from resources at construction
 * and can be replaced through refreshText, which redraws all rows. The currency symbol is read
 * once and falls back to ¥.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedInfoAdapter extends RecyclerView.Adapter<ClassifiedInfoAdapter.ClassifiedInfoHolder> {

    private final String TAG = ClassifiedInfoAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityResold> mClassifiedInfoList = new ArrayList<>();
    private String mPicCountModel;
    private String mPriceNegotiateModel;
    private String currency;
    private ClassifiedInfoAdapter.OnClickItemListener mListener;

    public ClassifiedInfoAdapter(Context context){
        mContext = context.getApplicationContext();
        mPicCountModel = context.getString(R.string.img_num);
        mPriceNegotiateModel = context.getString(R.string.price_negotiable);
        ConfigCurrencyRealm currencyRealm = AppInfoUtils.getConfigCurrency();
        currency = currencyRealm == null ? "\u00a5" : currencyRealm.getSymbol();
    }

    @NonNull
    @Override
    public ClassifiedInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_classified_info, parent, false);
        return new ClassifiedInfoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifiedInfoHolder holder, int position) {

        final CityResold classifiedInfo = mClassifiedInfoList.get(position);
        // A null entry returns before binding, leaving the recycled row's old content in place.
        if(classifiedInfo == null){
            return;
        }

        // A null URL becomes an empty string because Uri.parse throws on null.
        holder.mResoldShowIV.setImageURI(Uri.parse(classifiedInfo.getResoldItemShowUrl() == null ? "" : classifiedInfo.getResoldItemShowUrl()));
        holder.mTitleTV.setText(Html.fromHtml(classifiedInfo.getTitle()));
        // Price type 1 hides the price line. Otherwise a price of zero or less, such as 0 or -5,
        // shows the negotiable text, and a positive price is formatted with the currency symbol.
        if(classifiedInfo.getPriceType() == 1){
            holder.mPriceTV.setVisibility(View.GONE);
        }else {
            holder.mPriceTV.setVisibility(View.VISIBLE);
            if(classifiedInfo.getPrice() <= 0){
                holder.mPriceTV.setText(mPriceNegotiateModel);
            }else {
                String priceStr = ResourceUtils.getString(mContext, R.string.resold_item_price, currency, classifiedInfo.getPrice());
                SpannableString spanString = new SpannableString(priceStr);
                // The first two characters are drawn at 0.6875 of the text size, so 16sp becomes
                // 11sp. Results of two characters or fewer are left unstyled, which keeps the span
                // within bounds.
                if(spanString.length() > 2){
                    spanString.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.mPriceTV.setText(spanString);
            }
        }

        // The picture-count label appears only for counts above zero: with three pictures the
        // pattern receives 3, while 0 or a negative count hides the view. Visibility is set in
        // both branches because recycled rows keep their last state.
        if(classifiedInfo.getPicCount() > 0){
            holder.mImgNumTV.setVisibility(View.VISIBLE);
            // If refreshText supplied a null pattern, an empty format is used and the label shows
            // nothing.
            holder.mImgNumTV.setText(String.format(mPicCountModel == null ? "" : mPicCountModel, classifiedInfo.getPicCount()));
        }else {
            holder.mImgNumTV.setVisibility(View.GONE);
        }

        holder.mAddressTV.setText(classifiedInfo.getAddress());
        holder.mPublishDateTV.setText(classifiedInfo.getPublishDate());

        holder.mView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClickItem(classifiedInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassifiedInfoList.size();
    }

    /**
     * Takes the picture-count text first, then the negotiable-price text.
     */
    public void refreshText(String picCountModel, String priceNegotiateModel){
        mPicCountModel = picCountModel;
        mPriceNegotiateModel = priceNegotiateModel;

        notifyDataSetChanged();
    }

    public void refresh(List<CityResold> classifiedInfoList){
        mClassifiedInfoList.clear();
        mClassifiedInfoList.addAll(classifiedInfoList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(ClassifiedInfoAdapter.OnClickItemListener listener){
        mListener = listener;
    }

    class ClassifiedInfoHolder extends RecyclerView.ViewHolder {

        private View mView;

        private SimpleDraweeView mResoldShowIV;
        private TextView mImgNumTV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mAddressTV;
        private TextView mPublishDateTV;

        public ClassifiedInfoHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mImgNumTV = mView.findViewById(R.id.tv_img_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    public interface OnClickItemListener{
        void onClickItem(String resoldUrl);
    }
}
