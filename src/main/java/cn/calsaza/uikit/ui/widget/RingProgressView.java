/*
 * Draws a circular progress ring: a full background circle, then an arc starting at the top whose
 * sweep is progress divided by maxProgress times 360 degrees. Styled attributes supply the stroke
 * width, both colors and both progress values once at construction. onSizeChanged fits the arc
 * bounds into the smaller side of the view, and onDraw reuses one paint, switching its color
 * between the two arcs. updateProgress redraws at once, while setMaxProgress only stores the value
 * until the next redraw.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.calsaza.uikit.R;

/**
 * @Description 圆环进度View
 */
public class RingProgressView extends View {

    private RectF mOval;
    private Paint paint = new Paint();

    /**
     * 画笔的宽度
     */
    private float strokeWidth;
    /**
     * 背景圆环的颜色
     */
    private int strokeBackColor;

    /**
     * 进度条的颜色
     */
    private int progressColor;

    /**
     * 最大进度
     */
    private float maxProgress;

    /**
     * 当前进度
     */
    private float progress;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        // Falls back to 4 pixels when the attribute is absent.
        strokeWidth = typedArray.getDimension(R.styleable.RingProgressView_strokeWidth, 4f);

        strokeBackColor = typedArray.getColor(R.styleable.RingProgressView_strokeBackColor, ContextCompat.getColor(context, R.color.black));
        progressColor = typedArray.getColor(R.styleable.RingProgressView_progressColor, ContextCompat.getColor(context, R.color.color_ffffff));
        maxProgress = typedArray.getFloat(R.styleable.RingProgressView_maxProgress, 100f);
        progress = typedArray.getFloat(R.styleable.RingProgressView_progress, 0f);
        typedArray.recycle();

        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        mOval = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The oval is inset by half the stroke because the stroke is centred on the oval edge,
        // which keeps the whole ring inside the view; with a 200 by 300 view and a stroke of 10,
        // the oval spans 5 to 195 on both axes.
        int size = Math.min(getWidth(), getHeight());
        mOval.left = strokeWidth / 2;
        mOval.top = strokeWidth / 2;
        mOval.right = size - strokeWidth / 2;
        mOval.bottom = size - strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(strokeBackColor);
        // A start angle of -90 is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(mOval, -90, 360, false, paint);
        paint.setColor(progressColor);
        // For example, a progress of 25 out of 100 gives a 90 degree sweep, which is a quarter
        // ring.
        float flash = progress / maxProgress * 360;
        canvas.drawArc(mOval, -90, flash, false, paint);
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int progress) {
        this.maxProgress = progress;
    }
}
