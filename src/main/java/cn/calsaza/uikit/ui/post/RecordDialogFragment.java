/*
 * Bottom dialog that holds a RecordView in post mode or dating mode, chosen by the isDating
 * argument. The record view drives the hint overlay through RecordHintListener callbacks. EventBus
 * events received while the fragment is registered switch paging in the record view and close the
 * dialog when a recording finishes. The record view's resources are released when the fragment is
 * destroyed.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.widget.RecordHintView;
import cn.calsaza.uikit.ui.widget.RecordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音弹窗：发帖录音 (isDating=false) 或约会语音介绍 (isDating=true)
 */
public class RecordDialogFragment extends DialogFragment {
    private static final String EXTRA_IS_DATING = "isDating";

    private RecordView mRecordView;
    private RecordHintView mRecordHintView;

    public static RecordDialogFragment newInstance(boolean isDating) {
        RecordDialogFragment fragment = new RecordDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_DATING, isDating);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Falls back to post mode when no arguments were set, for example when the fragment is
        // built without newInstance.
        boolean isDating = getArguments() != null && getArguments().getBoolean(EXTRA_IS_DATING, false);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = window != null ? (ViewGroup) window.getDecorView() : null;
        // The decor view is passed only so the root's layout params resolve. attachToRoot is
        // false, and setContentView attaches the view below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_record, container, false);
        mRecordHintView = view.findViewById(R.id.view_record_hint);
        mRecordView = view.findViewById(R.id.view_record);
        // Each callback maps one to one onto a RecordHintView state.
        mRecordView.setShowRecordHintListener(new RecordHintListener() {
            @Override
            public void onShowSlideCancel() {
                mRecordHintView.showSlideCancel();
            }

            @Override
            public void onShowLoosenCancel() {
                mRecordHintView.showLoosenCancel();
            }

            @Override
            public void onShowRecordTooShort() {
                mRecordHintView.showRecordTooShort();
            }

            @Override
            public void onHideHint() {
                mRecordHintView.hide();
            }
        });
        mRecordView.initPage(getActivity());
        mRecordView.setRecordDating(isDating);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Pins the dialog window to the bottom edge at full screen width.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog becomes visible again. The guard prevents a second
        // register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before releasing so no later event reaches a released record view.
        EventBus.getDefault().unregister(this);
        if (mRecordView != null) {
            mRecordView.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageCanSlide(EventOnIsPageCanSlide event) {
        // Delivered on the main thread, so the view can be changed directly.
        mRecordView.setPagerSlide(event.isPageCanSlide());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish event) {
        // Allows state loss so the dialog can still close if the event arrives after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }
}
