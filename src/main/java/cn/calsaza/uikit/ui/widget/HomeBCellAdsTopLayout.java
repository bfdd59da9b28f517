/*
 * Fills a top home section with three groups of Banner-driven ad views: four function cells, three
 * ad cells and one banner. Each tap passes that banner's link to one listener. The three refresh
 * methods are independent and can be called in any order. Each returns without touching its views
 * on null or empty input, leaving the earlier content in place. Elements of the lists are
 * dereferenced without a null check, so every element passed in must be non-null.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import java.util.List;

public class HomeBCellAdsTopLayout extends LinearLayout {
    private final String TAG = HomeBCellAdsTopLayout.class.getSimpleName();
    private Context mContext;
    /**
     * Shared by all eight ad views and read at tap time, so it may be set before or after any
     * refresh call.
     */
    private OnClickCellAdListener mListener;

    /**
     * Four function cells, filled only by refreshFourFuncAds.
     */
    private AdvDraweeViewLayout mFuncAdIV1;
    private AdvDraweeViewLayout mFuncAdIV2;
    private AdvDraweeViewLayout mFuncAdIV3;
    private AdvDraweeViewLayout mFuncAdIV4;

    /**
     * Three ad cells, filled only by refreshThreeAds.
     */
    private AdvDraweeViewLayout mAdIV1;
    private AdvDraweeViewLayout mAdIV2;
    private AdvDraweeViewLayout mAdIV3;

    private AdvDraweeViewLayout mBannerIV;


    public HomeBCellAdsTopLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating into this view returns this view itself, so the eight lookups search its own
        // children.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_cell_ads_top, this);
        mFuncAdIV1 = inflate.findViewById(R.id.iv_cell_func_ad1);
        mFuncAdIV2 = inflate.findViewById(R.id.iv_cell_func_ad2);
        mFuncAdIV3 = inflate.findViewById(R.id.iv_cell_func_ad3);
        mFuncAdIV4 = inflate.findViewById(R.id.iv_cell_func_ad4);

        mAdIV1 = inflate.findViewById(R.id.iv_cell_ad1);
        mAdIV2 = inflate.findViewById(R.id.iv_cell_ad2);
        mAdIV3 = inflate.findViewById(R.id.iv_cell_ad3);

        mBannerIV = inflate.findViewById(R.id.iv_banner);
    }

    /**
     * Assigns positions 0 to 3 to the function cells in order and ignores anything beyond the
     * fourth. A three-item list, for instance, updates cells 1 to 3 and leaves cell 4 with its
     * earlier image and handler.
     */
    public void refreshFourFuncAds(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        Banner banner1 = banners.get(0);
        // Passes the banner's URL, tag flag and tag position straight through; a null element here
        // throws NullPointerException.
        mFuncAdIV1.refreshAdv(banner1.getBannerUrl(), banner1.isShowAdvTag(), banner1.getAdvTagPosition());
        mFuncAdIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(banner1.getLink());
            }
        });
        // Size guards keep a short list from being read past its end.
        if (banners.size() >= 2) {
            Banner banner2 = banners.get(1);
            mFuncAdIV2.refreshAdv(banner2.getBannerUrl(), banner2.isShowAdvTag(), banner2.getAdvTagPosition());
            mFuncAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner2.getLink());
                }
            });
        }
        if (banners.size() >= 3) {
            Banner banner3 = banners.get(2);
            mFuncAdIV3.refreshAdv(banner3.getBannerUrl(), banner3.isShowAdvTag(), banner3.getAdvTagPosition());
            mFuncAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner3.getLink());
                }
            });
        }
        if (banners.size() >= 4) {
            Banner banner4 = banners.get(3);
            mFuncAdIV4.refreshAdv(banner4.getBannerUrl(), banner4.isShowAdvTag(), banner4.getAdvTagPosition());
            mFuncAdIV4.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner4.getLink());
                }
            });
        }
    }

    /**
     * Same scheme as refreshFourFuncAds but with three cells: items from index 3 onward are
     * dropped, and missing positions keep their earlier content.
     */
    public void refreshThreeAds(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        Banner banner1 = banners.get(0);
        mAdIV1.refreshAdv(banner1.getBannerUrl(), banner1.isShowAdvTag(), banner1.getAdvTagPosition());
        mAdIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(banner1.getLink());
            }
        });

        if (banners.size() >= 2) {
            Banner banner2 = banners.get(1);
            mAdIV2.refreshAdv(banner2.getBannerUrl(), banner2.isShowAdvTag(), banner2.getAdvTagPosition());
            mAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner2.getLink());
                }
            });
        }
        if (banners.size() >= 3) {
            Banner banner3 = banners.get(2);
            mAdIV3.refreshAdv(banner3.getBannerUrl(), banner3.isShowAdvTag(), banner3.getAdvTagPosition());
            mAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(banner3.getLink());
                }
            });
        }
    }

    /**
     * A null banner returns early, keeping whatever an earlier call set.
     */
    public void refreshBanner(Banner banner) {
        if (banner == null) {
            return;
        }

        mBannerIV.refreshAdv(banner.getBannerUrl(), banner.isShowAdvTag(), banner.getAdvTagPosition());
        // getLink is called only when the banner is tapped, on the object captured here.
        mBannerIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(banner.getLink());
            }
        });
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        mListener = listener;
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String link);
    }

}
