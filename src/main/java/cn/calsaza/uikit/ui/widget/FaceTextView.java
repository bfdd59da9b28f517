/*
 * Shows mixed text and face images in an AppCompatEditText subclass. setMixedText clears the
 * content, splits the input on "△" and inserts each segment that names a registered face as a 22dp
 * square ImageSpan over the name, and every other segment as plain text. Unlike FaceEditText, it
 * does not request focus, watch keys or convert text for posting.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

/**
 * 显示文本与表情混排的内容
 */
public class FaceTextView extends AppCompatEditText {

    private int faceHeight;
    /**
     * Faces are drawn square, with both sides set to 22dp in the constructor.
     */
    private int faceWidth;

    public FaceTextView(Context context) {
        this(context, null);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        faceWidth = DensityUtil.dip2px(context, 22);
        faceHeight = faceWidth;
    }

    /**
     * 插入图片
     */
    private void insertFace(Face face) {
        int faceRes = face.getFaceResId();
        String insertText = face.getName();
        SpannableString spannableString = new SpannableString(insertText);
        Drawable drawable = getResources().getDrawable(faceRes);
        drawable.setBounds(0, 0, faceWidth, faceHeight);
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, insertText
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = getSelectionStart();
        Editable edit = getEditableText();
        if (index < 0 || index >= edit.length()) {
            edit.append(spannableString);
        } else {
            edit.insert(index, spannableString);
        }
    }

    /**
     * 插入文本
     */
    private void insertText(String content) {
        Editable editable = getEditableText();
        editable.insert(getSelectionStart(), content);
    }

    /**
     * 设置显示的文本
     */
    public void setMixedText(String text) {
        // Clearing first makes each call replace the shown content instead of adding to it.
        setText("");
        String[] strs = text.split("△");
        // 这里对传递进来要显示的文本进行分割，分割为文本和表情
        for (String str : strs) {
            String faceName = str;
            Face face = FaceManager.getInstance().getFaceResIdByName(faceName);
            if (face == null) {
                // Segments from split are never null, so this branch only sees empty segments;
                // inserting an empty string leaves the text unchanged.
                if (str == null || TextUtils.isEmpty(str)) {
                    insertText("");
                } else {
                    /*不是表情处理*/
                    insertText(faceName);
                }
            } else {
                /*是表情处理*/
                insertFace(face);
            }
        }
    }
}
