/*
 * Builds a five-slot bottom navigation bar from one inflated layout. Slots 0, 1, 3 and 4 are
 * HomeNav views, and the middle slot 2 is a pair of stacked ImageViews for its unselected and
 * selected images. refreshAllNav stores a copy of the item list and fills each slot from the item
 * at the same index, and the selection methods then read that stored list to decide whether they
 * act at all. Clicks on any slot reach one OnClickNavItemListener as the slot index 0 to 4, and
 * the caller drives highlighting through resetAllBottomNavigation and the two refresh
 * selected/unselected methods.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBar extends LinearLayout {

    private Context context;
    private HomeNav navHomeLayout;
    private HomeNav navLayout2;
    private HomeNav navLayout4;
    private HomeNav navLayout5;
    private ImageView navUnselectedIV3;
    private ImageView navSelectedIV3;
    /**
     * Copy of the last non-empty list passed to refreshAllNav; while it is empty, every reset and
     * selection method returns without touching the views.
     */
    private List<BottomNavigationResp> navInfoList = new ArrayList<>();


    public BottomNavBar(Context context) {
        this(context, null);
    }

    public BottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the bar, so the lookups below find
        // the slot views inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this);

        navHomeLayout = view.findViewById(R.id.layout_nav_home);
        // Each slot reports a fixed index that matches the item index used in refreshAllNav, so
        // slot 0 shows item 0 and clicking it sends 0; while no listener is set, clicks do
        // nothing.
        navHomeLayout.setOnClickListener(view12 -> {
            if (listener != null) {
                listener.onClickNavItem(0);
            }
        });

        navLayout2 = view.findViewById(R.id.layout_nav2);
        navLayout2.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onClickNavItem(1);
            }
        });

        navUnselectedIV3 = view.findViewById(R.id.iv_nav3_unselected);
        navSelectedIV3 = view.findViewById(R.id.iv_nav3_selected);
        // Only the middle container stays local, because its state is shown through the two
        // ImageViews above rather than through a HomeNav.
        FrameLayout navLayout3 = view.findViewById(R.id.layout_nav3);
        navLayout3.setOnClickListener(view13 -> {
            if (listener != null) {
                listener.onClickNavItem(2);
            }
        });


        navLayout4 = view.findViewById(R.id.layout_nav4);
        navLayout4.setOnClickListener(view14 -> {
            if (listener != null) {
                listener.onClickNavItem(3);
            }
        });

        navLayout5 = view.findViewById(R.id.layout_nav5);
        navLayout5.setOnClickListener(view15 -> {
            if (listener != null) {
                listener.onClickNavItem(4);
            }
        });

    }


    /**
     * Forwards the count to slot 3 only; the null check covers calls made before that slot was
     * looked up.
     */
    public void showUnreadMsg(int unreadCount) {
        if (navLayout4 != null) {
            navLayout4.showUnreadMsg(unreadCount);
        }
    }

    /**
     * 重设底部导航栏状态
     */
    public void resetAllBottomNavigation() {

        // Returns early until refreshAllNav has stored items. The middle images go back to
        // unselected only when at least three items were stored, which is the case in which
        // refreshAllNav loaded them.
        int navCount = navInfoList.size();
        if (navInfoList.isEmpty())
            return;

        navHomeLayout.reset();
        navLayout2.reset();
        navLayout4.reset();
        navLayout5.reset();
        if (navCount >= 3) {
            navUnselectedIV3.setVisibility(View.VISIBLE);
            navSelectedIV3.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新选中状态
     *
     * @param index 第几个菜单
     */
    public void refreshBottomNavigationSelected(int index) {
        int navCount = navInfoList.size();
        if (navInfoList.isEmpty())
            return;

        // Indices follow the click indices. For 2, the selected image is shown and the unselected
        // one hidden, but only when a third stored item exists and is non-null; with two items,
        // index 2 changes nothing. Indices outside 0 to 4 are ignored.
        switch (index) {
            case 0:
                navHomeLayout.setSelected();
                break;
            case 1:
                navLayout2.setSelected();
                break;
            case 2:
                if (navCount >= 3) {
                    BottomNavigationResp resp = navInfoList.get(2);
                    if (resp != null) {
                        navSelectedIV3.setVisibility(VISIBLE);
                        navUnselectedIV3.setVisibility(GONE);
                    }
                }
                break;
            case 3:
                navLayout4.setSelected();
                break;
            case 4:
                navLayout5.setSelected();
                break;
            default:break;
        }
    }

    /**
     * Mirror of refreshBottomNavigationSelected with the same index mapping and guards, except
     * that HomeNav slots are reset and the middle slot goes back to its unselected image.
     */
    public void refreshBottomNavigationUnSelected(int index) {
        int navCount = navInfoList.size();
        if (navInfoList.isEmpty())
            return;

        switch (index) {
            case 0:
                navHomeLayout.reset();
                break;
            case 1:
                navLayout2.reset();
                break;
            case 2:
                if (navCount >= 3) {
                    BottomNavigationResp resp = navInfoList.get(2);
                    if (resp != null) {
                        navSelectedIV3.setVisibility(GONE);
                        navUnselectedIV3.setVisibility(VISIBLE);
                    }
                }
                break;
            case 3:
                navLayout4.reset();
                break;
            case 4:
                navLayout5.reset();
                break;
            default:break;
        }
    }


    /**
     * An empty list returns without changes and keeps the previously stored items.
     */
    public void refreshAllNav(Context context, List<BottomNavigationResp> navigationItemList) {
        int navCount = navigationItemList.size();
        if (navigationItemList.isEmpty())
            return;

        navInfoList.clear();
        navInfoList.addAll(navigationItemList);

        // Slots 0 and 1 are always refreshed; slot 1 gets null when only one item is given.
        BottomNavigationResp firstNav = navigationItemList.get(0);
        navHomeLayout.refreshNav(firstNav);

        BottomNavigationResp secondNav = null;
        if (navCount >= 2) {
            secondNav = navigationItemList.get(1);
        }
        navLayout2.refreshNav(secondNav);

        BottomNavigationResp middleNav = null;
        BottomNavigationResp forthNav = null;
        BottomNavigationResp fifthNav = null;
        // Items are matched by position. With four items, slot 3 gets item 3 and slot 4 gets null;
        // with three, both get null and only the middle images come from item 2.
        if (navCount >= 4) {
            forthNav = navigationItemList.get(3);
            if (navCount >= 5) {
                fifthNav = navigationItemList.get(4);
            }
        }
        navLayout4.refreshNav(forthNav);
        navLayout5.refreshNav(fifthNav);

        if (navCount >= 3) {
            middleNav = navigationItemList.get(2);
            if (middleNav != null) {
                // The context parameter, not the field, is used here. Both images of the middle
                // item are loaded up front, so selection later only toggles their visibility.
                GlideUtils.load(context, middleNav.getUnselectedImageUrl(), R.drawable.shape_holder_home_circle, navUnselectedIV3);
                GlideUtils.load(context, middleNav.getSelectedImageUrl(), R.drawable.shape_holder_home_circle, navSelectedIV3);
            }
        }
    }

    /**
     * Read at click time, so it can be set before or after initView wires the click handlers.
     */
    private OnClickNavItemListener listener;

    public interface OnClickNavItemListener {
        /**
         * @param index 第几个按钮被点击
         */
        void onClickNavItem(int index);
    }

    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        this.listener = listener;
    }


}
