/*
 * Builds a flash-sales banner: the constructor inflates the layout into this LinearLayout and
 * keeps references to its text views and two AdvDraweeViewLayout ad slots, and the refresh methods
 * then push data into them. refreshText and refreshHourField share the stored hour and hour-field
 * format string, so they can be called in either order and the label is re-formatted with the
 * latest of both. Click handlers on the whole banner and on each ad slot send a URL to the one
 * OnClickCellAdListener. That listener is read at click time, so it may be set before or after the
 * refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import java.util.List;
import java.util.Locale;

public class AdsFlashSalesLayout extends LinearLayout {

    private final String TAG = AdsFlashSalesLayout.class.getSimpleName();

    private Context mContext;

    private LinearLayout mFlashSalesLayout;
    private TextView mFlashSaleTextTV;
    private TextView mHourFieldTV;
    /**
     * Format string applied to mHour; it starts as the resource string and is replaced by
     * refreshText.
     */
    private String mHourFieldModel;
    private TextView mHourTV;
    private TextView mMinuteTV;
    private TextView mSecondTV;
    private AdvDraweeViewLayout mSalesAdIV1;
    private AdvDraweeViewLayout mSalesAdIV2;

    /**
     * Last hour passed to refreshHourField, reused when refreshText swaps the format string.
     */
    private int mHour = 0;

    public interface OnClickCellAdListener {
        void onClickLink(String url);
    }

    private OnClickCellAdListener mListener;

    public AdsFlashSalesLayout(Context context) {
        this(context, null);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Loaded before initView, but the hour label keeps its inflated text until
        // refreshHourField or refreshText runs.
        mHourFieldModel = mContext.getString(R.string.flash_sales_hour_field);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ads_flash_sales, this);
        mFlashSalesLayout = rootView.findViewById(R.id.layout_flash_sales);
        mFlashSaleTextTV = rootView.findViewById(R.id.tv_text_flash_sale);
        mHourFieldTV = rootView.findViewById(R.id.tv_flash_sales_hour_field);
        mHourTV = rootView.findViewById(R.id.tv_hour);
        mMinuteTV = rootView.findViewById(R.id.tv_minute);
        mSecondTV = rootView.findViewById(R.id.tv_second);
        mSalesAdIV1 = rootView.findViewById(R.id.iv_sales_ad1);
        mSalesAdIV2 = rootView.findViewById(R.id.iv_sales_ad2);
    }

    public void refreshMore(String url) {
        // A null or empty url returns early and leaves any earlier banner click listener in place.
        if (TextUtils.isEmpty(url)) return;

        mFlashSalesLayout.setOnClickListener(v -> {
            // The base url gets a fixed page path appended, so a base of "x" sends
            // "x/qianggou.html".
            if (mListener != null) mListener.onClickLink(url + "/qianggou.html");
        });
    }

    public void refreshAds(List<ImageAdResp> list) {
        if (list == null || list.isEmpty()) return;

        ImageAdResp item1 = list.get(0);
        // A null entry still fills the slot, with an empty image url, the tag hidden and tag
        // position 3 (bottom end).
        mSalesAdIV1.refreshAdv(item1 == null ? "" : item1.getImgUrl(),
                item1 != null && item1.isShowAdvTag(), item1 == null ? 3 : item1.getAdvMarkPosition());
        mSalesAdIV1.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickLink(item1 == null ? "" : item1.getLink());
        });

        // With a single entry, the second slot keeps its earlier image and click handler.
        if (list.size() >= 2) {
            ImageAdResp item2 = list.get(1);
            mSalesAdIV2.refreshAdv(item2 == null ? "" : item2.getImgUrl(),
                    item2 != null && item2.isShowAdvTag(), item2 == null ? 3 : item2.getAdvMarkPosition());
            mSalesAdIV2.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClickLink(item2 == null ? "" : item2.getLink());
            });
        }
    }

    public void refreshText(String text, String hourField) {
        mFlashSaleTextTV.setText(text);
        mHourFieldModel = hourField;
        refreshHourField(mHour);
    }

    public void refreshHourField(int hour) {
        mHour = hour;
        // hour is the only format argument, so a format of "%d" with hour 5 gives "5"; a null
        // format gives an empty label.
        mHourFieldTV.setText(String.format(Locale.getDefault(), mHourFieldModel == null ? "" : mHourFieldModel, hour));
    }

    public void refreshTime(int hour, int min, int second) {
        // Values below ten are padded to two digits: 7 becomes "07" and 12 stays "12".
        mHourTV.setText(hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour));
        mMinuteTV.setText(min < 10 ? ("0" + String.valueOf(min)) : String.valueOf(min));
        mSecondTV.setText(second < 10 ? ("0" + String.valueOf(second)) : String.valueOf(second));
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        mListener = listener;
    }
}
