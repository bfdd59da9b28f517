/*
 * A full-screen dialog offering retry, exit and cancel when leaving capture. The host registers an
 * OnClickExitVideoListener through the setter. Retry and exit only forward to it and do not close
 * the dialog, while cancel or a tap on the background dismisses it. onCreateDialog calls initView
 * and then refreshText, which replaces the labels with texts from the stored multi-language JSON
 * using the context captured in onCreate.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

/**
 * 退出拍摄
 */
public class ExitVideoDialogFragment extends DialogFragment {
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateDialog, so refreshText has
     * it when called from there.
     */
    private Context mContext;

    /**
     * 重试
     */
    private TextView mCaptureRecordRetryTV;
    /**
     * 退出
     */
    private TextView mExitTV;
    /**
     * 取消
     */
    private TextView mCancelTV;

    /**
     * 点击退出回调
     */
    private OnClickExitVideoListener mListener;

    /**
     * 重新拍摄监听器
     */
    public interface OnClickExitVideoListener {
        /**
         * 重新拍摄
         */
        void onCaptureRecordRetry();

        /**
         * 退出
         */
        void onExit();
    }

    /**
     * 创建 ExitVideoDialogFragment
     *
     * @return ExitVideoDialogFragment 实例
     */
    public static ExitVideoDialogFragment newInstance() {
        // Nothing goes into arguments; the host attaches callbacks afterwards with
        // setOnClickExitVideoListener.
        return new ExitVideoDialogFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            rootView = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Uses a different window animation style from BeautyDialogFragment's.
            layoutParams.windowAnimations = R.style.alphaDialogAnim;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_exit_video, rootView, false);
        initView(view);
        // Must follow initView, since it writes into the text views that initView found.
        refreshText();
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Matching the parent in both directions makes the window cover the screen, so taps around
        // the panel land on the root view, whose click listener dismisses.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    /**
     * The root view dismisses with dismissAllowingStateLoss, which does not throw if the host's
     * state is already saved. Retry and exit do not dismiss here, so closing after those choices
     * is up to the listener.
     */
    private void initView(@NonNull View view) {
        // 点击关闭
        view.setOnClickListener(v -> dismissAllowingStateLoss());
        // 重新拍摄
        mCaptureRecordRetryTV = view.findViewById(R.id.tv_capture_record_retry);
        // With no listener set, this button does nothing.
        mCaptureRecordRetryTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCaptureRecordRetry();
            }
        });
        // 退出
        mExitTV = view.findViewById(R.id.tv_exit);
        mExitTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onExit();
            }
        });
        // 取消
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> {
            // Uses plain dismiss, unlike the root view's state-loss-tolerant variant.
            dismiss();
        });
    }


    public void refreshText() {
        // 加载多语言
        String jsonMultiLanguage = MultiLanguageUtils.getMultiLanguageJson(mContext);
        // A null result or a missing site config returns early below and keeps the layout's texts.
        MultiLanguageTextResp resp = new Gson().fromJson(jsonMultiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = resp == null ? null : resp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        // 退出
        mExitTV.setText(siteConfig.getTextExit());
        // 重试
        mCaptureRecordRetryTV.setText(siteConfig.getTextCaptureVideoRetry());
        // 取消
        mCancelTV.setText(siteConfig.getTextCancel());
    }


    /**
     * 设置重新拍摄监听器
     */
    public void setOnClickExitVideoListener(OnClickExitVideoListener listener) {
        // Clicks read the field when they happen, so the listener can be set or replaced at any
        // time before then.
        this.mListener = listener;
    }
}
