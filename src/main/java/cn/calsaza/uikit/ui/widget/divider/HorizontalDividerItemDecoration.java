/*
 * Horizontal-line variant of the base decoration, configured through Builder and drawing its lines
 * above and below items. When a VerticalDividerItemDecoration is linked, each line is stretched by
 * that decoration's left and right gaps for the same item, so lines meet at grid crossings.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向分割线（画在条目上下，用于纵向列表和网格的行之间）
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    /**
     * May be null, in which case lines keep the base width.
     */
    private final VerticalDividerItemDecoration mVerticalDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.paint, builder.edgePaint, builder.showLastDivider, true);
        mVerticalDivider = builder.verticalDivider;
    }

    @Override
    int[] getLineSpan(View child, RecyclerView parent, RecyclerView.State state) {
        if (mVerticalDivider == null) {
            return super.getLineSpan(child, parent, state);
        }
        // 横线延伸到两侧竖线的位置，网格的交叉处不留空
        Gap gap = mVerticalDivider.getGap(child, parent, state);
        return new int[]{gap.before, gap.after};
    }

    public static class Builder {
        private Paint paint;
        private Paint edgePaint;
        private boolean showLastDivider;
        private VerticalDividerItemDecoration verticalDivider;

        public Builder(Context context) {
        }

        /**
         * 条目之间分割线的画笔，strokeWidth为分割线粗细
         */
        public Builder paint(Paint paint) {
            // A null paint here leads to the base default paint.
            this.paint = paint;
            return this;
        }

        /**
         * 首尾边缘分割线的画笔
         */
        public Builder edgePaint(Paint edgePaint) {
            // Without an edge paint no space is left before the first row or at the outer edges.
            this.edgePaint = edgePaint;
            return this;
        }

        /**
         * 虚线分割线
         * @param width 线宽(px)
         * @param color 颜色
         * @param intervals 实线、空白长度交替
         */
        public Builder dash(int width, int color, float[] intervals) {
            // Replaces any paint given to paint(), and a later paint() call replaces this one.
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setColor(color);
            dashPaint.setStrokeWidth(width);
            // The intervals array goes straight into DashPathEffect, which needs at least two
            // entries.
            dashPaint.setPathEffect(new DashPathEffect(intervals, 0));
            this.paint = dashPaint;
            return this;
        }

        /**
         * 同一列表的竖向分割线，横线延伸过交叉处
         */
        public Builder verticalDivider(VerticalDividerItemDecoration verticalDivider) {
            this.verticalDivider = verticalDivider;
            return this;
        }

        public Builder showLastDivider(boolean showLastDivider) {
            // Defaults to false, leaving no divider after the last row.
            this.showLastDivider = showLastDivider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            // The base constructor copies the paints, so changing them after build does not affect
            // this decoration.
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
