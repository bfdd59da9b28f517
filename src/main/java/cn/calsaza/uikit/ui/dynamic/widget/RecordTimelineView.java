/*
 * Draws a segmented recording progress bar. The owner sets the colors and the min and max
 * durations, and feeds the growing length of the current clip through setDuration. It calls
 * clipComplete when a clip ends, and deleteLast or deleteAll to drop clips. Each of these only
 * updates state and invalidates the view. onDraw scales every duration by the view width divided
 * by the max duration, so the finished clips and the current one fill the bar from the left.
 */
package cn.calsaza.uikit.ui.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制的进度条: 已录片段和正在录制的片段按时长占满最大时长的宽度，片段之间有分隔，
 * 未达最短时长时标出最短时长的位置
 */
public class RecordTimelineView extends View {

    private final Paint mDurationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffsetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mClipDurations = new ArrayList<>(); // 已录完的片段时长
    private int mCurrentDuration; // 正在录制的片段时长
    private int mMaxDuration;
    private int mMinDuration;
    /**
     * Stays null until setColor is called; until then onDraw draws only the background.
     */
    private int[] mDurationColors;
    /**
     * 0 means no background fill, because onDraw skips drawing when this value is 0.
     */
    private int mBackgroundColor;

    public RecordTimelineView(Context context) {
        super(context);
    }

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 颜色（均为颜色资源id）
     * @param durationColor 录制时长
     * @param selectColor 选中片段（此进度条不做选中）
     * @param offsetColor 片段分隔和最短时长标记
     * @param backgroundColor 背景
     */
    public void setColor(int durationColor, int selectColor, int offsetColor, int backgroundColor) {
        // Resolves the single resource id to a color value and delegates, which gives a solid fill
        // with no gradient.
        setColor(new int[]{ContextCompat.getColor(getContext(), durationColor)}, selectColor, offsetColor, backgroundColor);
    }

    /**
     * 颜色
     * @param durationColors 录制时长的颜色值，多个时沿进度条渐变
     * @param selectColor 选中片段的颜色资源id（此进度条不做选中）
     * @param offsetColor 片段分隔和最短时长标记的颜色资源id
     * @param backgroundColor 背景的颜色资源id
     */
    public void setColor(int[] durationColors, int selectColor, int offsetColor, int backgroundColor) {
        mDurationColors = durationColors;
        mOffsetPaint.setColor(ContextCompat.getColor(getContext(), offsetColor));
        mBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor);
        updateDurationPaint();
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
        invalidate();
    }

    /**
     * 正在录制的片段时长(ms)
     */
    public void setDuration(int duration) {
        mCurrentDuration = duration;
        invalidate();
    }

    /**
     * 当前片段录完
     */
    public void clipComplete() {
        mClipDurations.add(mCurrentDuration);
        mCurrentDuration = 0;
        invalidate();
    }

    /**
     * 删除最后一个片段
     */
    public void deleteLast() {
        if (!mClipDurations.isEmpty()) {
            // Only finished clips are removed; the duration of the clip in progress is left as is.
            mClipDurations.remove(mClipDurations.size() - 1);
        }
        invalidate();
    }

    /**
     * 删除全部片段
     */
    public void deleteAll() {
        mClipDurations.clear();
        mCurrentDuration = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view width, so it must be rebuilt whenever the width changes.
        updateDurationPaint();
    }

    private void updateDurationPaint() {
        if (mDurationColors == null || mDurationColors.length == 0) {
            return;
        }
        // Before layout the width is 0 and no gradient can be built, so the first color is used as
        // a solid fill until onSizeChanged runs.
        if (mDurationColors.length == 1 || getWidth() == 0) {
            mDurationPaint.setShader(null);
            mDurationPaint.setColor(mDurationColors[0]);
        } else {
            // The gradient covers the whole bar, so a segment's color depends on where it sits,
            // not on which clip it is.
            mDurationPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, mDurationColors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackgroundColor != 0) {
            canvas.drawColor(mBackgroundColor);
        }
        if (mMaxDuration <= 0 || mDurationColors == null) {
            return;
        }
        // Example: a view 1000 px wide with a max of 15000 ms gives about 0.067 px per ms.
        float unit = getWidth() / (float) mMaxDuration;
        // This works out to width / 400, never below 1 px; in the example above it is 2.5 px.
        float offsetWidth = Math.max(1, mMaxDuration / 400f * unit);
        int height = getHeight();
        int total = 0;
        for (int duration : mClipDurations) {
            float end = (total + duration) * unit;
            canvas.drawRect(total * unit, 0, end, height, mDurationPaint);
            // Each finished clip ends with a divider drawn inside its own end. In the example, a
            // 3000 ms clip fills 0 to 200 px, with the divider from 197.5 to 200.
            canvas.drawRect(end - offsetWidth, 0, end, height, mOffsetPaint);
            total += duration;
        }
        if (mCurrentDuration > 0) {
            canvas.drawRect(total * unit, 0, (total + mCurrentDuration) * unit, height, mDurationPaint);
        }
        // The minimum-length marker shows only while the recorded total is below the minimum. With
        // a minimum of 3000 ms it sits at 200 px and disappears once the total reaches 3000.
        if (total + mCurrentDuration < mMinDuration) {
            float x = mMinDuration * unit;
            canvas.drawRect(x, 0, x + offsetWidth, height, mOffsetPaint);
        }
    }
}
