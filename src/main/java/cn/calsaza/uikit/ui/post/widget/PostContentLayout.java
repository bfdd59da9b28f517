/*
 * Builds a post body as a vertical run of text editors, with pictures, voice recordings, local
 * videos and linked videos placed between them. Every child's integer tag is both its key in
 * mViewMap and its child index, and the loops expect keys to run contiguously from 1 to the map
 * size. An insert splits the focused editor at its cursor and shifts later entries up by two. It
 * then adds the media view after the split editor and a new editor holding the cut-off text after
 * that. Deleting a media view shifts later entries down by one or two, depending on whether the
 * editor after it holds text.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.calsaza.R;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.widget.FaceEditText;

import cn.calsaza.function.util.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// 文章正文布局（可插入图片、视频、网络视频、文字、语音）
public class PostContentLayout extends LinearLayout {
    private static final String TAG = "PostContentLayout";

    private Context mContext;

    // 插入到布局中的顺序（viewTag, view）
    private TreeMap<Integer, View> mViewMap;

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this layout's
     * bookkeeping.
     */
    public TreeMap<Integer, View> getViewMap() {
        return mViewMap;
    }

    public PostContentLayout(Context context) {
        super(context);
        init(context);
    }

    public PostContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Holds the text cut off after the cursor by setSelectionFrontText until setSelectionEndText
     * puts it into the new editor. It is only overwritten when a split succeeds, so after an early
     * return the previous value (null before any split) is what gets inserted.
     */
    private String mEndText;

    public PostContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only PostRecordLayout entries get a teardown call; the other views are left as they are.
     */
    public void onDestroy() {
        for (Map.Entry<Integer, View> entry : mViewMap.entrySet()) {
            View view = entry.getValue();
            if (view instanceof PostRecordLayout) {
                PostRecordLayout recordLayout = (PostRecordLayout) view;
                recordLayout.onDestroy();
            }
        }
    }

    private final static int MARGIN_CONTROLS_DP = 10;
    /**
     * Holds 10 dp converted to pixels once in init, used as the top margin of each inserted
     * editor.
     */
    private int mControlsMarginPX;

    private void init(Context context) {
        mContext = context;

        // 初始化变量
        mViewMap = new TreeMap<>();

        mControlsMarginPX = DensityUtil.dp2px(mContext, MARGIN_CONTROLS_DP);
    }

    // 1. 插入图片
    public void insertPicture(FaceView faceView, Bitmap pictureBitmap, final int viewTag, String link) {
        // 截取光标前后的文本
        setSelectionFrontText();

        PostPictureLayout pictureLayout = new PostPictureLayout(mContext);
        // 图片对应的链接
        pictureLayout.setPostUrl(link);

        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        pictureLayout.setPictureBitmap(mContext, pictureBitmap);
        // The tag is read when delete is tapped rather than captured now, so the position stays
        // correct after later shifts renumber this view.
        pictureLayout.setDeletePictureClickListener(v -> {
            // 删除布局
            removeLayout((int) pictureLayout.getTag());
        });
        // Example with keys 1 to 3 (text, picture, text) and the cursor in key 1: viewTag 1 gives
        // pictureTag 2, and keys 2 and 3 move to 4 and 5. The picture then lands at 2, and the
        // cut-off text gets a new editor at 3.
        final int pictureTag = viewTag + 1;
        // 后面还有控件时，先后移它们的位置
        if (viewTag < mViewMap.size()) {
            // Shifts by two to make room for both this view and the editor that follows it. When
            // viewTag is not below the size, the insert is at the end and nothing moves.
            changeInsertControlsPosition(pictureTag);
        }
        // The tag doubles as the child index, which keeps the map key and the position in this
        // layout aligned.
        addView(pictureLayout, pictureTag, pictureParams);
        setTagAndAddToViewTable(pictureLayout, pictureTag);
        // 设置光标位置, 并插入文本
        setSelectionEndText(faceView, pictureTag);
    }

    // 2. 插入文本
    private void insertText(FaceView faceView, String remainText, final int viewTag) {
        // Called only after a media view was added at viewTag, so textTag places the editor
        // directly behind it.
        FaceEditText faceEditText = new FaceEditText(mContext);

        final int textTag = viewTag + 1;

        Log.e(TAG, "插入文本");
        // Added without params, so LinearLayout supplies its own default LayoutParams. That is why
        // the cast below succeeds and topMargin can be set after adding.
        addView(faceEditText, textTag);
        faceView.setHideToggle(faceEditText);
        faceEditText.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark));
        faceEditText.setCursorVisible(true);
        faceEditText.setMinLines(1);
        faceEditText.setPadding(0, 8, 0, 8);
        faceEditText.setBackgroundResource(0);

        LayoutParams layoutParams = (LayoutParams) faceEditText.getLayoutParams();
        // 设置文字间距
        layoutParams.topMargin = mControlsMarginPX;
        faceEditText.setFocusable(true);
        faceEditText.setFocusableInTouchMode(true);
        // Taking focus makes this editor the one the next insert splits, since
        // setSelectionFrontText works on findFocus().
        faceEditText.requestFocus();
        setTagAndAddToViewTable(faceEditText, textTag);
        faceEditText.setMixedText(remainText);
        // 通过反射修改光标样式
        setCursorDrawableColor(faceEditText);

        // Logs every map entry from key 1 to the size as a trace of the current order.
        for (int i = 1; i <= mViewMap.size(); ++i) {
            View view = mViewMap.get(i);
            Log.e(TAG, "key=" + i + ", tag=" + view.getTag() + ", name=" + view.getClass().getSimpleName());
        }
    }

    // 3. 插入录音
    public void insertRecord(FaceView faceView, int recordDuration, String mCurrentRecordFile, final int viewTag, String link) {
        // 截取光标前后的文本
        setSelectionFrontText();

        PostRecordLayout recordLayout = new PostRecordLayout(mContext);
        // 语音对应的链接
        recordLayout.setPostUrl(link);

        RelativeLayout.LayoutParams recordParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recordLayout.setRecordTime(recordDuration);
        recordLayout.setRecordPath(mCurrentRecordFile);
        // Besides removing the views, the delete button also removes the recording file and calls
        // onDestroy on this layout.
        recordLayout.setDeletePictureClickListener(v -> {
            // 删除布局，并删除录音文件
            removeLayout((int) recordLayout.getTag());
            recordLayout.deleteRecord();
            recordLayout.onDestroy();
        });
        final int recordTag = viewTag + 1;
        // 后面还有控件时，先后移它们的位置
        if (viewTag < mViewMap.size()) {
            changeInsertControlsPosition(recordTag);
        }
        addView(recordLayout, recordTag, recordParams);
        setTagAndAddToViewTable(recordLayout, recordTag);
        // 设置光标位置, 并插入文本
        setSelectionEndText(faceView, recordTag);
    }

    // 4. 插入视频
    public void insertVideo(Activity activity, FaceView faceView, String videoPath, Bitmap videoImage, final int viewTag, String link) {
        // 截取光标前后的文本
        setSelectionFrontText();

        // Built with the Activity passed in rather than with mContext.
        PostVideoLayout videoLayout = new PostVideoLayout(activity);
        // 视频对应的链接
        videoLayout.setPostUrl(link);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoLayout.setVideoPath(videoPath);
        videoLayout.setVideoImage(videoImage);
        videoLayout.setOnDeleteVideoListener(v -> {
            removeLayout((int) videoLayout.getTag());
            // 销毁视频控件，停止播放
            videoLayout.dismissVideo();
        });
        final int videoTag = viewTag + 1;
        // 后面还有控件时，先后移它们的位置
        if (viewTag < mViewMap.size()) {
            changeInsertControlsPosition(videoTag);
        }

        addView(videoLayout, videoTag, videoParams);
        setTagAndAddToViewTable(videoLayout, videoTag);
        // 设置光标位置, 并插入文本
        setSelectionEndText(faceView, videoTag);
    }

    // 5. 插入网络视频
    public void insertLinkVideo(FaceView faceView, String linkVideoLink, final int viewTag) {
        // 截取光标前后的文本
        setSelectionFrontText();

        // A linked video gets no post link, and deleting it only removes the views.
        PostLinkVideoLayout linkVideoLayout = new PostLinkVideoLayout(mContext);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linkVideoLayout.setVideoLink(linkVideoLink);
        linkVideoLayout.setOnDeleteVideoListener(v -> {
            removeLayout((int) linkVideoLayout.getTag());
        });
        final int videoTag = viewTag + 1;
        // 后面还有控件时，先后移它们的位置
        if (viewTag < mViewMap.size()) {
            changeInsertControlsPosition(videoTag);
        }

        addView(linkVideoLayout, videoTag, videoParams);
        setTagAndAddToViewTable(linkVideoLayout, videoTag);
        // 设置光标位置, 并插入文本
        setSelectionEndText(faceView, videoTag);
    }

    // 查找选中的指针在哪个View中，然后插入文本
    private void findSelectionPositionAndInsertText(FaceView faceView, int insertTag) {
        View view = findFocus();
        if (view.getTag() == null) {
            return;
        }

        Integer viewTag = (Integer) view.getTag();
        if (viewTag == null) {
            return;
        }

        EditText faceEditText = (EditText) mViewMap.get(viewTag);
        int selectionStart = faceEditText.getSelectionStart();

        // 剪切出后半部分的文本
        mEndText = faceEditText.getText().toString().substring(selectionStart);
        Log.e(TAG, "end part=" + mEndText);

        // 删除视图1后半部分的文本
        faceEditText.setText(faceEditText.getText().subSequence(0, selectionStart));
        // 将光标定位到指定位置
        faceEditText.setSelection(faceEditText.getText().toString().length());

        insertText(faceView, mEndText, insertTag);
    }

    // 保留光标前的文字，光标后的文字暂存到 mEndText
    private void setSelectionFrontText() {
        // Returns early without touching mEndText when nothing inside this layout has focus or the
        // focused view has no tag.
        View view = findFocus();
        if (view == null) {
            return;
        }

        Integer viewTag = (Integer) view.getTag();
        if (viewTag == null) {
            return;
        }

        EditText faceEditText = (EditText) mViewMap.get(viewTag);
        // The focused view must be an editor registered in mViewMap under its tag. For "hello
        // world" with the cursor at 5, mEndText becomes " world", and the editor keeps "hello"
        // with the cursor at its end.
        int selectionStart = faceEditText.getSelectionStart();

        // 剪切出后半部分的文本
        mEndText = faceEditText.getText().toString().substring(selectionStart);
        Log.e(TAG, "end part=" + mEndText);

        // 删除视图1后半部分的文本
        faceEditText.setText(faceEditText.getText().subSequence(0, selectionStart));
        // 将光标定位到指定位置
        faceEditText.setSelection(faceEditText.getText().toString().length());
    }

    // 在插入图片、视频等后面紧跟着输入文本
    private void setSelectionEndText(FaceView faceView, int textTag) {
        insertText(faceView, mEndText, textTag);
    }

    // 利用反射修改光标样式
    private void setCursorDrawableColor(EditText editText) {
        try {
            // Writes the private TextView field that holds the cursor drawable resource. Any
            // failure, such as the field not existing, is logged and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.cursor_style);// 这里的第一个引用要修改的属性对应的类的实例对象，第二个引用传入的值
        } catch (Exception e) {
            Log.e(TAG, "setCursorDrawableColor, Error:" + e.toString());
        }
    }

    // 重新定义位置（插入），直至末尾
    private void changeInsertControlsPosition(final int startTag) {
        // Example with keys 1 to 5 and startTag 3: the views at 3, 4 and 5 get tags 5, 6 and 7,
        // keys 3 to 5 are removed, and the views are re-added under 5, 6 and 7. This leaves 3 and
        // 4 free for the caller. The views are collected first so the removals do not disturb the
        // reads.
        int viewMapSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = startTag; i <= viewMapSize; ++i) {
            View view = mViewMap.get(i);
            // 重设View的tag
            view.setTag(i + 2);
            viewList.add(view);
        }

        // 删除在views中原有位置的View，切记不能遍历的时候删除
        for (int i = startTag; i <= viewMapSize; ++i) {
            mViewMap.remove(i);
        }

        // 重新布置MAP中的View
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(startTag + 2 + i, viewList.get(i));
        }
    }

    // 重新定义位置（删除），直至末尾
    private void changeDeleteControlsPositionWithTextEmpty(final int deletedTagWithTextEmpty) {
        // Closes a two-slot gap at the deleted tag and the slot after it. Example with keys 1 to 5
        // and tag 2: the views at 4 and 5 are retagged 2 and 3, keys 2 to 5 are removed, and the
        // two views are put back under 2 and 3.
        int viewMapSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = deletedTagWithTextEmpty + 2; i <= viewMapSize; ++i) {
            View view = mViewMap.get(i);
            // 重设View的tag
            view.setTag(i - 2);
            viewList.add(view);
        }

        // 删除在views中原有位置的View，切记不能遍历的时候删除
        for (int i = deletedTagWithTextEmpty; i <= viewMapSize; ++i) {
            mViewMap.remove(i);
        }

        // 重新布置MAP中的View
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(deletedTagWithTextEmpty + i, viewList.get(i));
        }
    }

    // 重新定义位置（删除），直至末尾
    private void changeDeleteControlsPositionWithTextExist(final int deletedTagWithTextExist) {
        // Closes a one-slot gap. With keys 1 to 5 and tag 2, the views at 3, 4 and 5 become 2, 3
        // and 4, and key 5 is dropped.
        int viewMapSize = mViewMap.size();
        List<View> viewList = new ArrayList<>();
        for (int i = deletedTagWithTextExist + 1; i <= viewMapSize; ++i) {
            View view = mViewMap.get(i);
            // 重设View的tag
            view.setTag(i - 1);
            viewList.add(view);
        }

        // 删除在views中原有位置的View，切记不能遍历的时候删除
        for (int i = deletedTagWithTextExist; i <= viewMapSize; ++i) {
            mViewMap.remove(i);
        }

        // 重新布置MAP中的View
        for (int i = 0; i < viewList.size(); ++i) {
            mViewMap.put(deletedTagWithTextExist + i, viewList.get(i));
        }
    }

    /**
     * A view put under a key already in use replaces the earlier entry in the map.
     */
    public void setTagAndAddToViewTable(View view, int tag) {
        // 设置View的tag
        view.setTag(tag);
        // 将View添加到Map对象中
        mViewMap.put(tag, view);
    }

    // 删除布局
    private void removeLayout(int layoutTag) {
        // Every media insert places an editor directly after the media, so the entry at layoutTag
        // + 1 must be that editor.
        EditText faceEditText = (EditText) mViewMap.get(layoutTag + 1);
        // 后面的文本框不为空时只删除该布局，为空时一并删除
        if (!TextUtils.isEmpty(faceEditText.getText().toString())) {
            // 仅删除一个View(PostPictureLayout, PostRecordLayout, PostVideoLayout)
            Log.e(TAG, "text=" + faceEditText.getText().toString());

            // Non-empty following text is kept: only the media view goes, and later entries move
            // down by one.
            changeDeleteControlsPositionWithTextExist(layoutTag);
            // The map is renumbered before the child is removed. removeViewsInLayout does not
            // request a new layout itself, which is why the call that follows is needed.
            removeViewsInLayout(layoutTag, 1);
            requestLayout();
            return;
        }

        // 重排EditView的位置
        changeDeleteControlsPositionWithTextEmpty(layoutTag);

        // 连同后面的文本框一起删除
        removeViewsInLayout(layoutTag, 2);
        // The media view and its empty editor were both removed starting at index layoutTag, so a
        // layout pass is requested to show the change.
        requestLayout();
    }

    // 删除多余的文章编辑器
    public void removePostEditText(int deletedEditTextIndex) {
        // Removes the editor at the given index and shifts later entries down by one, the same
        // bookkeeping as deleting a media view whose following text is kept.
        changeDeleteControlsPositionWithTextExist(deletedEditTextIndex);
        removeViewsInLayout(deletedEditTextIndex, 1);
        requestLayout();
    }
}
