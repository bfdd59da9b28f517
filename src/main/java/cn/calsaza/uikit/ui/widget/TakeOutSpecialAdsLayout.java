/*
 * Shows a title row plus six fixed ad slots from one inflated layout, and turns a list of Banner
 * objects into slot images with click handlers. The constructor inflates the layout, collects the
 * six slots in order into adIVList and sets the title from a string resource. refreshSpecialAds
 * then maps list position i onto slot i. Each slot click goes through callback to whatever
 * listener is registered at click time, so the listener may be set before or after the ads are
 * refreshed.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 外卖特色专区广告
 */
public class TakeOutSpecialAdsLayout extends LinearLayout {

    //Context
    private Context mContext;

    private TextView mTitleTV;
    private AdvDraweeViewLayout adIV1,adIV2,adIV3,adIV4,adIV5,adIV6;
    /**
     * Slot order in this list is the order banners are applied, so index 0 is the slot found first
     * in initView.
     */
    private List<AdvDraweeViewLayout> adIVList = new ArrayList<>();

    private OnClickSpecialAdsListener mListener;

    private String specialAreaModel;

    public TakeOutSpecialAdsLayout(Context context) {
        this(context, null);
    }

    public TakeOutSpecialAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOutSpecialAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        specialAreaModel = ResourceUtils.getString(mContext, R.string.special_area);

        initView();

        refreshText(specialAreaModel);
    }

    private void initView() {

        // Inflating with this view as root attaches the layout directly, so the lookups below find
        // the children without a wrapper.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_takeout_special_area_ads, this);

        mTitleTV = view.findViewById(R.id.tv_title);
        adIV1 = view.findViewById(R.id.iv_ad1);
        adIVList.add(adIV1);
        adIV2 = view.findViewById(R.id.iv_ad2);
        adIVList.add(adIV2);
        adIV3 = view.findViewById(R.id.iv_ad3);
        adIVList.add(adIV3);
        adIV4 = view.findViewById(R.id.iv_ad4);
        adIVList.add(adIV4);
        adIV5 = view.findViewById(R.id.iv_ad5);
        adIVList.add(adIV5);
        adIV6 = view.findViewById(R.id.iv_ad6);
        adIVList.add(adIV6);

    }

    public interface OnClickSpecialAdsListener {
        void onClickLink(String link);
    }

    public void setOnClickSpecialAdsListener(OnClickSpecialAdsListener listener) {
        this.mListener = listener;
    }

    private void callback(String link) {
        // Clicks that arrive before a listener is set are dropped silently.
        if (mListener != null) {
            mListener.onClickLink(link);
        }
    }

    /**
     * 刷新文本
     */
    public void refreshText(String title) {
        mTitleTV.setText(title);
    }

    /**
     * 刷新广告
     */
    public void refreshSpecialAds(List<Banner> list) {

        // A null or empty list leaves every slot with its earlier image and click handler.
        if (list == null || list.isEmpty()) {
            return;
        }
        // 只填充布局中已有的广告位
        int count = Math.min(list.size(), adIVList.size());
        // For example, 8 banners fill slots 0 to 5 and the last two are ignored, while 2 banners
        // fill slots 0 and 1 only.
        for (int i = 0; i < count; i++) {
            Banner banner = list.get(i);
            AdvDraweeViewLayout adLayout = adIVList.get(i);
            if (adLayout != null) {
                // A null entry still takes its slot: it gets an empty URL, no ad tag and tag
                // position 3, and a click on it reports an empty link.
                adLayout.refreshAdv(banner == null ? "" : banner.getBannerUrl(),
                        banner != null && banner.isShowAdvTag(),
                        banner == null ? 3 : banner.getAdvTagPosition());
                // A new click listener replaces the one from any earlier refresh, so a click
                // reports the banner most recently assigned to this slot.
                adLayout.setOnClickListener(v -> {
                    callback(banner == null ? "" : banner.getLink());
                });
            }
        }

    }

}
