/*
 * Builds a five-item bottom navigation bar for the mall screen from an inflated layout. Each item
 * gets selected and unselected images and a label, and each click is forwarded as a position from
 * 0 to 4 to the single registered listener. Clicking does not change the highlight by itself: the
 * host receives the position, then drives the look through resetAllBottomNavigation,
 * refreshBottomNavigationSelected and refreshBottomNavigationUnSelected. Selecting one item leaves
 * the others as they were. The host should therefore clear the previous item, or all items, before
 * selecting a new one, or two items stay highlighted.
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
 * Desc 商城底部导航栏
 */
public class MallBottomNavBar extends LinearLayout {

    /**
     * These are the positions reported to the listener and accepted by the refresh methods (mall
     * 0, category 1, cart 2, message 3, my 4). Because they are constant variables, the switch
     * statements below can use them as case labels.
     */
    private final int POS_MALL = 0;
    private final int POS_CATEGORY = 1;
    private final int POS_CART = 2;
    private final int POS_MESSAGE = 3;
    private final int POS_MY = 4;
    /**
     * Kept from the constructor because every method resolves strings and colors through it.
     */
    private Context context;
    // 导航Item
    private HomeNav navMallView;
    private HomeNav navCategoryView;
    private HomeNav navCartView;
    private HomeNav navMessageView;
    private HomeNav navMyView;
    // 导航Item点击监听事件
    private OnClickNavItemListener listener;


    /**
     * Chains to the three-argument constructor, so initView runs exactly once whichever
     * constructor is used.
     */
    public MallBottomNavBar(Context context) {
        this(context, null);
    }

    public MallBottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallBottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before initView, which reads it for every resource lookup.
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflating with this as the root attaches the layout's children to the bar and returns
        // the bar itself, so the lookups below search this view. The layout must contain all five
        // ids, or the following refreshNav calls hit a null reference.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mall_bottom_bar, this);

        navMallView = view.findViewById(R.id.nav_mall);
        navMallView.refreshNav(R.drawable.img_mall_home_selected, R.drawable.img_mall_home_unselected, ResourceUtils.getString(context, R.string.mall));
        // Each handler reads the listener at click time, so clicks before
        // setOnClickNavItemListener are dropped and a listener set later is picked up without
        // rebuilding. The handler only reports the position and does not touch the highlight.
        navMallView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(POS_MALL);
            }
        });
        navCategoryView = view.findViewById(R.id.nav_category);
        navCategoryView.refreshNav(R.drawable.img_mall_category_selected, R.drawable.img_mall_category_unselected, ResourceUtils.getString(context, R.string.category));
        navCategoryView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(POS_CATEGORY);
            }
        });
        navCartView = view.findViewById(R.id.nav_cart);
        navCartView.refreshNav(R.drawable.img_mall_cart_selected, R.drawable.img_mall_cart_unselected, ResourceUtils.getString(context, R.string.cart));
        navCartView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(POS_CART);
            }
        });
        navMessageView = view.findViewById(R.id.nav_message);
        navMessageView.refreshNav(R.drawable.img_mall_message_selected, R.drawable.img_mall_message_unselected, ResourceUtils.getString(context, R.string.message));
        navMessageView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(POS_MESSAGE);
            }
        });
        navMyView = view.findViewById(R.id.nav_my);
        navMyView.refreshNav(R.drawable.img_mall_my_selected, R.drawable.img_mall_my_unselected, ResourceUtils.getString(context, R.string.my));
        navMyView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(POS_MY);
            }
        });
    }

    /**
     * 重置全部底部导航栏
     */
    public void resetAllBottomNavigation() {
        // Puts all five items into the unselected state with flag false and color color_313233.
        // Calling this before refreshBottomNavigationSelected leaves only one item highlighted.
        navMallView.reset();
        navMallView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
        navCategoryView.reset();
        navCategoryView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
        navCartView.reset();
        navCartView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
        navMessageView.reset();
        navMessageView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
        navMyView.reset();
        navMyView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
    }

    /**
     * 刷新底部导航栏-选中
     *
     * @param position
     */
    public void refreshBottomNavigationSelected(int position) {
        // Only the item at position changes, getting setSelected plus flag true and color
        // color_f73725. For example, 2 highlights the cart, while any value outside 0 to 4 falls
        // to default and does nothing.
        switch (position) {
            case POS_MALL:
                navMallView.setSelected();
                navMallView.refreshNavText(true, 10, ResourceUtils.getColor(context, R.color.color_f73725));
                break;
            case POS_CATEGORY:
                navCategoryView.setSelected();
                navCategoryView.refreshNavText(true, 10, ResourceUtils.getColor(context, R.color.color_f73725));
                break;
            case POS_CART:
                navCartView.setSelected();
                navCartView.refreshNavText(true, 10, ResourceUtils.getColor(context, R.color.color_f73725));
                break;
            case POS_MESSAGE:
                navMessageView.setSelected();
                navMessageView.refreshNavText(true, 10, ResourceUtils.getColor(context, R.color.color_f73725));
                break;
            case POS_MY:
                navMyView.setSelected();
                navMyView.refreshNavText(true, 10, ResourceUtils.getColor(context, R.color.color_f73725));
                break;
            default:
                break;
        }
    }

    /**
     * 刷新底部导航栏-未选中
     *
     * @param position
     */
    public void refreshBottomNavigationUnSelected(int position) {
        // Resets a single item to the same look resetAllBottomNavigation gives, so a host can
        // clear just the previous position. Out-of-range positions are ignored.
        switch (position) {
            case POS_MALL:
                navMallView.reset();
                navMallView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
                break;
            case POS_CATEGORY:
                navCategoryView.reset();
                navCategoryView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
                break;
            case POS_CART:
                navCartView.reset();
                navCartView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
                break;
            case POS_MESSAGE:
                navMessageView.reset();
                navMessageView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
                break;
            case POS_MY:
                navMyView.reset();
                navMyView.refreshNavText(false, 10, ResourceUtils.getColor(context, R.color.color_313233));
                break;
            default:
                break;
        }
    }

    /**
     * 设置点击监听事件
     *
     * @param listener
     */
    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        // Replaces any earlier listener; passing null turns every click into a no-op because each
        // handler checks for null.
        this.listener = listener;
    }

    /**
     * 点击Item监听事件
     */
    public interface OnClickNavItemListener {
        /**
         * 点击nav Item回调
         *
         * @param pos
         */
        void onClickNavItem(int pos);
    }
}
