/*
 * Shows an image with an optional tag in one corner: the constructor inflates a layout into this
 * FrameLayout and finds the image view and the tag view. Each public refresh method first loads
 * the image through FrescoUtils, either plain or with corner radii. It then passes the tag flag
 * and a corner code to refreshAdvTag, which either hides the tag or moves it into the chosen
 * corner with a 5 dp inset.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view with an optional advertising tag in one of its corners
 */

public class AdvDraweeViewLayout extends FrameLayout {

    private final String TAG = AdvDraweeViewLayout.class.getSimpleName();

    private Context context;

    private SimpleDraweeView advIV;
    private ImageView advTagIV;

    public AdvDraweeViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdvDraweeViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvDraweeViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_adv_drawee_view, this);

        advIV = rootView.findViewById(R.id.iv_adv);
        advTagIV = rootView.findViewById(R.id.iv_adv_tag);
    }

    /**
     * Uses one radius for all four corners, then updates the tag the same way as the per-corner
     * overload.
     */
    public void refreshRoundAdv(String imgUrl, float radius, boolean isShowAdvTag, int advTagPos) {
        FrescoUtils.loadRoundImage(context, imgUrl, radius, radius, radius, radius, advIV);
        refreshAdvTag(isShowAdvTag, advTagPos);
    }

    /**
     * Radii go to FrescoUtils clockwise, starting at top left.
     */
    public void refreshRoundAdv(String imgUrl, float topLeftRadius, float topRightRadius,
                           float bottomRightRadius, float bottomLeftRadius, boolean isShowAdvTag, int advTagPos) {
        FrescoUtils.loadRoundImage(context, imgUrl, topLeftRadius, topRightRadius,
                bottomRightRadius, bottomLeftRadius, advIV);
        refreshAdvTag(isShowAdvTag, advTagPos);
    }

    /**
     * Loads the image without rounding, then updates the tag.
     */
    public void refreshAdv(String imgUrl, boolean isShowAdvTag, int advTagPos) {
        FrescoUtils.loadImage(imgUrl, advIV);
        refreshAdvTag(isShowAdvTag, advTagPos);
    }

    /**
     * Corner codes are 0 top start, 1 top end, 2 bottom start and 3 bottom end; any other code
     * hides the tag, just as isShowAdvTag false does.
     */
    private void refreshAdvTag(boolean isShowAdvTag, int advTagPos) {
        //更新广告角标
        if (!isShowAdvTag) {
            advTagIV.setVisibility(View.GONE);
        } else {
            // The cast needs the tag view's params to be the FrameLayout LayoutParams type this
            // class inherits.
            LayoutParams advTagLp = (LayoutParams) advTagIV.getLayoutParams();
            // A single 5 dp inset serves every corner, applied only on the two edges that meet the
            // chosen corner.
            int dp5 = DensityUtil.dip2px(context, 5);
            switch (advTagPos) {
                case 0:
                    advTagLp.gravity = Gravity.START | Gravity.TOP;
                    advTagLp.setMargins(dp5, dp5, 0, 0);
                    // The changed params are set back on the view so it lays out again with the
                    // new gravity and margins.
                    advTagIV.setLayoutParams(advTagLp);
                    break;
                case 1:
                    advTagLp.gravity = Gravity.END | Gravity.TOP;
                    advTagLp.setMargins(0, dp5, dp5, 0);
                    advTagIV.setLayoutParams(advTagLp);
                    break;
                case 2:
                    advTagLp.gravity = Gravity.START | Gravity.BOTTOM;
                    advTagLp.setMargins(dp5, 0, 0, dp5);
                    advTagIV.setLayoutParams(advTagLp);
                    break;
                case 3:
                    advTagLp.gravity = Gravity.END | Gravity.BOTTOM;
                    advTagLp.setMargins(0, 0, dp5, dp5);
                    advTagIV.setLayoutParams(advTagLp);
                    break;
                default:
                    advTagIV.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
