/*
 * Fills a block of four cell ads and one banner from ImageAdResp items, and passes each tap on to
 * one listener as a link string. refreshBanner and refreshCellAds are independent. Each one leaves
 * its views untouched when given null or empty input, so the earlier image and click handler stay
 * in place. The listener is looked up only when a view is tapped, so setOnClickCellAdListener may
 * be called before or after the refresh methods.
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

import java.util.List;

public class HomeBCellAdsMiddleLayout extends LinearLayout {
    private final String TAG = HomeBCellAdsMiddleLayout.class.getSimpleName();
    private Context mContext;
    /**
     * Read inside each click lambda at tap time; while it is null, taps do nothing.
     */
    private OnClickCellAdListener mListener;

    private AdvDraweeViewLayout mCellAdIV1;
    private AdvDraweeViewLayout mCellAdIV2;
    private AdvDraweeViewLayout mCellAdIV3;
    private AdvDraweeViewLayout mCellAdIV4;

    private AdvDraweeViewLayout mBannerIV;


    public HomeBCellAdsMiddleLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating into this view returns this view itself, so the five lookups search its own
        // children.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_cell_ads_middle, this);
        mCellAdIV1 = inflate.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = inflate.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = inflate.findViewById(R.id.iv_cell_ad3);
        mCellAdIV4 = inflate.findViewById(R.id.iv_cell_ad4);
        mBannerIV = inflate.findViewById(R.id.iv_banner);
    }

    /**
     * A null banner returns early without clearing the image or click handler set by an earlier
     * call.
     */
    public void refreshBanner(ImageAdResp banner) {
        if (banner == null) {
            return;
        }

        mBannerIV.refreshAdv(banner.getImgUrl(), banner.isShowAdvTag(), banner.getAdvMarkPosition());
        // The lambda keeps the banner object and calls getLink only when tapped.
        mBannerIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(banner.getLink());
            }
        });
    }

    /**
     * Maps list positions 0 to 3 onto the four cells in order and ignores anything beyond the
     * fourth. With a two-item list, for example, cells 1 and 2 are refreshed while cells 3 and 4
     * keep whatever an earlier call set.
     */
    public void refreshCellAds(List<ImageAdResp> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        ImageAdResp banner1 = banners.get(0);
        // A null element is still shown: the cell gets an empty URL, no ad tag and the fixed
        // position value 3, and tapping it sends an empty link.
        mCellAdIV1.refreshAdv(banner1 == null ? "" : banner1.getImgUrl(),
                banner1 != null && banner1.isShowAdvTag(),
                banner1 == null ? 3 : banner1.getAdvMarkPosition());
        mCellAdIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(banner1 == null ? "" : banner1.getLink());
            }
        });

        // Each later cell is guarded by the list size, so a short list never reads past its end.
        if (banners.size() >= 2) {
            ImageAdResp banner2 = banners.get(1);
            mCellAdIV2.refreshAdv(banner2 == null ? "" : banner2.getImgUrl(),
                    banner2 != null && banner2.isShowAdvTag(),
                    banner2 == null ? 3 : banner2.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner2 == null ? "" : banner2.getLink());
                }
            });
        }
        if (banners.size() >= 3) {
            ImageAdResp banner3 = banners.get(2);
            mCellAdIV3.refreshAdv(banner3 == null ? "" : banner3.getImgUrl(),
                    banner3 != null && banner3.isShowAdvTag(),
                    banner3 == null ? 3 : banner3.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner3 == null ? "" : banner3.getLink());
                }
            });
        }
        if (banners.size() >= 4) {
            ImageAdResp banner4 = banners.get(3);
            mCellAdIV4.refreshAdv(banner4 == null ? "" : banner4.getImgUrl(),
                    banner4 != null && banner4.isShowAdvTag(),
                    banner4 == null ? 3 : banner4.getAdvMarkPosition());
            mCellAdIV4.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner4 == null ? "" : banner4.getLink());
                }
            });
        }
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        mListener = listener;
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String link);
    }

}
