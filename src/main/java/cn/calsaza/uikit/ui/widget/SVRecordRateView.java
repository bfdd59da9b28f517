/*
 * Offers five speed choices as radio buttons and reports the chosen rate to a listener. One shared
 * check listener maps the checked button's id to a rate and recolours the previously highlighted
 * and newly checked buttons. It then remembers the new button so that the next change can restore
 * that button's colour. refreshText can replace the labels from a site configuration.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class SVRecordRateView extends LinearLayout {
    private RadioButton mQuiteSlowCheck;
    private RadioButton mSlowCheck;
    private RadioButton mStandardCheck;
    private RadioButton mFastCheck;
    private RadioButton mQuiteFastCheck;
    /**
     * Starts at 1.25, the value mapped to check_normal, which is also the button mLastSelectCheck
     * starts from.
     */
    private float mSelectRate = 1.25f;

    private RadioButton mLastSelectCheck;

    /**
     * Public, and also set through setOnSelectRateListener; while it is null, choices change the
     * stored rate without any callback.
     */
    public OnSelectRateListener listener;

    public interface OnSelectRateListener {
        void onSelectRate(float newSpeedRate);
    }

    private Context context;

    public SVRecordRateView(Context context) {
        this(context, null);
    }

    public SVRecordRateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVRecordRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sv_record_rate, this);
        mQuiteSlowCheck = view.findViewById(R.id.check_quite_slow);
        mSlowCheck = view.findViewById(R.id.check_slow);
        mStandardCheck = view.findViewById(R.id.check_normal);
        mFastCheck = view.findViewById(R.id.check_fast);
        mQuiteFastCheck = view.findViewById(R.id.check_quite_fast);

        List<RadioButton> rateCheckList = new ArrayList<>();
        rateCheckList.add(mQuiteSlowCheck);
        rateCheckList.add(mSlowCheck);
        rateCheckList.add(mStandardCheck);
        rateCheckList.add(mFastCheck);
        rateCheckList.add(mQuiteFastCheck);

        // The first check change resets this button's text colour, so the standard button is
        // treated as the initial selection.
        mLastSelectCheck = mStandardCheck;

        for (RadioButton rateCheck : rateCheckList) {
            rateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only the newly checked button acts; a callback for a button being unchecked does
                // nothing, so one choice fires the listener once.
                if (isChecked) {
                    int btnId = buttonView.getId();
                    mLastSelectCheck.setTextColor(ResourceUtils.getColor(context, R.color.color_ffffff));
                    buttonView.setTextColor(ResourceUtils.getColor(context, R.color.color_5c5c5e));
                    // The rates rise in steps of 0.375, from 0.5 up to 2.0, with standard in the
                    // middle at 1.25.
                    if (btnId == R.id.check_quite_slow) {
                        mSelectRate = 0.5f;
                    } else if (btnId == R.id.check_slow) {
                        mSelectRate = 0.875f;
                    } else if (btnId == R.id.check_normal) {
                        mSelectRate = 1.25f;
                    } else if (btnId == R.id.check_fast) {
                        mSelectRate = 1.625f;
                    } else if (btnId == R.id.check_quite_fast) {
                        mSelectRate = 2.0f;
                    }

                    // Updated only after the colour swap, so the line above still recoloured the
                    // old button.
                    mLastSelectCheck = (RadioButton) buttonView;

                    if (listener != null) {
                        listener.onSelectRate(mSelectRate);
                    }
                }
            });
        }
    }

    /**
     * The caller must pass a non-null config; only the button texts change, not the rates or the
     * selection.
     */
    public void refreshText(@NonNull TextSiteConfigResp textSiteConfigResp) {
        mFastCheck.setText(textSiteConfigResp.getTextFast());
        mQuiteFastCheck.setText(textSiteConfigResp.getTextQuiteFast());
        mStandardCheck.setText(textSiteConfigResp.getTextStandard());
        mSlowCheck.setText(textSiteConfigResp.getTextSlow());
        mQuiteSlowCheck.setText(textSiteConfigResp.getTextQuiteSlow());
    }


    public void setOnSelectRateListener(OnSelectRateListener listener) {
        this.listener = listener;
    }
}
