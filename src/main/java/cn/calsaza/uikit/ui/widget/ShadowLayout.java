/*
 * FrameLayout that draws a white rounded rectangle with a shadow behind its children. The
 * constructor reads the corner radius, shadow radius, colour and offset from XML, sets the paint's
 * shadow layer, and pads the layout so the shadow fits. onDraw then fills the padded area with the
 * rectangle.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.R;

/**
 * 带阴影的布局: 内容衬白色圆角矩形，四周画阴影，内边距留出阴影的位置
 */
public class ShadowLayout extends FrameLayout {

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShadowRect = new RectF();
    private float mCornerRadius;

    public ShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        mCornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0);
        // The default shadow radius is 4 dp, converted with the screen density; at density 3 that
        // is 12 px.
        float shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 4 * density);
        int shadowColor = typedArray.getColor(R.styleable.ShadowLayout_sl_shadowColor, 0x33000000);
        float dx = typedArray.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
        float dy = typedArray.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
        typedArray.recycle();

        mShadowPaint.setColor(Color.WHITE);
        mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null); // 早期硬件加速不支持图形阴影
        }
        // Padding is the shadow radius plus the size of the offset on each axis, applied to both
        // sides. With radius 12 px and dy 6 px this gives 12 px left and right and 18 px top and
        // bottom. It replaces any padding set in XML.
        int xPadding = (int) (shadowRadius + Math.abs(dx));
        int yPadding = (int) (shadowRadius + Math.abs(dy));
        setPadding(xPadding, yPadding, xPadding, yPadding);
        // FrameLayout skips onDraw by default, so without this the rectangle is never drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first and children are drawn after onDraw, so the rectangle sits
        // between the background and the content.
        super.onDraw(canvas);
        mShadowRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mShadowRect, mCornerRadius, mCornerRadius, mShadowPaint);
    }
}
