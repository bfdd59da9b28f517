/*
 * Builds one full-screen guide image page and detects a leftward swipe on it. The touch listener
 * records where the finger went down. When the gesture ends with up or cancel, it reports this
 * page's position if the finger moved left by more than the touch slop. Right swipes and shorter
 * moves report nothing.
 */
package cn.calsaza.uikit.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.GlideUtils;

/**
 * 一页引导图；向左滑动时通知所在位置（最后一页向左滑即进入主页）
 */
public class GuidePresenter {
    private final Context mContext;
    private final String mImgUrl;
    private final int mPosition;
    private final int mTouchSlop;
    private OnSlideListener mListener;
    private float mDownX;

    public GuidePresenter(Context context, String imgUrl, int position) {
        this.mContext = context;
        this.mImgUrl = imgUrl;
        this.mPosition = position;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public View getView(@Nullable ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.load(mContext, mImgUrl, imageView);
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    // Consuming DOWN is what keeps the later events of the gesture coming here;
                    // without it UP and CANCEL would not arrive.
                    return true;
                // 横向拖动由 ViewPager 接管，子 View 在拖动处收到 CANCEL
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // For example, with a slop of 16 px, down at 300 and release at 250 gives 50,
                    // which is over 16 and reports. Release at 290 gives 10 and does not. A right
                    // swipe gives a negative difference.
                    if (mDownX - event.getX() > mTouchSlop && mListener != null) {
                        mListener.onSlide(mPosition);
                    }
                    return true;
                default:
                    return true;
            }
        });
        return imageView;
    }

    public interface OnSlideListener {
        void onSlide(int position);
    }
}
