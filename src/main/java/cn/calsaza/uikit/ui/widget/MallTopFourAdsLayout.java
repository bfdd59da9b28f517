/*
 * Fills up to four ad tiles, in list order, from a list of ads and forwards the tapped tile's link
 * to one shared listener. Each tile hides itself when its entry is null. The listener is read at
 * click time, so setOnClickAdsListener can be called before or after refreshCellAds.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;

import java.util.List;

/**
 * @description: 商城顶部四个广告位
 */
public class MallTopFourAdsLayout extends LinearLayout {
    private Context context;
    private MallTopAdItemView adItem1View;
    private MallTopAdItemView adItem2View;
    private MallTopAdItemView adItem3View;
    private MallTopAdItemView adItem4View;

    private OnClickLinkListener listener;

    public MallTopFourAdsLayout(Context context) {
        this(context, null);
    }

    public MallTopFourAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTopFourAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_top_four_ads, this);
        adItem1View = view.findViewById(R.id.view_ad_item1);
        adItem2View = view.findViewById(R.id.view_ad_item2);
        adItem3View = view.findViewById(R.id.view_ad_item3);
        adItem4View = view.findViewById(R.id.view_ad_item4);
    }

    public void refreshCellAds(List<ImageAdResp> adItemList) {
        // A null or empty list leaves every tile unchanged. A shorter list fills only the first
        // tiles, and the remaining tiles keep their earlier ad and click handler. Entries after
        // the fourth are ignored.
        if (adItemList == null || adItemList.isEmpty()) {
            return;
        }

        // A null entry is allowed: refreshAdItem hides that tile, and a click on it reports an
        // empty string as the link.
        final ImageAdResp adItem1 = adItemList.get(0);
        adItem1View.refreshAdItem(adItem1);
        adItem1View.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(adItem1 == null ? "" : adItem1.getLink());
            }
        });

        // Each further tile is filled only when the list reaches its index, so two ads fill tiles
        // 1 and 2 and leave tiles 3 and 4 untouched.
        if (adItemList.size() >= 2) {
            final ImageAdResp adItem2 = adItemList.get(1);
            adItem2View.refreshAdItem(adItem2);
            adItem2View.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(adItem2 == null ? "" : adItem2.getLink());
                }
            });
        }

        if (adItemList.size() >= 3) {
            final ImageAdResp adItem3 = adItemList.get(2);
            adItem3View.refreshAdItem(adItem3);
            adItem3View.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(adItem3 == null ? "" : adItem3.getLink());
                }
            });
        }

        if (adItemList.size() >= 4) {
            final ImageAdResp adItem4 = adItemList.get(3);
            adItem4View.refreshAdItem(adItem4);
            adItem4View.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(adItem4 == null ? "" : adItem4.getLink());
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null makes taps do nothing.
     */
    public void setOnClickAdsListener(OnClickLinkListener listener) {
        this.listener = listener;
    }
}
