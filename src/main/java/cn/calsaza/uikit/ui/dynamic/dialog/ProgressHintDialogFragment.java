/*
 * Shows a full-screen hint dialog in one of three modes: loading, uploading, or a video-too-full
 * message that closes itself after three seconds. A caller picks the mode through one of the show
 * methods, which store an int in the fragment arguments before showing. onCreate reads that int
 * back into showContent. onCreateDialog then inflates the layout, and initView switches view
 * visibility by that mode. Hint texts come from a multi-language JSON parsed with Gson in
 * refreshText. A main-looper handler carries the delayed dismiss and is cleared in onDestroy.
 */
package cn.calsaza.uikit.ui.dynamic.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

public class ProgressHintDialogFragment extends DialogFragment {

    private LinearLayout mInLoadingLayout;
    private TextView mInLoadingTV;
    private TextView mInUploadingTV;
    private TextView mVideoTooFullToDeleteTV;
    /**
     * Bundle key for the mode; the value lives in the fragment arguments, so onCreate can read it
     * again when the fragment is recreated.
     */
    private final String EXTRA_SHOW_CONTENT = "ProgressHintDialogFragment.showContent";

    /**
     * Mode codes matched in initView; CONTENT_NONE is the fallback when there are no arguments or
     * no key, and it hides both the loading layout and the too-full text.
     */
    private final int CONTENT_IN_LOADING = 1;
    private final int CONTENT_VIDEO_TOO_FULL = 2;
    private final int CONTENT_IN_UPLOADING = 3;
    private final int CONTENT_NONE = -1;

    /**
     * Set in onCreate, which runs before onCreateDialog, so initView always sees the chosen mode.
     */
    private int showContent;

    private HintHandler handler;
    /**
     * Handler tied to the fragment through HNWeakHandler; the shown code uses it only to post
     * dismissTask.
     */
    private static class HintHandler extends HNWeakHandler<ProgressHintDialogFragment> {

        public HintHandler(@NonNull Looper looper, @NonNull ProgressHintDialogFragment ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(@NonNull ProgressHintDialogFragment ref, @NonNull Message msg) {

        }
    }

    public static ProgressHintDialogFragment newInstance() {
        return new ProgressHintDialogFragment();
    }

    /**
     * Stores the mode in fresh arguments, then adds the dialog with an empty tag; the other two
     * show methods differ only in the mode stored.
     */
    public void showInLoading(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHOW_CONTENT, CONTENT_IN_LOADING);
        this.setArguments(bundle);
        show(activity.getSupportFragmentManager(), "");
    }

    public void showInUploading(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHOW_CONTENT, CONTENT_IN_UPLOADING);
        this.setArguments(bundle);
        show(activity.getSupportFragmentManager(), "");
    }

    public void showVideoTooFullToDelete(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHOW_CONTENT, CONTENT_VIDEO_TOO_FULL);
        this.setArguments(bundle);
        show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateDialog so initView can post on it; posted tasks run on the main
        // thread.
        handler = new HintHandler(Looper.getMainLooper(), this);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showContent = CONTENT_NONE;
            return;
        }
        showContent = bundle.getInt(EXTRA_SHOW_CONTENT, CONTENT_NONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback, so a queued dismissTask cannot fire
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup rootView = null;
        if (window != null) {
            // The decor view only supplies layout params for inflation; with attachToRoot false
            // the view is attached later by setContentView.
            rootView = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_video_process_hint, rootView, false);

        initView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        setLocation(dialog);
        return dialog;
    }

    private void initView(View view) {
        mInLoadingTV = view.findViewById(R.id.tv_in_loading);
        mInUploadingTV = view.findViewById(R.id.tv_in_uploading);
        mInLoadingLayout = view.findViewById(R.id.layout_in_loading);
        mVideoTooFullToDeleteTV = view.findViewById(R.id.tv_video_too_full_to_delete);
        switch (showContent) {
            case CONTENT_IN_LOADING:
                mInLoadingLayout.setVisibility(View.VISIBLE);
                mInLoadingTV.setVisibility(View.VISIBLE);
                mInUploadingTV.setVisibility(View.GONE);
                mVideoTooFullToDeleteTV.setVisibility(View.GONE);
                break;
            case CONTENT_IN_UPLOADING:
                mInLoadingLayout.setVisibility(View.VISIBLE);
                mInLoadingTV.setVisibility(View.GONE);
                mInUploadingTV.setVisibility(View.VISIBLE);
                mVideoTooFullToDeleteTV.setVisibility(View.GONE);
                break;
            case CONTENT_VIDEO_TOO_FULL:
                mInLoadingLayout.setVisibility(View.GONE);
                mVideoTooFullToDeleteTV.setVisibility(View.VISIBLE);
                // Closes the too-full message 3000 ms after the view is built.
                handler.postDelayed(dismissTask, 3000);
                break;
            case CONTENT_NONE:
                mInLoadingLayout.setVisibility(View.GONE);
                mVideoTooFullToDeleteTV.setVisibility(View.GONE);
                break;
        }
        // Runs after the views are looked up, since refreshText writes into them.
        refreshText();
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces any existing window flags with FLAG_FULLSCREEN alone.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(lp);
    }

    /**
     * Needs initView to have run first, because the TextViews are only assigned there.
     */
    public void refreshText() {

        if (getActivity() == null){
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        // Gson returns null for null or empty JSON; then textResp is null and the layout's own
        // texts stay.
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson,MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = textResp == null ? null : textResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        mInLoadingTV.setText(siteConfigResp.getTextInLoading());
        mVideoTooFullToDeleteTV.setText(siteConfigResp.getTextVideoTooFullToDelete());
        mInUploadingTV.setText(siteConfigResp.getTextInUpload());
    }
    /**
     * dismissAllowingStateLoss lets the timed close go ahead even after the activity has saved its
     * state.
     */
    private Runnable dismissTask = () -> dismissAllowingStateLoss();
}
