/*
 * Runs a bottom bar of three mode labels (photo, short record, long record) held in a horizontally
 * scrolling container. Tapping a label animates the container by the distance between the old and
 * new label centres, tells the scroller which index is selected and reports the old and new mode
 * constants to an optional listener. The index-keyed map and currentIndex are the shared state:
 * moving writes them, and the visibility helpers read them to hide or reveal labels.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.calsaza.uikit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SVBottomCaptureView extends LinearLayout {
    private final String TAG = SVBottomCaptureView.class.getSimpleName();

    public static final int TYPE_CAPTURE = 10;
    public static final int TYPE_RECORD_SHORT = 11;
    public static final int TYPE_RECORD_LONG = 12;

    @IntDef({TYPE_CAPTURE, TYPE_RECORD_SHORT, TYPE_RECORD_LONG})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface CaptureType {
    }

    private SVCaptureScroller captureScroller;
    private TextView captureTV, capture15TV, capture60TV;

    /**
     * Keys 0 to 2 give each label's position, and moveToPosition uses the same index as the
     * scroller's child index when it measures widths.
     */
    private SparseArray<CaptureView> captureTypeMap = new SparseArray<>();
    /**
     * Starts at 0, the photo label, and only moveToPosition changes it.
     */
    private int currentIndex = 0;

    private Context context;

    public SVBottomCaptureView(Context context) {
        this(context, null);
    }

    public SVBottomCaptureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVBottomCaptureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sv_bottom_capture, this);

        captureScroller = view.findViewById(R.id.camera_scroller);

        captureTV = view.findViewById(R.id.tv_capture);
        captureTypeMap.put(0, new CaptureView(TYPE_CAPTURE, captureTV));
        captureTV.setOnClickListener(v -> moveToPosition(0));
        capture15TV = view.findViewById(R.id.tv_capture_15);
        captureTypeMap.put(1, new CaptureView(TYPE_RECORD_SHORT, capture15TV));
        capture15TV.setOnClickListener(v -> moveToPosition(1));
        capture60TV = view.findViewById(R.id.tv_capture_60);
        captureTypeMap.put(2, new CaptureView(TYPE_RECORD_LONG, capture60TV));
        capture60TV.setOnClickListener(v -> moveToPosition(2));
    }

    /**
     * Returns early when the target is already selected, so the listener is not called and no
     * scroll starts.
     */
    private void moveToPosition(int to) {
        if (currentIndex == to) {
            return;
        }
        // For each step between neighbours the distance is half their summed widths, which is the
        // centre-to-centre gap when children sit edge to edge. For example, going from 0 to 2 with
        // widths 100, 120 and 140 gives (100+120)+(120+140)=480.
        int moveWidth = 0;
        if (currentIndex > to) {
            for (int i = currentIndex; i > to; i--) {
                moveWidth += captureScroller.getChildAt(i).getWidth() + captureScroller.getChildAt(i - 1).getWidth();
            }
            // Halving once after summing rounds only once; 480 gives 240, and an odd sum such as
            // 233 gives 116.5, which rounds to 117.
            int dx = Math.round(moveWidth / 2F);
            // Moving back to an earlier label needs a negative dx, which lowers scrollX; the
            // invalidate call below asks for a redraw so the scroll can be drawn.
            captureScroller.mScroller.startScroll(captureScroller.getScrollX(), 0, -dx, 0, captureScroller.duration);
        } else {
            for (int i = currentIndex; i < to; i++) {
                moveWidth += captureScroller.getChildAt(i).getWidth() + captureScroller.getChildAt(i + 1).getWidth();
            }
            int dx = Math.round(moveWidth / 2F);
            captureScroller.mScroller.startScroll(captureScroller.getScrollX(), 0, dx, 0, captureScroller.duration);
        }

        // Runs before currentIndex is updated, so fromView still holds the previous mode.
        if (onCaptureTypeChangeListener != null) {
            CaptureView fromView = captureTypeMap.get(currentIndex);
            CaptureView toView = captureTypeMap.get(to);
            onCaptureTypeChangeListener.onCaptureTypeChange(fromView.getCaptureType(), toView.getCaptureType());
        }
        currentIndex = to;
        captureScroller.setSelectedIndex(to);
        captureScroller.invalidate();
    }

    public interface OnCaptureTypeChangeListener {
        void onCaptureTypeChange(int srcType, int destType);
    }

    private OnCaptureTypeChangeListener onCaptureTypeChangeListener;

    public void setOnCaptureTypeChangeListener(OnCaptureTypeChangeListener onCaptureTypeChangeListener) {
        this.onCaptureTypeChangeListener = onCaptureTypeChangeListener;
    }

    /**
     * INVISIBLE keeps each label's space in the layout, so the widths that moveToPosition sums
     * stay the same while labels are hidden.
     */
    public void hideUnselectedView() {
        for (int i = 0; i < captureTypeMap.size(); i++) {
            CaptureView captureView = captureTypeMap.get(i);
            if (i == currentIndex) {
                captureView.getView().setVisibility(View.VISIBLE);
            } else {
                captureView.getView().setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showUnselectedView() {
        for (int i = 0; i < captureTypeMap.size(); i++) {
            CaptureView captureView = captureTypeMap.get(i);
            captureView.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the two recording labels; the selected index and scroll position are left
     * unchanged.
     */
    public void hideVideoTypeView() {
        capture15TV.setVisibility(View.INVISIBLE);
        capture60TV.setVisibility(View.INVISIBLE);
    }

    /**
     * A disabled label no longer fires its click listener. The move is posted so it runs after the
     * current layout pass, when the widths it sums have been measured; it selects the short-record
     * label and notifies the listener.
     */
    public void hidePhotoTypeView() {
        captureTV.setVisibility(View.INVISIBLE);
        captureTV.setEnabled(false);
        post(() -> moveToPosition(1));
    }

    public void showVideoTypeView() {
        capture15TV.setVisibility(View.VISIBLE);
        capture60TV.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs one of the mode constants with the label that shows it.
     */
    class CaptureView {
        int captureType;
        TextView view;

        public CaptureView(int captureType, TextView view) {
            this.captureType = captureType;
            this.view = view;
        }

        public int getCaptureType() {
            return captureType;
        }

        public void setCaptureType(int captureType) {
            this.captureType = captureType;
        }

        public TextView getView() {
            return view;
        }

        public void setView(TextView view) {
            this.view = view;
        }
    }
}
