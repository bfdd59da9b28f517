/*
 * Shows a bottom-anchored dialog with a seek bar for choosing a beauty level, starting from the
 * level given to newInstance. The level is stored in the fragment arguments and read back in
 * onCreateDialog before the views are built, so the bar and the percent label both start at it.
 * Each progress change is posted on the default EventBus as an EventOnSelectBeauty and shown in
 * the label. Cancelling the dialog posts EventOnShortVideoDialogCancel.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.uikit.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 美颜弹窗
 */
public class BeautyDialogFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the starting level and initData reads it back.
     */
    private static final String EXTRA_BEAUTY_LEVEL = "cn.calsaza.uikit.ui.dynamic.dialog.beautyLevel";

    private Context mContext;
    private int mBeauty;
    private SeekBar mBeautyBar;
    private TextView mBeautyPercentTV;


    /**
     * The level goes into the arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static BeautyDialogFragment newInstance(int beauty) {
        BeautyDialogFragment fragment = new BeautyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BEAUTY_LEVEL, beauty);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is kept for inflation, percent formatting and the dp conversion
        // in setLocation.
        mContext = getActivity().getApplicationContext();
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            rootView = (ViewGroup) window.getDecorView();
            // 设置动画
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.translationDialogAnim;
        }
        // Passing the decor view as parent with attachToRoot false lets the layout's root params
        // resolve without attaching the view; setContentView attaches it below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_beauty, rootView, false);
        // initData must run before initView, because initView reads mBeauty to seed the bar and
        // the label.
        initData();
        initView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Position and size are applied last, through the window attributes.
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is fixed at 100dp, converted to pixels for this screen, while the width spans
        // the screen.
        layoutParams.height = DensityUtil.dip2px(mContext, 100);
        window.setAttributes(layoutParams);
    }

    private void initData() {
        // Expects arguments set by newInstance; if the key is absent, getInt returns 0.
        mBeauty = getArguments().getInt(EXTRA_BEAUTY_LEVEL);
    }

    private void initView(@NonNull View view) {
        // beauty text
        mBeautyPercentTV = view.findViewById(R.id.tv_beauty_percent);
        mBeautyPercentTV.setText(ResourceUtils.getString(mContext, R.string.number_percent, mBeauty));

        // beauty seek
        mBeautyBar = view.findViewById(R.id.sb_beauty);
        // The listener is attached only after this call, so setting the starting value posts no
        // EventOnSelectBeauty.
        mBeautyBar.setProgress(mBeauty);
        mBeautyBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every change is posted, and a drag posts one event
                // per step.
                EventBus.getDefault().post(new EventOnSelectBeauty(progress));
                mBeautyPercentTV.setText(ResourceUtils.getString(mContext, R.string.number_percent, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on cancel only, which includes a touch outside the dialog because of
        // setCanceledOnTouchOutside; a plain dismiss does not reach here.
        EventBus.getDefault().post(new EventOnShortVideoDialogCancel());
    }
}
