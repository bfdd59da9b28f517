/*
 * Vertical-line variant of the base decoration, drawing lines left and right of items. These fall
 * between the items of a horizontal list or between the columns of a vertical grid. Crossings with
 * horizontal lines are closed by passing this decoration to the horizontal decoration's
 * verticalDivider option.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.Paint;

/**
 * 竖向分割线（画在条目左右，用于横向列表和网格的列之间）
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder.paint, builder.edgePaint, builder.showLastDivider, false);
    }

    public static class Builder {
        private Paint paint;
        private Paint edgePaint;
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        /**
         * 条目之间分割线的画笔，strokeWidth为分割线粗细
         */
        public Builder paint(Paint paint) {
            // Null falls back to the base 1px light gray paint.
            this.paint = paint;
            return this;
        }

        /**
         * 首尾边缘分割线的画笔
         */
        public Builder edgePaint(Paint edgePaint) {
            // Null leaves no space before the first column or at the outer edges.
            this.edgePaint = edgePaint;
            return this;
        }

        public Builder showLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            // Paints are copied when built, so later edits to them are not seen.
            return new VerticalDividerItemDecoration(this);
        }
    }
}
