/*
 * Shows a line of text with one icon inline at its start or end. The icon is an image span laid
 * over a four-character placeholder in the editable text. Each setter clears the content, writes
 * the text, then inserts the icon; CenterImageSpan sizes the line and draws the icon centred in
 * it. Touch events are all rejected, so the content changes only through the setters.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 图文混排TextView
 */
public class MixedContentTextView extends AppCompatEditText {

    private Context context;

    public MixedContentTextView(Context context) {
        this(context, null);
    }

    public MixedContentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixedContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 在光标位置插入图片
     */
    private void insertEndDrawable(Drawable bitmap){
        // The span covers characters 0 to 4, the whole placeholder, so those four characters
        // render as the image instead of letters.
        SpannableString spannable = new SpannableString("name");
        // Bounds must be set before the span uses the drawable: getSize returns bounds.right as
        // the width, and draw paints within the bounds.
        bitmap.setBounds(0, 0, bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight());
        spannable.setSpan(new CenterImageSpan(bitmap),0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //在鼠标的光标处添加一个不可编辑的字符串
        int selectionStart = getSelectionStart();
        Editable editable = getEditableText();
        // A negative selection, or one at or past the end of the text, appends the icon after the
        // text.
        if (selectionStart < 0 || selectionStart >= editable.length()) {
            editable.append(spannable);
        } else {
            selectionStart += 2;
            editable.insert(selectionStart, spannable);
        }
    }

    private void insertStartDrawable(Drawable bitmap) {
        SpannableString spannable = new SpannableString("name");
        bitmap.setBounds(0, 0, bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight());
        spannable.setSpan(new CenterImageSpan(bitmap),0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = getEditableText();
        editable.insert(0, spannable);
        // Index 4 is just after the placeholder, so the two spaces separate the icon from the
        // text.
        editable.insert(4, "  ");
    }

    /**
     * 插入文本
     * @param text text
     */
    private void insertText(String text) {
        //在鼠标的光标处插入字符串
        getEditableText().insert(getSelectionStart(), text);
    }

    /**
     * 设置混合文本(末尾插入)
     * @param text text
     */
    public void setEndMixedText(String text, Drawable icon) {
        setText("");
        // The two trailing spaces leave a gap between the text and the icon appended after it.
        insertText(text + "  ");
        if (icon != null) insertEndDrawable(icon);
    }

    /**
     * 设置混合文本(开头插入)
     * @param text text
     */
    public void setStartMixedText(String text, Drawable icon) {
        setText("");
        setText(text);
        if (icon != null) insertStartDrawable(icon);
    }

    class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(@NonNull Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = fm.ascent;
                fm.descent = top;
                fm.bottom = top;
            }
            return rect.right;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            Drawable icon = getDrawable();
            // Centres the icon in the line box. Line top 0, bottom 80 and an icon 60 high give a
            // shift of (80-60)/2+0 = 10.
            int transY = ((bottom - top) - icon.getBounds().bottom) / 2 + top;
            // Saving and restoring the canvas undoes the translate, so later text draws in its own
            // place.
            canvas.save();
            canvas.translate(x, transY);
            icon.draw(canvas);
            canvas.restore();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
         // Returning false drops every touch, so the user cannot focus, scroll or edit the field.
         return false;
    }

}
