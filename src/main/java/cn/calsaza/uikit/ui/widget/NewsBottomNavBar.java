/*
 * Builds a five-slot bottom navigation bar from view_news_bottom_bar and reports each tap to a
 * single listener as a position from 0 to 4. Slots 0, 1, 3 and 4 are HomeNav views, and each is
 * given two drawables and a label when the bar is inflated. Slot 2 is instead a pair of ImageViews
 * whose visibility is swapped to show its state. A tap never changes the highlight by itself: the
 * owner gets the position and then calls resetAllBottomNavigation, refreshBottomNavigationSelected
 * or refreshBottomNavigationUnSelected to redraw.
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

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

/**
 * Description：首页底部导航栏
 */
public class NewsBottomNavBar extends LinearLayout {

    private Context context;

    /**
     * 资讯
     */
    private HomeNav navNewsLayout;
    /**
     * 全网号
     */
    private HomeNav navMediaLayout;
    /**
     * 发布
     */
    private ImageView navUnselectedIV3, navSelectedIV3;

    /**
     * 关注
     */
    private HomeNav navConcernLayout;

    /**
     * 我的
     */
    private HomeNav navMyLayout;

    /**
     * This is the only receiver of tap positions, and while it is null, taps on every slot are
     * ignored.
     */
    private OnClickNavItemListener listener;


    public NewsBottomNavBar(Context context) {
        this(context, null);
    }

    public NewsBottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsBottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    /**
     * The layout is inflated with this bar as root and attached, so the five slots become its
     * children. Each click lambda reads the listener field at tap time, so a listener set after
     * construction still gets taps.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_bottom_bar, this);

        navNewsLayout = view.findViewById(R.id.layout_news);
        navNewsLayout.refreshNav(R.drawable.img_news_selected,
                R.drawable.img_news_unselected,
                ResourceUtils.getString(context, R.string.news));
        navNewsLayout.setOnClickListener((view12) -> {
            if (listener != null) {
                listener.onClickNavItem(0);
            }
        });

        navMediaLayout = view.findViewById(R.id.layout_media);
        navMediaLayout.refreshNav(R.drawable.img_news_media_selected,
                R.drawable.img_news_media_unselected,
                ResourceUtils.getString(context, R.string.media_num));
        navMediaLayout.setOnClickListener((view1 -> {
            if (listener != null) {
                listener.onClickNavItem(1);
            }
        }));

        // The slot at position 2 has no HomeNav. Its two states are separate ImageViews, and its
        // click target is the enclosing layout_publish FrameLayout, not the images.
        navUnselectedIV3 = view.findViewById(R.id.iv_nav3_unselected);
        navSelectedIV3 = view.findViewById(R.id.iv_nav3_selected);
        navUnselectedIV3.setImageResource(R.drawable.img_news_publish_unselected);
        navSelectedIV3.setImageResource(R.drawable.img_news_publish_selected);
        FrameLayout navPublishLayout = view.findViewById(R.id.layout_publish);
        navPublishLayout.setOnClickListener((view13) -> {
            if (listener != null) {
                listener.onClickNavItem(2);
            }
        });

        navConcernLayout = view.findViewById(R.id.layout_concern);
        navConcernLayout.refreshNav(R.drawable.img_news_concern_selected,
                R.drawable.img_news_concern_unselected,
                ResourceUtils.getString(context, R.string.concern));
        navConcernLayout.setOnClickListener(view14 -> {
            if (listener != null) {
                listener.onClickNavItem(3);
            }
        });

        navMyLayout = view.findViewById(R.id.layout_my);
        navMyLayout.refreshNav(R.drawable.img_news_my_selected,
                R.drawable.img_news_my_unselected,
                ResourceUtils.getString(context, R.string.my));
        navMyLayout.setOnClickListener(view15 -> {
            if (listener != null) {
                listener.onClickNavItem(4);
            }
        });
    }

    /**
     * Puts every slot in its unselected state: the four HomeNav slots through reset, and slot 2 by
     * showing its unselected image and hiding the selected one.
     */
    public void resetAllBottomNavigation() {
        navNewsLayout.reset();
        navMediaLayout.reset();
        navConcernLayout.reset();
        navMyLayout.reset();
        navUnselectedIV3.setVisibility(View.VISIBLE);
        navSelectedIV3.setVisibility(View.GONE);
    }

    /**
     * Changes only the slot at position and leaves the others as they are. To move the highlight,
     * the caller resets first or unselects the old position, for example
     * resetAllBottomNavigation() then refreshBottomNavigationSelected(3). Values outside 0 to 4
     * match no case and change nothing.
     */
    public void refreshBottomNavigationSelected(int position) {
        switch (position) {
            case 0:
                navNewsLayout.setSelected();
                break;
            case 1:
                navMediaLayout.setSelected();
                break;
            case 2:
                navSelectedIV3.setVisibility(View.VISIBLE);
                navUnselectedIV3.setVisibility(View.GONE);
                break;
            case 3:
                navConcernLayout.setSelected();
                break;
            case 4:
                navMyLayout.setSelected();
                break;
        }
    }

    /**
     * Undoes the selection for one position using the same 0 to 4 mapping; any other value is
     * ignored.
     */
    public void refreshBottomNavigationUnSelected(int position) {
        switch (position) {
            case 0:
                navNewsLayout.reset();
                break;
            case 1:
                navMediaLayout.reset();
                break;
            case 2:
                navSelectedIV3.setVisibility(View.GONE);
                navUnselectedIV3.setVisibility(View.VISIBLE);
                break;
            case 3:
                navConcernLayout.reset();
                break;
            case 4:
                navMyLayout.reset();
                break;
        }
    }


    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        this.listener = listener;
    }

    /**
     * Positions follow the wiring in initView: 0 layout_news, 1 layout_media, 2 layout_publish, 3
     * layout_concern, 4 layout_my.
     */
    public interface OnClickNavItemListener {
        /**
         * @param position
         * @description 点击导航，页面跳转跳转
         */
        void onClickNavItem(int position);
    }
}
