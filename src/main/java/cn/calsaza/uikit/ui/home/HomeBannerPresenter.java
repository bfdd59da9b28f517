/*
 * Builds one advertisement banner view from a Banner and passes taps on it to a listener. getView
 * inflates the layout and fills its AdvDraweeViewLayout with refreshAdv, or with refreshRoundAdv
 * when any corner radius is nonzero, then attaches a click handler. The handler reads the listener
 * at tap time, so setOnClickAdvListener may be called before or after getView. A null Banner still
 * gives a view, with an empty URL and link, no tag and tag position 3.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;

public class HomeBannerPresenter extends BasePresenter {
    private Context mContext;
    private Banner mBannerInfo;
    /**
     * Public, so it can be assigned directly as well as through setOnClickAdvListener; either way
     * it is read only when a tap happens.
     */
    public OnClickAdvListener mListener;

    /**
     * All four radii stay 0 when the two-argument constructor is used, which sends getView down
     * the unrounded path.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public HomeBannerPresenter(Context context, Banner bannerInfo) {
        mContext = context;
        this.mBannerInfo = bannerInfo;
    }

    /**
     * Radii are taken clockwise from top-left (top-left, top-right, bottom-right, bottom-left),
     * which is not the field declaration order.
     */
    public HomeBannerPresenter(Context mContext, Banner mBannerInfo, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.mContext = mContext;
        this.mBannerInfo = mBannerInfo;
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    public View getView() {
        View adv = LayoutInflater.from(mContext).inflate(R.layout.view_home_adv, null);
        AdvDraweeViewLayout advLayout = adv.findViewById(R.id.layout_adv);
        // The plain refresh is used only when every radius is exactly 0; for example, radii 8, 8,
        // 0, 0 take the rounded branch.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0 && bottomLeftRadius == 0) {
            advLayout.refreshAdv(mBannerInfo != null ? mBannerInfo.getBannerUrl() : "", mBannerInfo != null && mBannerInfo.isShowAdvTag(), mBannerInfo != null ? mBannerInfo.getAdvTagPosition() : 3);
        } else {
            advLayout.refreshRoundAdv(mBannerInfo != null ? mBannerInfo.getBannerUrl() : "", topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, mBannerInfo != null && mBannerInfo.isShowAdvTag(), mBannerInfo != null ? mBannerInfo.getAdvTagPosition() : 3);
        }
        advLayout.setOnClickListener(v -> {
            if (mListener != null) {
                // A missing banner reports an empty link rather than null.
                mListener.onClickAdv(mBannerInfo == null ? "" : mBannerInfo.getLink());
            }
        });
        return adv;
    }

    public void setOnClickAdvListener(OnClickAdvListener listener) {
        this.mListener = listener;
    }

    public interface OnClickAdvListener {
        void onClickAdv(String url);
    }
}
