/*
 * Shows flash-sale commodities as RecyclerView rows, each with a cover, a title, a special price
 * with sized parts and a struck-through original price. refresh replaces the whole list and
 * redraws every row, and nothing appends to it. Tapping a row passes the whole item to the
 * listener set through setOnClickCommodityListener.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FlashSalesCommodityAdapter extends RecyclerView.Adapter<FlashSalesCommodityAdapter.CommodityHolder> {
    /**
     * Holds the application context, so inflating rows and looking up strings do not keep the
     * caller's context.
     */
    private Context context;
    private List<MallCommodityItemResp> commodityList;
    private OnClickItemListener<MallCommodityItemResp> listener;
    private String currency;

    /**
     * Reads the currency symbol once here and uses ¥ when no currency config exists.
     */
    public FlashSalesCommodityAdapter(Context context) {
        this.commodityList = new ArrayList<>();
        this.context = context.getApplicationContext();
        ConfigCurrencyRealm currencyRealm = AppInfoUtils.getConfigCurrency();
        currency = currencyRealm == null ? "¥" : currencyRealm.getSymbol();
    }

    @NonNull
    @Override
    public CommodityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recycler_item_mall_flash_sale_commodity, null, false);
        return new CommodityHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CommodityHolder holder, int position) {
        // A null entry returns early, so no views are set for that row.
        MallCommodityItemResp commodityInfo = commodityList.get(position);
        if (commodityInfo == null) {
            return;
        }
        holder.titleTV.setText(commodityInfo.getTitle());
        FrescoUtils.loadImage(commodityInfo.getCover(), holder.coverIV);
        // The special price comes from a resource template filled with the currency symbol and the
        // item's special price.
        String priceText = ResourceUtils.getString(context, R.string.resold_item_price, currency, commodityInfo.getSpecialPrice());
        SpannableString price = new SpannableString(priceText);
        // Index 0, the currency symbol, is scaled to 0.7222 of the text size and index 1 to 0.2;
        // the decimal part keeps full size here, unlike in the category list.
        price.setSpan(new RelativeSizeSpan(0.7222f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.specialPriceTV.setText(price);
        // The original price is shown as the item returns it, with no currency symbol added.
        holder.originalPriceTV.setText(commodityInfo.getOriginalPrice());
        // A tap reports the position captured at bind time, 0 as the second argument, and the
        // whole item.
        holder.view.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickItem(position, 0, commodityInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return commodityList.size();
    }

    /**
     * Copies the given items in place of the current ones.
     */
    public void refresh(List<MallCommodityItemResp> commodityItemResponseList) {
        commodityList.clear();
        commodityList.addAll(commodityItemResponseList);
        notifyDataSetChanged();
    }

    public void setOnClickCommodityListener(OnClickItemListener<MallCommodityItemResp> listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated item and keeps them for later binds.
     */
    class CommodityHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView specialPriceTV;
        private TextView originalPriceTV;

        public CommodityHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            coverIV = view.findViewById(R.id.iv_goods_cover);
            titleTV = view.findViewById(R.id.tv_goods_name);
            specialPriceTV = view.findViewById(R.id.tv_special_price);
            originalPriceTV = view.findViewById(R.id.tv_original_price);
            // Setting flags this way replaces the paint's existing flags with strike-through plus
            // anti-aliasing, so every row draws the original price crossed out.
            originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
