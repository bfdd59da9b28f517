/*
 * Shows one ad as an image with a title, and hides itself when given no ad.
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
 * @description: 商城顶部广告位单项
 */
public class MallTopAdItemView extends LinearLayout {

    private Context context;
    private View view;
    private AdvDraweeViewLayout adIconIV;
    private TextView adNameTV;

    public MallTopAdItemView(Context context) {
        this(context, null);
    }

    public MallTopAdItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTopAdItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this view as root, view is this view itself, so hiding it hides the whole tile.
        view = LayoutInflater.from(context).inflate(R.layout.view_mall_top_ad_item, this);
        adIconIV = view.findViewById(R.id.iv_ad_icon);
        adNameTV = view.findViewById(R.id.tv_ad_name);
    }

    /**
     * A null ad hides the tile with GONE, so it takes no space. A non-null ad makes the tile
     * visible again and passes the image URL, the ad-tag flag and the tag position to the image
     * widget.
     */
    public void refreshAdItem(ImageAdResp imageAdResp) {
        if (imageAdResp == null) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            adIconIV.refreshAdv(imageAdResp.getImgUrl(), imageAdResp.isShowAdvTag(), imageAdResp.getAdvMarkPosition());
            adNameTV.setText(imageAdResp.getTitle());
        }
    }
}
