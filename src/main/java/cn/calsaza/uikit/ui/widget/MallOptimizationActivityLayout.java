/*
 * Shows a titled block of three image ad cells. refreshText sets the heading. refreshCellAds fills
 * the cells in list order from the first three banners and gives each cell a click that forwards
 * its banner's link to the OnClickLinkListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;
import cn.calsaza.uikit.model.Banner;

import java.util.List;

/**
 * 优选活动
 *
 */
public class MallOptimizationActivityLayout extends LinearLayout {

    private Context context;

    private TextView optimizationActivityTextTV;    //优选活动
    private AdvDraweeViewLayout cellAd1IV;  //单格广告1
    private AdvDraweeViewLayout cellAd2IV;  //单格广告2
    private AdvDraweeViewLayout cellAd3IV;  //单格广告3

    private OnClickLinkListener listener;

    public MallOptimizationActivityLayout(Context context) {
        this(context, null);
    }

    public MallOptimizationActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallOptimizationActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_optimization_activity,this);
        optimizationActivityTextTV = view.findViewById(R.id.tv_optimization_activity_text);
        cellAd1IV = view.findViewById(R.id.iv_cell_ad1);
        cellAd2IV = view.findViewById(R.id.iv_cell_ad2);
        cellAd3IV = view.findViewById(R.id.iv_cell_ad3);
    }

    public void refreshText(String text) {
        optimizationActivityTextTV.setText(text);
    }

    public void refreshCellAds(List<Banner> adList) {
        // A null or empty list returns at once, leaving all three cells as they were.
        if (adList == null || adList.isEmpty()) {
            return;
        }
        final Banner banner = adList.get(0);
        // A null banner falls back to an empty image URL, no ad tag and tag position 3. The 12dp
        // value is converted to pixels for the screen's density.
        cellAd1IV.refreshRoundAdv(banner == null ? "" : banner.getBannerUrl(), DensityUtil.dip2px(context,12),
                banner != null && banner.isShowAdvTag(),banner == null ? 3 : banner.getAdvTagPosition());
        // The listener is read at click time, so a listener set after this call still receives the
        // link. A null banner reports an empty string.
        cellAd1IV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(banner == null ? "" : banner.getLink());
            }
        });
        // Cells two and three are filled only when the list is long enough. A two-item list fills
        // cells one and two and leaves cell three untouched, and banners past the third are
        // ignored.
        if (adList.size() >= 2) {
            final Banner banner1 = adList.get(1);
            cellAd2IV.refreshRoundAdv(banner1 == null ? "" : banner1.getBannerUrl(), DensityUtil.dip2px(context,12),
                    banner1 != null && banner1.isShowAdvTag(),banner1 == null ? 3 : banner1.getAdvTagPosition());
            cellAd2IV.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(banner1 == null ? "" : banner1.getLink());
                }
            });
        }
        if (adList.size() >= 3) {
            final Banner banner2 = adList.get(2);
            cellAd3IV.refreshRoundAdv(banner2 == null ? "" : banner2.getBannerUrl(), DensityUtil.dip2px(context,12),
                    banner2 != null && banner2.isShowAdvTag(),banner2 == null ? 3 : banner2.getAdvTagPosition());
            cellAd3IV.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(banner2 == null ? "" : banner2.getLink());
                }
            });
        }
    }

    public void setOnClickLinkListener(OnClickLinkListener l) {
        listener = l;
    }
}
