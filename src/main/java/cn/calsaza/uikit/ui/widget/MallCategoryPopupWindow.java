/*
 * Shows a dropdown popup holding one category label below an anchor view and reports a click on
 * that label to a listener. setData fills the label and remembers the category, show places the
 * popup, and the click callback hands back the remembered category.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.MallSearchCategory;

/**
 * Desc 商城品类选择下拉菜单弹窗
 */
public class MallCategoryPopupWindow extends PopupWindow {

    private TextView categoryTV;
    private MallSearchCategory currentCategory;
    private OnSelectCategoryListener listener;

    public MallCategoryPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public MallCategoryPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MallCategoryPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_mall_dropdown, null, false);
        this.setContentView(view);
        // Focusable together with outside-touchable lets a touch outside the popup, or the back
        // key, dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(null);
        categoryTV = view.findViewById(R.id.tv_category);
        categoryTV.setOnClickListener(v -> {
            // A click is ignored unless both setData and a listener have been given. The popup
            // stays open after the callback, so dismissing it is up to the listener.
            if (null != listener && null != currentCategory) {
                listener.onSelect(currentCategory);
            }
        });
    }

    public void setData(MallSearchCategory category) {
        // Null input keeps the previous category and label unchanged.
        if (null == category) {
            return;
        }
        this.currentCategory = category;
        categoryTV.setText(category.getName());
    }

    public void show(View anchor, int xOff, int yOff) {
        // This gravity overload of showAsDropDown requires API level 19 or higher.
        this.showAsDropDown(anchor, xOff, yOff, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 设置选中品类监听事件
     * @param listener
     */
    public void setOnSelectCategoryListener(OnSelectCategoryListener listener) {
        // Replaces any earlier listener; null makes label clicks no-ops.
        this.listener = listener;
    }

    /**
     * 选中品类监听事件
     */
    public interface OnSelectCategoryListener {
        /**
         * 选中品类回调
         * @param category
         */
        void onSelect(MallSearchCategory category);
    }
}
