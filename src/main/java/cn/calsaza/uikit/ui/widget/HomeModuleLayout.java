/*
 * Abstract base for home-page sections: it adds only the three standard LinearLayout constructors
 * and a required module code.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 首页模块
 */
public abstract class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context) {
        super(context);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each subclass returns a fixed string, for example "job".
     */
    public abstract String moduleCode();
}
