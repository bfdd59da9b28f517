/*
 * Shows mall commodities as RecyclerView rows, each with a cover image, a title, price text with
 * sized parts and a sales line. Items come in through refresh, which replaces the list, or through
 * loadMore, which appends to it, and both redraw every row. Binding uses the currency symbol read
 * at construction and a sales template that refreshText can swap later. Tapping a row passes the
 * item's url to the listener.
 */
package cn.calsaza.uikit.ui.mall.adapter;

import android.content.Context;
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
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品适配器
 */
public class CategoryCommodityAdapter extends RecyclerView.Adapter<CategoryCommodityAdapter.CategoryCommodityHolder> {
    private Context context;
    private OnClickItemListener<String> listener;
    /**
     * Rows in display order; it starts empty and changes only through refresh and loadMore.
     */
    private List<MallCommodityItemResp> commodityList;
    private String currency;
    //已售
    private String commoditySalesModel;

    /**
     * Takes the sales template from string resources and uses ¥ when no currency config is
     * returned; the symbol is not read again later.
     */
    public CategoryCommodityAdapter(Context context) {
        this.commodityList = new ArrayList<>();
        this.context = context;
        this.commoditySalesModel = ResourceUtils.getString(context, R.string.mall_rank_commodity_sales);
        ConfigCurrencyRealm currencyInfo = AppInfoUtils.getConfigCurrency();
        currency = currencyInfo == null ? "¥" : currencyInfo.getSymbol();
    }

    @NonNull
    @Override
    public CategoryCommodityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.recycler_item_mall_category_commodity, null, false);
        return new CategoryCommodityHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryCommodityHolder holder, int position) {
        // A null entry returns early, so no views are set for that row.
        MallCommodityItemResp commodityInfo = commodityList.get(position);
        if (commodityInfo == null) {
            return;
        }
        FrescoUtils.loadImage(commodityInfo.getCover(), holder.coverIV);
        holder.titleTV.setText(commodityInfo.getTitle());
        // The price comes from a resource template filled with the currency symbol and the item's
        // special price.
        String price = ResourceUtils.getString(context, R.string.resold_item_price, currency, commodityInfo.getSpecialPrice());
        // Sizes are set by character index: index 0, the currency symbol, is scaled to 0.7222 of
        // the text size and index 1 to 0.2.
        SpannableString priceText = new SpannableString(price);
        //货币符号
        priceText.setSpan(new RelativeSizeSpan(0.7222f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //价格小数
        int dotIndex = price.indexOf(".");
        // Scales from the first dot to the end to 0.7778; for a text of length 7 with the dot at
        // index 4, indices 4 to 6 shrink. With no dot, the rest after index 1 keeps full size.
        if (dotIndex >= 0) {
            priceText.setSpan(new RelativeSizeSpan(0.7778f), dotIndex, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.priceTV.setText(priceText);
        //商品销量
        holder.salesTV.setText(String.format(commoditySalesModel, commodityInfo.getSales()));
        // A tap reports the position captured at bind time, 0 as the second argument, and the
        // item's url.
        holder.view.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickItem(position, 0, commodityInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return commodityList.size();
    }

    /**
     * The new template from site text config is filled by String.format with each item's sales,
     * and every row is rebound so it shows.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigInfo) {
        commoditySalesModel = textSiteConfigInfo.getTextNumberOfCommoditySales();
        notifyDataSetChanged();
    }

    /**
     * Copies the given items in place of the current ones.
     */
    public void refresh(List<MallCommodityItemResp> commodityItemResponseList) {
        commodityList.clear();
        commodityList.addAll(commodityItemResponseList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows but still notifies a full data change.
     */
    public void loadMore(List<MallCommodityItemResp> commodityItemResponseList) {
        commodityList.addAll(commodityItemResponseList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        this.listener = listener;
    }

    class CategoryCommodityHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView priceTV;
        private TextView salesTV;

        public CategoryCommodityHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            coverIV = view.findViewById(R.id.iv_commodity_cover);
            titleTV = view.findViewById(R.id.tv_commodity_title);
            priceTV = view.findViewById(R.id.tv_price);
            salesTV = view.findViewById(R.id.tv_sales);
        }
    }
}
