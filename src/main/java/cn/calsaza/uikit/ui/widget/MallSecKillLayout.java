/*
 * Shows a flash-sale panel of up to three products, each with a cover image, a sale price and a
 * struck-through original price, plus a title, a not-yet-started label and a "more" button. The
 * constructor reads the currency symbol once and inflates the layout. After that, refreshText,
 * refreshMore and refreshSecKillCommodityList fill the panel independently and in any order. Items
 * do not map to slots in order: the first list item fills slot 2, the second fills slot 1 and the
 * third fills slot 3. Every click reads the listener field at click time, so
 * setOnClickLinkListener may be called before or after the refresh methods.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @description: 商城秒杀布局
 */
public class MallSecKillLayout extends LinearLayout {
    private final String TAG = MallSecKillLayout.class.getSimpleName();
    /**
     * Kept for inflating the layout and formatting the price strings.
     */
    private Context context;
    //背景
    private SimpleDraweeView mSecKillBgIV;
    //商品封面
    private SimpleDraweeView mCoverIV1;
    private SimpleDraweeView mCoverIV2;
    private SimpleDraweeView mCoverIV3;
    //秒杀文案
    private TextView mSecKillTextTV;
    //更多
    private ImageView mMoreIV;
    //商品商品布局
    private LinearLayout mCommodityLayout1;
    private LinearLayout mCommodityLayout2;
    private LinearLayout mCommodityLayout3;
    //商品现价
    private TextView mSpecialPriceTV1;
    private TextView mSpecialPriceTV2;
    private TextView mSpecialPriceTV3;
    //商品原价
    private TextView mOriginalPriceTV1;
    private TextView mOriginalPriceTV2;
    private TextView mOriginalPriceTV3;
    //即将开始
    private TextView mTobeStartTV;

    private OnClickLinkListener listener;

    /**
     * Fixed at construction and falls back to ¥ when no currency config is returned, so a later
     * config change does not reach an existing view.
     */
    private String currency;

    public MallSecKillLayout(Context context) {
        this(context, null);
    }

    public MallSecKillLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallSecKillLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        final ConfigCurrencyRealm realm = AppInfoUtils.getConfigCurrency();
        this.currency = realm == null ? "¥" : realm.getSymbol();
        initView();
    }

    private void initView() {
        // Because this view is passed as root, the layout's children are attached here and the
        // returned view is this layout itself, so every lookup below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_sec_kill, this);

        mSecKillBgIV = view.findViewById(R.id.iv_sec_kill_bg);
        // The background comes from a local drawable, passed to the image view as a resource URI.
        Uri uri = UriUtil.getUriForResourceId(R.drawable.img_mall_sec_kill_bg);
        mSecKillBgIV.setImageURI(uri);

        mSecKillTextTV = view.findViewById(R.id.tv_sec_kill_text);
        mMoreIV = view.findViewById(R.id.iv_more);

        mCoverIV1 = view.findViewById(R.id.iv_goods_cover1);
        mCoverIV2 = view.findViewById(R.id.iv_goods_cover2);
        mCoverIV3 = view.findViewById(R.id.iv_goods_cover3);

        mSpecialPriceTV1 = view.findViewById(R.id.tv_special_price1);
        mSpecialPriceTV2 = view.findViewById(R.id.tv_special_price2);
        mSpecialPriceTV3 = view.findViewById(R.id.tv_special_price3);

        mOriginalPriceTV1 = view.findViewById(R.id.tv_original_price1);
        // setFlags replaces all existing paint flags, so anti-aliasing is listed again next to the
        // strike-through that marks the original price.
        mOriginalPriceTV1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mOriginalPriceTV2 = view.findViewById(R.id.tv_original_price2);
        mOriginalPriceTV2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mOriginalPriceTV3 = view.findViewById(R.id.tv_original_price3);
        mOriginalPriceTV3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mCommodityLayout1 = view.findViewById(R.id.layout_commodity1);
        mCommodityLayout2 = view.findViewById(R.id.layout_commodity2);
        mCommodityLayout3 = view.findViewById(R.id.layout_commodity3);

        //监听mCoverIV1宽度变化
        ViewTreeObserver vto1 = mCoverIV1.getViewTreeObserver();
        // After the first layout pass, cover 1's height is set to its measured width to make it
        // square, and the listener then removes itself so later passes do not resize it again. The
        // cast requires the cover's parent in the layout to be a FrameLayout.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mCoverIV1.getWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV1.getLayoutParams();
                params.height = width;
                params.width = width;
                mCoverIV1.setLayoutParams(params);
                // Cover 3 gets the same params object, so it takes cover 1's size rather than its
                // own measured width.
                mCoverIV3.setLayoutParams(params);
                mCoverIV1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        ViewTreeObserver vto2 = mCoverIV2.getViewTreeObserver();
        // Cover 2 is made square from its own width, so it can differ in size from covers 1 and 3.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mCoverIV2.getWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV2.getLayoutParams();
                params.height = width;
                params.width = width;
                mCoverIV2.setLayoutParams(params);
                mCoverIV2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mTobeStartTV = view.findViewById(R.id.tv_to_be_start);
    }

    /**
     * configResp must not be null; each call replaces both labels.
     */
    public void refreshText(TextSiteConfigResp configResp) {
        mSecKillTextTV.setText(configResp.getTextSecKill());
        mTobeStartTV.setText(configResp.getTextToBeStart());
    }

    public void refreshMore(final String url) {
        // A null or empty url returns early and leaves any earlier click listener on the button in
        // place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mMoreIV.setOnClickListener(v -> {
            //跳转秒杀页
            if (listener != null) {
                // The flash-sale page address is built by appending "/secKill.html" to url.
                listener.onClickLink(url + "/secKill.html");
            }
        });
    }

    /**
     * 刷新秒杀商品
     */
    public void refreshSecKillCommodityList(List<MallCommodityItemResp> dataList) {
        // A null list changes nothing. A shorter list fills only the slots it reaches and leaves
        // the other slots showing their earlier content, and items after the third are ignored.
        if (dataList == null) {
            return;
        }

        int size = dataList.size();
        if (size >= 1) {
            final MallCommodityItemResp data = dataList.get(0);
            // The first item goes to slot 2, not slot 1.
            FrescoUtils.loadImage(data.getCover(), mCoverIV2);

            String specialPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getSpecialPrice());
            SpannableString spannableString = new SpannableString(specialPrice);
            // Character 0 is drawn at 0.7647 of the text size and character 1 at 0.2. With a
            // one-character symbol followed by a separator, this makes the symbol smaller and the
            // separator barely visible while the digits keep full size.
            spannableString.setSpan(new RelativeSizeSpan(0.7647f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Text from the first "." to the end is drawn at 0.7778 size, which shrinks the
            // decimals. The sale price text must contain a "."; otherwise indexOf gives -1 and
            // setSpan rejects the range.
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), specialPrice.indexOf("."), specialPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpecialPriceTV2.setText(spannableString);

            // The original price gets only the symbol span, at 0.7692, and the separator span, so
            // its decimals stay at full size.
            String originalPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getOriginalPrice());
            SpannableString spannableStringOriginal = new SpannableString(originalPrice);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.7692f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mOriginalPriceTV2.setText(spannableStringOriginal);

            // The listener captures this item, so a tap reports this item's url until a later
            // refresh replaces the listener.
            mCommodityLayout2.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(data.getUrl());
                }
            });
        }

        // The second item fills slot 1 with the same formatting as above.
        if (size >= 2) {
            final MallCommodityItemResp data = dataList.get(1);
            FrescoUtils.loadImage(data.getCover(), mCoverIV1);

            String specialPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getSpecialPrice());
            SpannableString spannableString = new SpannableString(specialPrice);
            spannableString.setSpan(new RelativeSizeSpan(0.7647f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), specialPrice.indexOf("."), specialPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpecialPriceTV1.setText(spannableString);

            String originalPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getOriginalPrice());
            SpannableString spannableStringOriginal = new SpannableString(originalPrice);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.7692f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mOriginalPriceTV1.setText(spannableStringOriginal);

            mCommodityLayout1.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(data.getUrl());
                }
            });
        }

        // The third item fills slot 3, whose cover takes its square size from cover 1.
        if (size >= 3) {
            final MallCommodityItemResp data = dataList.get(2);
            FrescoUtils.loadImage(data.getCover(), mCoverIV3);

            String specialPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getSpecialPrice());
            SpannableString spannableString = new SpannableString(specialPrice);
            spannableString.setSpan(new RelativeSizeSpan(0.7647f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7778f), specialPrice.indexOf("."), specialPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpecialPriceTV3.setText(spannableString);

            String originalPrice = ResourceUtils.getString(context, R.string.resold_item_price, currency, data.getOriginalPrice());
            SpannableString spannableStringOriginal = new SpannableString(originalPrice);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.7692f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringOriginal.setSpan(new RelativeSizeSpan(0.2f), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mOriginalPriceTV3.setText(spannableStringOriginal);

            mCommodityLayout3.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(data.getUrl());
                }
            });
        }
    }

    /**
     * Clicks read this field when they happen, so a null listener turns every link callback into a
     * no-op.
     */
    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.listener = listener;
    }
}
