/*
 * One ad tile that pairs a title TextView with an AdvDraweeViewLayout image, inflated from
 * view_recruit_second_ad_item; refreshAd copies an ad's title, image URL, tag flag and mark
 * position into them.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

/**
 * ClassName: RecruitSecondAdItem
 * Description: 二级广告
 */
public class RecruitSecondAdItem extends LinearLayout
{
    //上下文
    private Context mContext;
    //广告图
    private AdvDraweeViewLayout mAdIV;
    //广告文字
    private TextView mAdTV;

    public RecruitSecondAdItem(Context context)
    {
        this(context, null);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflation uses the application context, so the tile's layout is styled with the
        // application theme rather than the hosting Activity's.
        this.mContext = context.getApplicationContext();
        initView();
    }

    //相关布局
    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_recruit_second_ad_item, this);
        //广告文字
        mAdTV = rootView.findViewById(R.id.tv_ad);
        //广告图
        mAdIV = rootView.findViewById(R.id.iv_ad);
    }

    public void refreshAd(ImageAdResp data)
    {
        // A null ad returns, leaving the previous title and image; RecruitAdsLayout relies on this
        // for slots beyond its list.
        if (data == null)
        {
            return;
        }
        //广告文字
        mAdTV.setText(data.getTitle());
        //广告图
        mAdIV.refreshAdv(data.getImgUrl(), data.isShowAdvTag(), data.getAdvMarkPosition());
    }
}
