/*
 * Binds a list of recommendation items to RecyclerView rows, each showing an image, title, seller
 * kind, optional type tag, price, address, date and dial button. The constructor reads label
 * templates and a currency symbol once, and refreshText can swap the labels later. refresh
 * replaces the list while loadMore appends to it, and both rebind every row. Taps go to one
 * listener, which may be null, in which case clicks do nothing.
 */
package cn.calsaza.uikit.ui.resold.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.RecommendInfoItemResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐信息Adapter
 *
 */
public class ResoldRecommendInfoAdapter extends RecyclerView.Adapter<ResoldRecommendInfoAdapter.RecommendInfoHolder> {
    private final String TAG = ResoldRecommendInfoAdapter.class.getSimpleName();

    /**
     * The application context is kept rather than the one passed in; it inflates rows and resolves
     * the price string.
     */
    private Context context;
    /**
     * Owned list: refresh and loadMore copy elements into it instead of keeping the caller's list.
     */
    private List<RecommendInfoItemResp> recommendInfoList = new ArrayList<>();

    /**
     * Fixed at construction; refreshText does not change it.
     */
    private String currency;
    private String businessModel;
    private String personModel;
    private String mPriceNegotiateModel;
    /**
     * Format template that takes the picture count as its argument in onBindViewHolder.
     */
    private String mPicNumModel;

    private OnClickItemListener listener;

    /**
     * onDial receives the item's phone and onClickItem receives the item's url.
     */
    public interface OnClickItemListener {
        void onDial(String phone);
        void onClickItem(String url);
    }

    public ResoldRecommendInfoAdapter(Context context) {
        this.context = context.getApplicationContext();
        this.businessModel = context.getString(R.string.business);
        this.personModel = context.getString(R.string.person);
        this.mPriceNegotiateModel = context.getString(R.string.price_negotiable);
        this.mPicNumModel = context.getString(R.string.img_num);
        // When no currency config is available, a default symbol is used instead.
        ConfigCurrencyRealm configCurrencyRealm = AppInfoUtils.getConfigCurrency();
        if (configCurrencyRealm == null) {
            currency = "¥";
        } else {
            currency = configCurrencyRealm.getSymbol();
        }
    }

    @NonNull
    @Override
    public RecommendInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_resold_recommend_info, parent, false);
        return new RecommendInfoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecommendInfoHolder holder, int position) {
        // Null entries are skipped, so the recycled row keeps whatever it last showed.
        final RecommendInfoItemResp recommendInfoItemResp = recommendInfoList.get(position);
        if (recommendInfoItemResp == null) return;
        holder.showIV.setImageURI(Uri.parse(recommendInfoItemResp.getShowUrl()));
        // A video item shows the video badge and hides the count; otherwise the count appears only
        // above one picture, e.g. 3 formats the template with 3 while 1 hides it.
        if (recommendInfoItemResp.isVideo()) {
            holder.videoTagIV.setVisibility(View.VISIBLE);
            holder.picNumTV.setVisibility(View.GONE);
        } else {
            holder.videoTagIV.setVisibility(View.GONE);
            if (recommendInfoItemResp.getPicNum() > 1) {
                holder.picNumTV.setVisibility(View.VISIBLE);
                holder.picNumTV.setText(String.format(mPicNumModel, recommendInfoItemResp.getPicNum()));
            } else {
                holder.picNumTV.setVisibility(View.GONE);
            }
        }
        holder.titleTV.setText(recommendInfoItemResp.getTitle());
        holder.businessTagTV.setText(recommendInfoItemResp.isBusiness() ? businessModel : personModel);
        // INVISIBLE rather than GONE keeps the tag's space, so the row does not shift when the
        // type is empty.
        if (TextUtils.isEmpty(recommendInfoItemResp.getType())) {
            holder.businessTypeTagTV.setVisibility(View.INVISIBLE);
        } else {
            holder.businessTypeTagTV.setVisibility(View.VISIBLE);
            holder.businessTypeTagTV.setText(recommendInfoItemResp.getType());
        }
        holder.addressTV.setText(recommendInfoItemResp.getAddress());
        holder.publishDateTV.setText(recommendInfoItemResp.getPublishDate());
        // Visibility is set in both branches because recycled rows would otherwise keep the
        // previous item's state.
        if (recommendInfoItemResp.isTop()) {
            holder.topTagIV.setVisibility(View.VISIBLE);
        } else {
            holder.topTagIV.setVisibility(View.GONE);
        }
        // Price type 1 hides the price; any other type shows either the negotiable label or a
        // formatted price.
        if (recommendInfoItemResp.getPriceType() == 1) {
            holder.priceTV.setVisibility(View.GONE);
        } else {
            holder.priceTV.setVisibility(View.VISIBLE);
            String priceValue = recommendInfoItemResp.getPrice();
            // An empty or non-positive price, e.g. "0" or "-5", shows the negotiable label instead
            // of a number.
            if (TextUtils.isEmpty(priceValue) || Double.parseDouble(priceValue) <= 0) {
                holder.priceTV.setText(mPriceNegotiateModel);
            } else {
                String priceText = ResourceUtils.getString(context, R.string.resold_item_price, currency, priceValue);
                SpannableString ss = new SpannableString(priceText);
                // The first two characters of the formatted price are drawn at about 71% of the
                // text size; texts of two characters or fewer are left unscaled.
                if (ss.length() > 2) ss.setSpan(new RelativeSizeSpan(0.7142f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.priceTV.setText(ss);
            }
        }
        // Without a phone the dial button is hidden, and its old click listener stays attached but
        // cannot be tapped while gone.
        if (TextUtils.isEmpty(recommendInfoItemResp.getPhone())) {
            holder.dialLayout.setVisibility(View.GONE);
        } else {
            holder.dialLayout.setVisibility(View.VISIBLE);
            holder.dialLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDial(recommendInfoItemResp.getPhone());
                }
            });
        }
        // The lambdas capture this row's item and read the listener at click time, so a listener
        // set after binding still takes effect.
        holder.view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickItem(recommendInfoItemResp.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommendInfoList.size();
    }

    /**
     * Replaces the label templates and rebinds every row so visible rows show them.
     */
    public void refreshText(String businessModel, String personModel, String priceNegotiateModel, String picNumModel) {
        this.businessModel = businessModel;
        this.personModel = personModel;
        this.mPriceNegotiateModel = priceNegotiateModel;
        this.mPicNumModel = picNumModel;
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes the adapter show exactly the given items.
     */
    public void refresh(List<RecommendInfoItemResp> list) {
        recommendInfoList.clear();
        recommendInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so repeated items are kept.
     */
    public void loadMore(List<RecommendInfoItemResp> list) {
        recommendInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout so binding reuses them.
     */
    class RecommendInfoHolder extends RecyclerView.ViewHolder {

        private View view;
        private SimpleDraweeView showIV;
        private TextView picNumTV;
        private ImageView videoTagIV;
        private LinearLayout dialLayout;
        private TextView titleTV;
        private TextView businessTagTV;
        private TextView businessTypeTagTV;
        private TextView priceTV;
        private TextView addressTV;
        private TextView publishDateTV;
        private ImageView topTagIV;

        public RecommendInfoHolder(View itemView) {
            super(itemView);
            view = itemView;
            showIV = view.findViewById(R.id.iv_show);
            picNumTV = view.findViewById(R.id.tv_pic_num);
            videoTagIV = view.findViewById(R.id.iv_video_tag);
            dialLayout = view.findViewById(R.id.layout_dial);
            titleTV = view.findViewById(R.id.tv_title);
            businessTagTV = view.findViewById(R.id.tv_tag_business);
            businessTypeTagTV = view.findViewById(R.id.tv_tag_type);
            priceTV = view.findViewById(R.id.tv_price);
            addressTV = view.findViewById(R.id.tv_address);
            publishDateTV = view.findViewById(R.id.tv_publish_date);
            topTagIV = view.findViewById(R.id.iv_top_tag);
        }
    }

    /**
     * Passing null turns off both click paths, since each checks for null.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
