/*
 * Shows an untitled confirmation dialog asking whether to leave the live screen: cancel closes the
 * dialog, and confirm finishes the host activity. onCreateDialog inflates the layout and binds the
 * three text views in initView. refreshText then overwrites their labels with values parsed by
 * Gson from the multi-language JSON, and initLocation finally sizes and places the window.
 * initView must run before refreshText, because refreshText writes into the fields that initView
 * sets.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.app.Dialog;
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

public class ExitLiveDialogFragment extends DialogFragment {

    public static ExitLiveDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitLiveDialogFragment fragment = new ExitLiveDialogFragment();

        fragment.setArguments(args);
        return fragment;
    }

    private TextView mCancelTV;
    private TextView mConfirmTV;
    private TextView mExitLiveTextTV;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        ViewGroup decorView = null;
        if (window != null) {
            decorView = (ViewGroup) window.getDecorView();
        }
        // The decor view serves only as the parent for resolving the root's layout params;
        // attachToRoot is false because setContentView attaches the view below.
        View dialogView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.dialog_fragment_exit_live, decorView, false);

        initView(dialogView);
        refreshText();

        // Touching outside the dialog does not close it, but setCancelable is left as is, so the
        // back key still can.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(dialogView);

        initLocation(dialog);
        return dialog;
    }

    private void initView(View dialogView) {
        mCancelTV = dialogView.findViewById(R.id.tv_cancel);
        // Cancel only closes the dialog, and the activity keeps running.
        mCancelTV.setOnClickListener(v -> dismiss());

        mConfirmTV = dialogView.findViewById(R.id.tv_confirm);
        // Confirm finishes the whole host activity rather than just closing the dialog.
        mConfirmTV.setOnClickListener(v -> getActivity().finish());

        mExitLiveTextTV = dialogView.findViewById(R.id.tv_text_exit_live);
    }

    private void initLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // The window is centred horizontally at wrap-content size, so it shrinks to fit the
        // inflated view.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String multiLanguageString = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageResp = gson.fromJson(multiLanguageString, MultiLanguageTextResp.class);
        // If the JSON parses to null or has no site config, the method returns and the layout's
        // own texts stay in place.
        TextSiteConfigResp siteConfigResp = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        // When a config is present but a field is missing, that label is blanked rather than kept
        // at the layout default; for example, a null cancel text leaves the cancel button empty.
        mExitLiveTextTV.setText(siteConfigResp.getTextLiveExitHint() == null ? "" : siteConfigResp.getTextLiveExitHint());
        mConfirmTV.setText(siteConfigResp.getTextConfirm() == null ? "" : siteConfigResp.getTextConfirm());
        mCancelTV.setText(siteConfigResp.getTextCancel() == null ? "" : siteConfigResp.getTextCancel());
    }
}
