/*
 * Builds one two-slot item view for a flipping headline strip, each slot showing a news title
 * rendered from HTML and a price, and reports which news entry was tapped through
 * OnClickNewsTopListener. The constructor fixes the two entries, the currency symbol and the
 * initial "negotiable" text. getView inflates a new view on each call and stores the two price
 * TextViews. It also records which slot fell back to the negotiable text, so a later refreshText
 * call can replace only those labels. If refreshText runs before getView, it only changes the text
 * that getView will use.
 */
package cn.calsaza.uikit.ui.resold;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

/**
 * 顶部快讯Presenter
 *
 */
public class ResoldNewsTopPresenter extends BasePresenter {
    //Context
    private Context mContext;
    //快讯信息体
    private TopNewsInfo topNewsInfo1;
    /**
     * Either entry may be null; its slot is then kept in the layout but made invisible.
     */
    private TopNewsInfo topNewsInfo2;
    //TextView
    private TextView price1TV;
    /**
     * Held after getView so refreshText can rewrite them; they stay null until getView has run.
     */
    private TextView price2TV;
    //价格是否为面议
    private boolean priceNegotiate1 = false;
    /**
     * True when the slot's price was empty or not above zero, meaning its TextView shows the
     * negotiable text rather than a formatted price.
     */
    private boolean priceNegotiate2 = false;
    //币种
    private String currency;
    //面议
    private String mPriceNegotiateModel;
    //监听器
    private OnClickNewsTopListener listener;

    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo topNewsInfo);
    }

    public ResoldNewsTopPresenter(@NonNull Context context, TopNewsInfo topNewsInfo1, TopNewsInfo topNewsInfo2) {
        this.mContext = context;
        this.topNewsInfo1 = topNewsInfo1;
        this.topNewsInfo2 = topNewsInfo2;
        // Default negotiable text from resources; refreshText can replace it later.
        mPriceNegotiateModel = context.getString(R.string.price_negotiable);
        // Falls back to "¥" when no currency configuration is available; otherwise the configured
        // symbol is used in every formatted price.
        ConfigCurrencyRealm configCurrencyRealm = AppInfoUtils.getConfigCurrency();
        if (configCurrencyRealm == null) {
            currency = "¥";
        } else {
            currency = configCurrencyRealm.getSymbol();
        }
    }

    /**
     * Stores the new text for future getView calls and updates only the slots currently flagged as
     * negotiable; slots showing a real price are left alone.
     */
    public void refreshText(String priceNegotiateModel) {
        mPriceNegotiateModel = priceNegotiateModel;
        if (priceNegotiate1 && price1TV != null) price1TV.setText(mPriceNegotiateModel);
        if (priceNegotiate2 && price2TV != null) price2TV.setText(mPriceNegotiateModel);
    }

    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the caller attaches the returned view; each call replaces
        // the stored price TextViews.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.flipper_item_resold_news_top, null);
        TextView news1TV = itemView.findViewById(R.id.tv_news1);
        // The listener and entry are checked at click time, so the listener may be set after
        // getView.
        news1TV.setOnClickListener(v -> {
            if (listener != null && topNewsInfo1 != null) listener.clickNewsTop(topNewsInfo1);
        });
        price1TV = itemView.findViewById(R.id.tv_price1);
        if (topNewsInfo1 != null) {
            news1TV.setVisibility(View.VISIBLE);
            news1TV.setText(Html.fromHtml(topNewsInfo1.getTitle()));
            price1TV.setVisibility(View.VISIBLE);
            // A price of "0", "-5" or an empty string takes the negotiable branch, while "120" is
            // formatted. A non-numeric string makes parseDouble throw, since nothing here catches
            // it.
            if (!TextUtils.isEmpty(topNewsInfo1.getPrice()) && !(Double.parseDouble(topNewsInfo1.getPrice()) <= 0.0)) {
                priceNegotiate1 = false;
                String priceText = ResourceUtils.getString(mContext, R.string.resold_item_price, currency, topNewsInfo1.getPrice());
                SpannableString ss = new SpannableString(priceText);
                // Shrinks the first two characters of the formatted text to about 71% size. The
                // length check keeps the span range inside text of two characters or fewer.
                if (ss.length() > 2) ss.setSpan(new RelativeSizeSpan(0.7142f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                price1TV.setText(ss);
            } else {
                priceNegotiate1 = true;
                price1TV.setText(mPriceNegotiateModel);
            }
        } else {
            // INVISIBLE rather than GONE, so the empty slot still takes its space and the layout
            // does not shift.
            news1TV.setVisibility(View.INVISIBLE);
            price1TV.setVisibility(View.INVISIBLE);
        }
        // The second slot repeats the first slot's steps with its own entry, TextView and flag.
        TextView news2TV = itemView.findViewById(R.id.tv_news2);
        news2TV.setOnClickListener(v -> {
            if (listener != null && topNewsInfo2 != null) listener.clickNewsTop(topNewsInfo2);
        });
        price2TV = itemView.findViewById(R.id.tv_price2);
        if (topNewsInfo2 != null) {
            news2TV.setVisibility(View.VISIBLE);
            news2TV.setText(Html.fromHtml(topNewsInfo2.getTitle()));
            price2TV.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topNewsInfo2.getPrice()) && !(Double.parseDouble(topNewsInfo2.getPrice()) <= 0.0)) {
                priceNegotiate2 = false;
                String priceText = ResourceUtils.getString(mContext, R.string.resold_item_price, currency, topNewsInfo2.getPrice());
                SpannableString ss = new SpannableString(priceText);
                if (ss.length() > 2) ss.setSpan(new RelativeSizeSpan(0.7142f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                price2TV.setText(ss);
            } else {
                priceNegotiate2 = true;
                price2TV.setText(mPriceNegotiateModel);
            }
        } else {
            news2TV.setVisibility(View.INVISIBLE);
            price2TV.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }
}
