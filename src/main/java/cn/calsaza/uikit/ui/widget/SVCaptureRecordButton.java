/*
 * A compound view that inflates one layout holding two alternative button groups, one for still
 * capture and one for recording, and shows only one group at a time. Callers choose a mode with
 * showCaptureButton or showCaptureRecordButton, then play that mode's animation on its outer ring.
 * The recording animation is loaded once and reused, so stopCaptureRecordAnimation cancels the
 * instance animateCaptureRecord started.
 */
package cn.calsaza.uikit.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.uikit.R;

public class SVCaptureRecordButton extends LinearLayout {
    private FrameLayout mCaptureLayout;
    private ImageView mCaptureOutRingIV;
    private FrameLayout mCaptureRecordLayout;
    private ImageView mCaptureRecordOutRingIV;
    private Animation captureRecordAnimation;

    private Context context;

    public SVCaptureRecordButton(Context context) {
        this(context, null);
    }

    public SVCaptureRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, and the context is stored before init because init uses it.
     */
    public SVCaptureRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_sv_capture_record, this);
        mCaptureOutRingIV = view.findViewById(R.id.iv_capture_out);
        mCaptureLayout = view.findViewById(R.id.layout_capture);
        mCaptureRecordOutRingIV = view.findViewById(R.id.iv_capture_record_out);
        mCaptureRecordLayout = view.findViewById(R.id.layout_capture_record);
        captureRecordAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_sv_capture_record_button);
    }

    public void showCaptureButton() {
        mCaptureLayout.setVisibility(View.VISIBLE);
        // GONE, not INVISIBLE, so the hidden group takes no space.
        mCaptureRecordLayout.setVisibility(View.GONE);
    }

    public void showCaptureRecordButton() {
        mCaptureRecordLayout.setVisibility(View.VISIBLE);
        mCaptureLayout.setVisibility(View.GONE);
    }

    public void animateCapture() {
        // A new animator is inflated on each call, so repeated taps each start their own animator
        // on the same ring.
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.animator_sv_capture_photo);
        animator.setTarget(mCaptureOutRingIV);
        animator.start();
    }

    public void animateCaptureRecord() {
        mCaptureRecordOutRingIV.startAnimation(captureRecordAnimation);
    }

    public void stopCaptureRecordAnimation() {
        captureRecordAnimation.cancel();
    }
}
