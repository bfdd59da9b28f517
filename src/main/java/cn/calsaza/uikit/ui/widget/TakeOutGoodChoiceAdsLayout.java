/*
 * Shows a title above three banner ad slots and reports the link of the tapped banner. The
 * constructor inflates the layout, collects the three slots in order and sets a default title from
 * a string resource, which refreshText can replace later. refreshGoodChoiceAds fills the slots
 * from a banner list, and each slot's click sends that banner's link to the listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class TakeOutGoodChoiceAdsLayout extends LinearLayout {

    private Context mContext;

    private TextView mTitleTV;
    private AdvDraweeViewLayout adIV1;
    private AdvDraweeViewLayout adIV2;
    private AdvDraweeViewLayout adIV3;

    private OnClickGoodChoiceAdsListener mListener;

    /**
     * Banners are matched to slots in this order, the first banner to index 0.
     */
    private List<AdvDraweeViewLayout> adIVList = new ArrayList<>();

    private String goodChoiceModel;

    public TakeOutGoodChoiceAdsLayout(@NonNull Context context) {
        this(context, null);
    }

    public TakeOutGoodChoiceAdsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOutGoodChoiceAdsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Default title, applied by refreshText once initView has found the title view.
        this.goodChoiceModel = ResourceUtils.getString(mContext, R.string.good_choice_for_you);

        initView();
        refreshText(goodChoiceModel);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_takeout_good_choice_ads, this);

        mTitleTV = view.findViewById(R.id.tv_title);
        adIV1 = view.findViewById(R.id.iv_ad1);
        adIVList.add(adIV1);
        adIV2 = view.findViewById(R.id.iv_ad2);
        adIVList.add(adIV2);
        adIV3 = view.findViewById(R.id.iv_ad3);
        adIVList.add(adIV3);
    }

    /**
     * The listener is read at click time; with none set the click is dropped.
     */
    private void callback(String link) {
        if (mListener != null) {
            mListener.onClickLink(link);
        }
    }

    public void refreshText(String title) {
        mTitleTV.setText(title);

    }

    public void refreshGoodChoiceAds(List<Banner> list) {
        // A null or empty list leaves every slot as it was.
        if (list == null || list.isEmpty()) {
            return;
        }

        // only as many banners as there are ad slots can be shown
        int size = Math.min(list.size(), adIVList.size());

        // For example, 5 banners fill all 3 slots and the rest are ignored; 2 banners fill the
        // first two and the third keeps its earlier content.
        for (int i = 0; i < size; i++) {
            Banner banner = list.get(i);
            AdvDraweeViewLayout advDraweeViewLayout = adIVList.get(i);

            if (advDraweeViewLayout != null) {
                // A null banner still fills its slot, with an empty URL, no ad tag and tag
                // position 3, and its click reports an empty link.
                advDraweeViewLayout.refreshAdv(banner == null ? "" : banner.getBannerUrl(),
                        banner != null && banner.isShowAdvTag(),
                        banner == null ? 3 : banner.getAdvTagPosition());
                // This replaces any earlier listener on the slot, so each refresh rebinds the slot
                // to its new banner.
                advDraweeViewLayout.setOnClickListener(v -> {
                    callback(banner == null ? "" : banner.getLink());
                });
            }
        }
    }

    public void setOnClickGoodChoiceAdsListener(OnClickGoodChoiceAdsListener listener) {
        this.mListener = listener;
    }

    public interface OnClickGoodChoiceAdsListener {
        void onClickLink(String link);
    }
}
