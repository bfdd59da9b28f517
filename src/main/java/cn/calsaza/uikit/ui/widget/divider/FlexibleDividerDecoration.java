/*
 * Reserves space around RecyclerView items for dividers and strokes a line that fills each
 * reserved band. Both getItemOffsets and onDraw ask getGap for an item's before and after
 * thickness. getGap derives these from the adapter position and from the layout manager's
 * orientation, span count and span index. onDraw then turns each nonzero band into one stroked
 * path. Subclasses fix the line direction through the constructor flag, and may override
 * getLineSpan to stretch horizontal lines sideways. drawGap rewrites the stroke width of the
 * copied paints and reuses one Path on every call.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView分割线: 分割线粗细和颜色取自画笔（粗细为strokeWidth）。
 * 沿列表方向: paint画在条目之间，edgePaint画在第一个条目前，showLastDivider时最后一个条目后也画（有edgePaint用edgePaint）；
 * 跨列方向（网格的列、行之间）: paint画在列之间，有edgePaint时两侧边缘也画，各列宽度保持相等。
 */
abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final Paint mEdgePaint;
    private final int mSize;
    private final int mEdgeSize;
    private final boolean mShowLastDivider;
    private final boolean mIsHorizontal; // true: 横线，在条目上下；false: 竖线，在条目左右
    private final Path mPath = new Path();

    FlexibleDividerDecoration(Paint paint, Paint edgePaint, boolean showLastDivider, boolean isHorizontal) {
        // 复制画笔，绘制时按分割线粗细设置strokeWidth
        mPaint = new Paint(paint != null ? paint : defaultPaint());
        // Stroke style is needed because drawGap draws each band as a line whose stroke width
        // equals the band's thickness.
        mPaint.setStyle(Paint.Style.STROKE);
        mEdgePaint = edgePaint == null ? null : new Paint(edgePaint);
        if (mEdgePaint != null) {
            mEdgePaint.setStyle(Paint.Style.STROKE);
        }
        // Thickness is the stroke width cut to whole pixels, so 1.5f gives 1. A width of 0 leaves
        // no gap between items.
        mSize = (int) mPaint.getStrokeWidth();
        // Without an edge paint the edge thickness is 0, so nothing is reserved before the first
        // row or column or at the outer edges.
        mEdgeSize = mEdgePaint != null ? (int) mEdgePaint.getStrokeWidth() : 0;
        mShowLastDivider = showLastDivider;
        mIsHorizontal = isHorizontal;
    }

    private static Paint defaultPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        return paint;
    }

    /**
     * 条目前后分割线的粗细
     */
    static class Gap {
        /**
         * before and after are pixel thicknesses on the top/left and bottom/right sides of the
         * item. first and last tell onDraw where the edge paint applies.
         */
        int before;
        int after;
        boolean first;
        boolean last;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Horizontal lines take space above and below the item, vertical ones left and right.
        Gap gap = getGap(view, parent, state);
        if (mIsHorizontal) {
            outRect.set(0, gap.before, 0, gap.after);
        } else {
            outRect.set(gap.before, 0, gap.after, 0);
        }
    }

    Gap getGap(View view, RecyclerView parent, RecyclerView.State state) {
        Gap gap = new Gap();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // Items without an adapter position, such as ones being removed, get no gap, and neither
        // does any item when the list is empty.
        if (position == RecyclerView.NO_POSITION || itemCount == 0) {
            return gap;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager is treated as a vertical list with one span, where every item
        // is its own group.
        int orientation = RecyclerView.VERTICAL;
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int group = position;
        int lastGroup = itemCount - 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            orientation = grid.getOrientation();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // For grids a group is a row, or a column in a horizontal grid, and lastGroup is the
            // group of the last adapter item.
            group = lookup.getSpanGroupIndex(position, spanCount);
            lastGroup = lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        } else if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            orientation = staggered.getOrientation();
            spanCount = staggered.getSpanCount();
            // Full-span items cover all spans starting at index 0.
            spanIndex = params.isFullSpan() ? 0 : params.getSpanIndex();
            spanSize = params.isFullSpan() ? spanCount : 1;
            // 瀑布流没有固定的行，按位置估算首行和末行
            group = position < spanCount ? 0 : 1;
            lastGroup = position >= itemCount - spanCount ? group : group + 1;
        }

        int size = mSize;
        int edge = mEdgeSize;
        // The line runs along the list when it separates consecutive groups: horizontal lines in a
        // vertical list, or vertical lines in a horizontal one. Otherwise it separates spans.
        boolean alongList = (orientation == RecyclerView.VERTICAL) == mIsHorizontal;
        if (alongList) {
            gap.first = group == 0;
            gap.last = group == lastGroup;
            gap.before = gap.first ? edge : 0;
            // After the last group the gap is 0 unless showLastDivider is set. In that case it is
            // the edge thickness if an edge paint exists, or the normal thickness if not.
            gap.after = gap.last ? (mShowLastDivider ? (mEdgePaint != null ? edge : size) : 0) : size;
        } else {
            // 每个格子分摊同样的总间距，使各列等宽
            int lastSpan = spanIndex + spanSize - 1;
            // share is the total divider width each cell takes. With 3 spans, size 10 and edge 0
            // it is 20/3, giving before/after of 0/7, 3/3 and 7/0. Neighbouring gaps add up to 10,
            // and the cells lose 7, 6 and 7 pixels.
            float share = (2f * edge + (spanCount - 1) * size) / spanCount;
            gap.first = spanIndex == 0;
            gap.last = lastSpan == spanCount - 1;
            gap.before = Math.round(edge + spanIndex * (size - share));
            // A cell's after is size minus the before of the span that follows, so the two halves
            // meeting between neighbours sum to size.
            gap.after = gap.last ? edge : size - Math.round(edge + (lastSpan + 1) * (size - share));
        }
        return gap;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Gap gap = getGap(child, parent, state);
            // The edge paint replaces the normal paint only on a first or last side, and only when
            // one was given.
            Paint beforePaint = gap.first && mEdgePaint != null ? mEdgePaint : mPaint;
            Paint afterPaint = gap.last && mEdgePaint != null ? mEdgePaint : mPaint;
            int tx = (int) child.getTranslationX();
            int ty = (int) child.getTranslationY();
            // Bounds include margins and translation, so lines sit outside the item's margins and
            // follow items while they animate.
            int left = child.getLeft() - params.leftMargin + tx;
            int top = child.getTop() - params.topMargin + ty;
            int right = child.getRight() + params.rightMargin + tx;
            int bottom = child.getBottom() + params.bottomMargin + ty;
            if (mIsHorizontal) {
                // span holds how far to extend the line to the left and to the right.
                int[] span = getLineSpan(child, parent, state);
                // The before band sits directly above the item, the after band directly below.
                drawGap(c, beforePaint, left - span[0], top - gap.before, right + span[1], top, true);
                drawGap(c, afterPaint, left - span[0], bottom, right + span[1], bottom + gap.after, true);
            } else {
                // The same bands for vertical lines, placed left and right of the item.
                drawGap(c, beforePaint, left - gap.before, top, left, bottom, false);
                drawGap(c, afterPaint, right, top, right + gap.after, bottom, false);
            }
        }
    }

    /**
     * 横线两端延长的长度（横竖分割线交叉处）
     */
    int[] getLineSpan(View child, RecyclerView parent, RecyclerView.State state) {
        // By default horizontal lines are as wide as the item plus its margins.
        return new int[]{0, 0};
    }

    private void drawGap(Canvas c, Paint paint, int left, int top, int right, int bottom, boolean horizontalLine) {
        int thickness = horizontalLine ? bottom - top : right - left;
        // Skipping empty bands also stops a stroke width of 0 from reaching the paint, since
        // Android draws that as a one-pixel hairline.
        if (thickness <= 0) {
            return;
        }
        paint.setStrokeWidth(thickness);
        mPath.reset();
        if (horizontalLine) {
            // The line runs through the middle of the band, so a stroke as thick as the band
            // covers it exactly.
            float y = top + thickness / 2f;
            mPath.moveTo(left, y);
            mPath.lineTo(right, y);
        } else {
            float x = left + thickness / 2f;
            mPath.moveTo(x, top);
            mPath.lineTo(x, bottom);
        }
        c.drawPath(mPath, paint);
    }
}
