/*
 * A FrameLayout that inflates a layout holding one image and swaps that image's drawable to show a
 * recording hint, making itself visible. The too-short hint hides itself after 500 ms, while the
 * two cancel hints stay until hide is called.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.R;

/**
 * 录音提示控件
 */

public class RecordHintView extends FrameLayout {

    private Context mContext;
    private ImageView mRecordHintIV;

    public RecordHintView(@NonNull Context context) {
        this(context, null);
    }

    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so the layout is inflated once whichever constructor
     * is used.
     */
    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Because this view is passed as root, the content is attached as children and the
        // returned view is this, so the lookup searches those children.
        View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.view_record_hint, this);
        mRecordHintIV = contentLayout.findViewById(R.id.iv_record_hint);
    }


    public void showLoosenCancel() {
        mRecordHintIV.setImageResource(R.drawable.img_voice_loosen_fingers_hint);
        setVisibility(VISIBLE);
    }

    public void showSlideCancel() {
        mRecordHintIV.setImageResource(R.drawable.img_voice_slide_top_hint);
        setVisibility(VISIBLE);
    }

    public void showRecordTooShort() {
        mRecordHintIV.setImageResource(R.drawable.img_voice_too_short_hint);
        setVisibility(VISIBLE);
        // Hide is posted on this view's queue and runs 500 ms later.
        postDelayed(this::hide, 500);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
