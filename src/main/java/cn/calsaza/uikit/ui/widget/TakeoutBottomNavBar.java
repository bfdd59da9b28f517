/*
 * Builds a four-item bottom navigation bar from one inflated layout, where each item is a HomeNav
 * given a selected icon, an unselected icon and a label. Items are identified by fixed indices: 0
 * takeout, 1 runner, 2 order and 3 my. A click reports that index to the registered listener.
 * Clicking does not change any item's look here. The owner must call resetAllBottomNavigation and
 * then refreshBottomNavigationSelected (or the per-index unselect) for the highlight to move, so
 * click reporting and visual state stay separate.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

/**
 * 外卖底部导航
 */
public class TakeoutBottomNavBar extends LinearLayout {

    private Context context;

    /**
     * Fields are filled by initView during construction, and every public method relies on them
     * being set.
     */
    private HomeNav navTakeoutView, navRunnerView, navOrderView, navMyView;
    private OnClickNavItemListener listener;

    public TakeoutBottomNavBar(Context context) {
        this(context, null);
    }

    public TakeoutBottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeoutBottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        this.listener = listener;
    }


    /**
     * selectIndex is one of 0 to 3, the same values handled by the switch cases in the refresh
     * methods.
     */
    public interface OnClickNavItemListener {
        /**
         * 导航点击
         *
         * @param selectIndex 被选中的Fragment_page
         */
        void onClickNavItem(int selectIndex);
    }

    /**
     * 初始化View
     */
    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_takeout_bottom_bar, this);

        //首页导航
        navTakeoutView = v.findViewById(R.id.view_takeout);
        // refreshNav receives the selected icon first, then the unselected one, then the label
        // text.
        navTakeoutView.refreshNav(R.drawable.img_takeout_home_selected, R.drawable.img_takeout_home_unselected,
                ResourceUtils.getString(context, R.string.takeout));
        // The listener is read when the click happens, not when the handler is made, so setting it
        // after construction still works; with no listener the click does nothing.
        navTakeoutView.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onClickNavItem(0);
            }
        });
        //跑腿导航
        navRunnerView = v.findViewById(R.id.view_runner);
        navRunnerView.refreshNav(R.drawable.img_takeout_runner_selected, R.drawable.img_takeout_runner_unselected,
                ResourceUtils.getString(context, R.string.takeout_runner));
        navRunnerView.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onClickNavItem(1);
            }
        });
        //订单导航
        navOrderView = v.findViewById(R.id.view_order);
        navOrderView.refreshNav(R.drawable.img_takeout_order_selected, R.drawable.img_takeout_order_unselected,
                ResourceUtils.getString(context, R.string.order));
        navOrderView.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onClickNavItem(2);
            }
        });
        //我的导航
        navMyView = v.findViewById(R.id.view_my);
        navMyView.refreshNav(R.drawable.img_takeout_my_selected, R.drawable.img_takeout_my_unselected,
                ResourceUtils.getString(context, R.string.my));
        navMyView.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onClickNavItem(3);
            }
        });
    }

    /**
     * 将底部导航全部置为未选中
     */
    public void resetAllBottomNavigation() {
        // Resets all four items; to switch tabs, call this and then
        // refreshBottomNavigationSelected with the new index so exactly one item shows as
        // selected.
        navTakeoutView.reset();
        navRunnerView.reset();
        navOrderView.reset();
        navMyView.reset();
    }

    /**
     * 刷新底部选中项
     *
     * @param selectIndex 选中项角标
     */
    public void refreshBottomNavigationSelected(int selectIndex) {
        // Only marks one item as selected without clearing the others; an index outside 0 to 3
        // matches no case and changes nothing.
        switch (selectIndex) {
            case 0: //选中首页
                navTakeoutView.setSelected();
                break;
            case 1: //选中跑腿
                navRunnerView.setSelected();
                break;
            case 2: //选中订单
                navOrderView.setSelected();
                break;
            case 3: //选中我的
                navMyView.setSelected();
                break;
        }
    }

    /**
     * 刷新底部未选中项
     *
     * @param selectIndex 选中项角标
     */
    public void refreshBottomNavigationUnSelected(int selectIndex) {
        // Clears just the item at the given index and leaves the rest as they are; other indices
        // are ignored.
        switch (selectIndex) {
            case 0: //未选中首页
                navTakeoutView.reset();
                break;
            case 1: //未选中跑腿
                navRunnerView.reset();
                break;
            case 2: //未选中订单
                navOrderView.reset();
                break;
            case 3: //未选中我的
                navMyView.reset();
                break;
        }
    }
}
