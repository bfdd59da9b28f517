/*
 * An edit field for composing posts that mixes plain text and face images. Each face is inserted
 * as its name text covered by a 22dp square ImageSpan, so the Editable keeps the name while the
 * image is shown. setMixedText rebuilds content from a string whose text and face names are
 * separated by "△". getPostText turns line breaks into "<br />" and strips the separator. A key
 * listener posts an EventOnPostEditIsEmpty event on the EventBus once delete has been pressed
 * twice on an empty field.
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
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

public class FaceEditText extends AppCompatEditText {
    public static final String TAG = FaceEditText.class.getName();
    public static final String ENTER = "<br />";
    private int faceHeight;
    private int faceWidth;
    private Context context;
    /**
     * Counts delete key events seen while the field is empty; it is never reset, and the event
     * fires only when the count equals exactly 2, so it fires at most once per instance.
     */
    private int mEmptyTime = 0;
    private StringBuilder mBuilder = new StringBuilder();

    public FaceEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        faceHeight = faceWidth = DensityUtil.dip2px(context, 22);
        setOnKeyListener((v, keyCode, event) -> {
            // The action is not checked, so a key-down and a key-up for one delete press each
            // raise the count.
            if (keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(getText().toString())) {
                mEmptyTime++;
                if (mEmptyTime == 2) {
                    EventBus.getDefault().post(new EventOnPostEditIsEmpty());
                }
            }
            // Returning false leaves the key unconsumed, so the normal delete handling still runs.
            return false;
        });
    }

    /**
     * 插入图片
     */
    public void insertFace(Face face) {
        int faceRes = face.getFaceResId();
        String insertText = face.getName();
        SpannableString spannableString = new SpannableString(insertText);
        Drawable drawable = getResources().getDrawable(faceRes);
        drawable.setBounds(0, 0, faceWidth, faceHeight);
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, insertText
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = getSelectionStart();
        Editable edit = getEditableText();
        // A selection start of -1 or one at or past the end appends the face; otherwise it goes in
        // at the cursor. At index equal to the length, appending and inserting give the same
        // result.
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
     * 设置输入的文本
     */
    public void setMixedText(String text) {
        // The field takes focus first, and each segment is inserted at the current selection
        // start. For "hi△X△there", where X is a registered face name, this inserts the text "hi",
        // then face X, then the text "there".
        requestFocus();
        String[] strs = text.split("△");
        // 这里对传递进来要显示的文本进行分割，分割为文本和表情
        for (String str : strs) {
            String faceName = str;
            Face face = FaceManager.getInstance().getFaceResIdByName(faceName);
            // Segments that are not face names, including empty ones produced by adjacent
            // separators, are inserted as plain text.
            if (face == null) {
                /*不是表情处理*/
                insertText(faceName);
            } else {
                /*是表情处理*/
                insertFace(face);
            }
        }
    }

    public String getPostText() {
        String content = getText().toString();
        // The builder is reused across calls, so it is cleared first to avoid returning the
        // previous result's text.
        mBuilder.delete(0, mBuilder.length());
        if (content.contains("\n")) {
            Logger.i(TAG + ", 包含换行符，开始替换.....");
            // Each line gets a trailing "<br />", so "a\nb" becomes "a<br />b<br />". Trailing
            // empty lines are dropped by split, so "a\n" gives only "a<br />".
            for (String c : content.split("\n")) {
                mBuilder.append(c)
                        .append(ENTER);
            }
        } else {
            mBuilder.append(content);
        }
        Logger.i(TAG + ", afterTextChanged:" + mBuilder.toString() + "  length=" + mBuilder.length());
        // Face spans keep their names in the text, so the result carries face names with every "△"
        // removed.
        return mBuilder.toString().replace("△", "");
    }
}
