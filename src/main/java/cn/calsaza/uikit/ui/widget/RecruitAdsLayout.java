/*
 * Shows up to five function ads and two banners from ad lists and reports clicks as link strings.
 * initView binds all seven slots from layout_recruit_func; refreshFuncAd and refreshBanner then
 * fill them by list index. Each slot's click forwards its link to OnClickAdListener, which is read
 * at click time, so the listener may be set before or after a refresh.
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

/**
 * ClassName: RecruitAdsLayout
 * Description: 招聘模块广告图
 */
public class RecruitAdsLayout extends LinearLayout
{

    private Context mContext;
    //功能广告图
    private RecruitSecondAdItem funcAd1;
    private RecruitSecondAdItem funcAd2;
    private RecruitSecondAdItem funcAd3;
    private RecruitSecondAdItem funcAd4;
    private RecruitSecondAdItem funcAd5;
    //banner图
    private AdvDraweeViewLayout bannerIV1;
    private AdvDraweeViewLayout bannerIV2;

    /**
     * May be null; clicks are then ignored.
     */
    private OnClickAdListener mListener;

    public RecruitAdsLayout(Context context)
    {
        this(context, null);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    //相关布局
    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_func, this);
        //广告图
        funcAd1 = rootView.findViewById(R.id.view_ad1);
        funcAd2 = rootView.findViewById(R.id.view_ad2);
        funcAd3 = rootView.findViewById(R.id.view_ad3);
        funcAd4 = rootView.findViewById(R.id.view_ad4);
        funcAd5 = rootView.findViewById(R.id.view_ad5);
        //banner
        bannerIV1 = rootView.findViewById(R.id.iv_banner1);
        bannerIV2 = rootView.findViewById(R.id.iv_banner2);
    }

    public void refreshFuncAd(List<ImageAdResp> data)
    {
        // A null or empty list returns early, leaving earlier images and click listeners in place.
        if (data == null || data.isEmpty())
        {
            return;
        }
        // Captured for the click lambdas. With 3 items, slots 4 and 5 receive null, so refreshAd
        // leaves them unchanged, and clicking them reports "".
        int size = data.size();
        //广告图
        funcAd1.refreshAd(data.get(0));
        funcAd1.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(data.get(0) == null ? "" : data.get(0).getLink());
            }
        });
        // Slots 2 to 5 follow the same rule with indexes 1 to 4: null when the list is too short,
        // "" as the link when the entry is missing or null.
        funcAd2.refreshAd(size > 1 ? data.get(1) : null);
        funcAd2.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(size <= 1 || data.get(1) == null ? "" : data.get(1).getLink());
            }
        });
        funcAd3.refreshAd(size > 2 ? data.get(2) : null);
        funcAd3.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(size <= 2 || data.get(2) == null ? "" : data.get(2).getLink());
            }
        });
        funcAd4.refreshAd(size > 3 ? data.get(3) : null);
        funcAd4.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(size <= 3 || data.get(3) == null ? "" : data.get(3).getLink());
            }
        });
        funcAd5.refreshAd(size > 4 ? data.get(4) : null);
        funcAd5.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(size <= 4 || data.get(4) == null ? "" : data.get(4).getLink());
            }
        });
    }

    public void refreshBanner(List<ImageAdResp> data)
    {
        if (data == null || data.isEmpty())
        {
            return;
        }
        int size = data.size();
        //banner
        ImageAdResp imageAdResp = data.get(0);
        // A null entry draws an empty URL with no ad tag and mark position 3, and clicking it
        // reports "".
        bannerIV1.refreshAdv(imageAdResp == null ? "" : imageAdResp.getImgUrl(), imageAdResp != null && imageAdResp.isShowAdvTag(), imageAdResp == null ? 3 :
                imageAdResp.getAdvMarkPosition());
        bannerIV1.setOnClickListener(view ->
        {
            if (mListener != null)
            {
                mListener.onClickLink(imageAdResp == null ? "" : imageAdResp.getLink());
            }
        });
        // The second banner is touched only when a second entry exists; otherwise it keeps its
        // earlier image and listener.
        if (size > 1)
        {
            ImageAdResp imageAdResp1 = data.get(1);
            bannerIV2.refreshAdv(imageAdResp1 == null ? "" : imageAdResp1.getImgUrl(), imageAdResp1 != null && imageAdResp1.isShowAdvTag(), imageAdResp1 == null ? 3 :
                    imageAdResp1.getAdvMarkPosition());
            bannerIV2.setOnClickListener(view ->
            {
                if (mListener != null)
                {
                    mListener.onClickLink(imageAdResp1 == null ? "" : imageAdResp1.getLink());
                }
            });
        }
    }


    public void setOnClickAdListener(OnClickAdListener listener)
    {
        this.mListener = listener;
    }

    //点击广告
    public interface OnClickAdListener
    {
        /**
         * Receives "" when the clicked slot has no ad or the ad is null.
         */
        void onClickLink(String link);
    }
}
