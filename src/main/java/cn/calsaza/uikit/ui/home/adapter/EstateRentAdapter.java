/*
 * Binds a list of rental listings to RecyclerView rows, picking one of three row layouts from the
 * page code given at construction. The constructor resolves an area template, a currency short
 * name and a unit-price template once. onBindViewHolder fills each row from those shared strings
 * and the item, and refreshText swaps the templates and rebinds every row. refresh replaces the
 * list contents, and a row tap hands that item's URL to whichever listener is set when the tap
 * happens.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateRentAdapter extends RecyclerView.Adapter<EstateRentAdapter.EstateRentViewHolder> {

    private final String TAG = EstateRentAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * The adapter owns this list: refresh copies entries into it rather than keeping the caller's
     * list, so later changes to that list are not seen until the next refresh.
     */
    private List<EstateRentInfo> mRentList = new ArrayList<>();

    /**
     * Fixed at construction: 11 and 12 pick dedicated layouts in onCreateViewHolder, and 21 turns
     * on the top label in onBindViewHolder.
     */
    private int mRentPage;
    private String currency;
    private String mAreaModel;
    private String mPriceModel;
    private OnClickItemListener mListener;

    public EstateRentAdapter(Context context, int rentPage) {

        this.mContext = context.getApplicationContext();
        this.mRentPage = rentPage;
        this.mAreaModel = mContext.getString(R.string.rent_area);
        ConfigCurrencyRealm configCurrency = AppInfoUtils.getConfigCurrency();
        // When no currency config is available, a fixed fallback string serves as the currency
        // name, so the price template below still gets a currency argument.
        currency = configCurrency == null ? "元" : configCurrency.getShortName();
        mPriceModel = ResourceUtils.getString(context, R.string.unit_price, "%1$s", currency);
    }

    @NonNull
    @Override
    public EstateRentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view;
        // getItemViewType is not overridden, so every row in one adapter gets the same layout and
        // the choice depends only on mRentPage.
        switch (mRentPage) {
            case 12:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_homeb, viewGroup, false);
                break;
            case 11:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_homea, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_house, viewGroup, false);
                break;
        }
        return new EstateRentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateRentViewHolder estateRentViewHolder, int i) {

        EstateRentInfo rentInfo = mRentList.get(i);
        // A null entry returns early, so the recycled row keeps whatever it showed from its
        // previous binding.
        if (rentInfo == null) {
            return;
        }
        GlideUtils.load(mContext, rentInfo.getEstateShowUrl(), R.drawable.shape_holder_home_rect, estateRentViewHolder.mRentShowIV);
        estateRentViewHolder.mRentTitleTV.setText(rentInfo.getTitle());
        // The else branch clears the drawable and padding because rows are recycled; without it, a
        // non-top item could inherit the top label from an earlier binding. Other page codes leave
        // the title drawables as the layout defines them.
        if (21 == mRentPage) {
            if (rentInfo.isTop()) {
                estateRentViewHolder.mRentTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
                estateRentViewHolder.mRentTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6));
            } else {
                estateRentViewHolder.mRentTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                estateRentViewHolder.mRentTitleTV.setCompoundDrawablePadding(0);
            }
        }
        estateRentViewHolder.mRentTypeTV.setText(rentInfo.getRentType());
        estateRentViewHolder.mRentDetailTV.setText(rentInfo.getRoom());
        // A null template is replaced by an empty format string, so the area text becomes blank
        // instead of the call failing.
        estateRentViewHolder.mRentAreaTV.setText(String.format(mAreaModel == null ? "" : mAreaModel, String.valueOf(rentInfo.getArea())));

        // The template is filled with the price text and the currency. Every character after the
        // price's own length then gets a 10dp size. Example: a unit price of 35 gives "35", length
        // 2, so the span runs from index 2 to the end and only the suffix is drawn small. This
        // only lines up if the formatted text starts with the price.
        String unitPriceModel = String.valueOf(rentInfo.getUnitPrice());
        String unitPriceStr = String.format(mPriceModel, unitPriceModel, currency);
        SpannableString csPrice = new SpannableString(unitPriceStr);
        AbsoluteSizeSpan prefixSizeSpan = new AbsoluteSizeSpan(10, true);
        csPrice.setSpan(prefixSizeSpan, unitPriceModel.length(), unitPriceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        estateRentViewHolder.mUnitPriceTV.setText(csPrice);

        estateRentViewHolder.mDistanceTV.setText(rentInfo.getDistance());
        estateRentViewHolder.mAddressTV.setText(rentInfo.getCommunity());
        // mListener is read at tap time, so a listener set after binding still receives the tap.
        // The URL is the one captured from this row's item at bind time.
        estateRentViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(rentInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {

        return mRentList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {

        this.mListener = listener;
    }

    /**
     * Both values are used as format strings in onBindViewHolder. The full rebind applies them to
     * rows already on screen.
     */
    public void refreshText(String areaModel, String priceModel) {

        mAreaModel = areaModel;
        mPriceModel = priceModel;
        notifyDataSetChanged();
    }

    public void refresh(List<EstateRentInfo> rentList) {

        mRentList.clear();
        mRentList.addAll(rentList);
        notifyDataSetChanged();
    }

    class EstateRentViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mRentShowIV;
        private TextView mRentTitleTV;
        private TextView mRentTypeTV;
        private TextView mRentDetailTV;
        private TextView mRentAreaTV;
        private TextView mUnitPriceTV;
        private TextView mDistanceTV;
        private TextView mAddressTV;

        public EstateRentViewHolder(View itemView) {

            super(itemView);
            this.mView = itemView;
            this.mRentShowIV = mView.findViewById(R.id.iv_estate_show);
            this.mRentTitleTV = mView.findViewById(R.id.tv_rent_title);
            this.mRentTypeTV = mView.findViewById(R.id.tv_rent_type);
            this.mRentDetailTV = mView.findViewById(R.id.tv_rent_detail);
            this.mRentAreaTV = mView.findViewById(R.id.tv_rent_area);
            this.mUnitPriceTV = mView.findViewById(R.id.tv_unit_price);
            this.mDistanceTV = mView.findViewById(R.id.tv_rent_distance);
            this.mAddressTV = mView.findViewById(R.id.tv_rent_address);
        }
    }

    public interface OnClickItemListener {

        void onClickItem(String itemUrl);
    }
}
