/*
 * A LinearLayout that applies system-window insets as usual except the top one, which it zeroes
 * before handing the insets to the normal handling.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CommentLayout extends LinearLayout {

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // With top set to zero, the top inset adds no padding while the other sides still do. The
        // Rect passed in is changed in place.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
