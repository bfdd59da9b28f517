/*
 * Displays one bottom-navigation tab: a label, a selected and an unselected icon of which one is
 * visible at a time, and an unread-count badge. refreshNav fills the label and both icons from a
 * server response or from local drawables. setSelected and reset switch which icon shows and set
 * the label color. refreshNavText overrides the label's weight, size and color, and showUnreadMsg
 * controls the badge.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;

public class HomeNav extends LinearLayout {

    private Context mContext;
    private TextView mNavTV;
    private ImageView mNavUnselectedIV,mNavSelectedIV;
    private TextView mUnreadMsgNumTV;

    public HomeNav(Context context) {
        this(context, null);
    }

    public HomeNav(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNav(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context, not the one passed in, is kept and used for inflation, Glide
        // loads and color lookups.
        mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.view_home_nav,this);
        mNavTV = view.findViewById(R.id.tv_nav);
        mNavUnselectedIV = view.findViewById(R.id.iv_nav_unselected);
        mNavSelectedIV = view.findViewById(R.id.iv_nav_selected);
        mUnreadMsgNumTV = view.findViewById(R.id.tv_unread_msg_num);
    }

    /**
     * 显示未读消息
     * @param num 数量
     */
    public void showUnreadMsg(int num) {
        // Zero and negative counts hide the badge and return before its text is changed.
        if (num <= 0) {
            mUnreadMsgNumTV.setVisibility(View.GONE);
            return;
        }

        // Counts from 1 to 99 show as digits, for example 7 shows "7"; 100 or more shows "99+", so
        // the badge text stays within three characters.
        if (num <= 99) {
            mUnreadMsgNumTV.setText(String.valueOf(num));
            mUnreadMsgNumTV.setVisibility(View.VISIBLE);
        } else {
            mUnreadMsgNumTV.setText("99+");
            mUnreadMsgNumTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新导航栏
     * @param bottomNav 导航
     */
    public void refreshNav(BottomNavigationResp bottomNav) {
        // A null response leaves the label and icons unchanged.
        if (bottomNav == null) return;
        mNavTV.setText(bottomNav.getName());
        // Both icons are loaded now, each with a placeholder, so switching the selection only
        // toggles visibility and triggers no reload.
        GlideUtils.load(mContext, bottomNav.getSelectedImageUrl(),
                R.drawable.shape_holder_home_circle,mNavSelectedIV);
        GlideUtils.load(mContext, bottomNav.getUnselectedImageUrl(),
                R.drawable.shape_holder_home_circle,mNavUnselectedIV);
    }

    /**
     * 刷新导航栏
     * @param selectedImageUrl 选中时的图片
     * @param unselectedImageUrl 未选中时的图片
     * @param name 导航文本
     */
    public void refreshNav(@DrawableRes int selectedImageUrl, @DrawableRes int unselectedImageUrl, String name) {
        // The two ints are drawable resource ids, passed to the same GlideUtils.load path as the
        // URLs in the other overload.
        mNavTV.setText(name);
        GlideUtils.load(mContext, selectedImageUrl,
                R.drawable.shape_holder_home_circle,mNavSelectedIV);
        GlideUtils.load(mContext, unselectedImageUrl,
                R.drawable.shape_holder_home_circle,mNavUnselectedIV);
    }

    /**
     * 修改为选中状态
     */
    public void setSelected() {
        // This is a no-argument method, not View.setSelected(boolean), so the view's own selected
        // state is not changed; only icon visibility and label color are.
        mNavSelectedIV.setVisibility(View.VISIBLE);
        mNavUnselectedIV.setVisibility(View.GONE);
        // 选中文字变黑
        mNavTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_313233));
    }

    /**
     * 重置
     */
    public void reset() {
        // Reverse of setSelected: the unselected icon is shown and the label takes color_80313233.
        mNavUnselectedIV.setVisibility(View.VISIBLE);
        mNavSelectedIV.setVisibility(View.GONE);
        mNavTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_80313233));
    }

    /**
     * 刷新导航栏文案颜色字体是否加粗
     * @param isBold 字体是否加粗
     * @param fontSize 字体大小
     * @param textColor 字体颜色
     */
    public void refreshNavText(boolean isBold, int fontSize, int textColor) {
        // Any color set here lasts only until the next setSelected or reset call, since both
        // overwrite the label color.
        if (isBold) {
            mNavTV.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mNavTV.setTypeface(Typeface.DEFAULT);
        }
        // fontSize is read in sp, so a value of 14 gives 14 sp, which still follows the user's
        // font scale.
        mNavTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        mNavTV.setTextColor(textColor);
    }
}
