/*
 * Builds the view for one banner ad: a rounded image with an optional ad tag, an optional title,
 * and a click that passes the banner link to a listener. Each getView call inflates a new view.
 * Every field read falls back to a default when the banner is null.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;

/**
 * 定义图型广告样式
 */
public class NewsBannerPresenter extends BasePresenter {

    private Context mContext;

    private Banner mBannerInfo;

    /**
     * 监听器
     */
    public OnClickAdvListener mListener;

    public NewsBannerPresenter(Context context, Banner bannerInfo) {
        mContext = context;
        mBannerInfo = bannerInfo;
    }

    @Override
    public View getView() {
        //加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_news_banner, null);
        //初始化控件
        AdvDraweeViewLayout imageView_banner = view.findViewById(R.id.layout_banner);
        //初始化图片
        float radius = DensityUtil.dip2px(mContext, 2);
        // A null banner gives an empty URL, no ad tag and tag position 3.
        String imgUrl = mBannerInfo == null ? "" : mBannerInfo.getBannerUrl();
        boolean showTag = mBannerInfo != null && mBannerInfo.isShowAdvTag();
        int advTagPosition = mBannerInfo == null ? 3 : mBannerInfo.getAdvTagPosition();

        // The corner radius is 2dp converted to pixels.
        imageView_banner.refreshRoundAdv(imgUrl, radius, showTag, advTagPosition);

        //初始化标题
        TextView tvTitle = view.findViewById(R.id.tv_banner_title);
        // The title shows only when it is non-empty. getTitle must not return null here, because
        // isEmpty is called on it.
        if (mBannerInfo != null && !mBannerInfo.getTitle().isEmpty()) {
            tvTitle.setText(mBannerInfo.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The listener is read at click time, so setOnClickAdvListener may be called after
        // getView; with no listener the tap does nothing.
        imageView_banner.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickAdv(mBannerInfo == null ? "" : mBannerInfo.getLink());
            }
        });
        return view;
    }

    public void setOnClickAdvListener(OnClickAdvListener listener) {
        mListener = listener;
    }

    public interface OnClickAdvListener {
        void onClickAdv(String url);
    }
}
