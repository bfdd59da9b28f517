/*
 * Shows a blocking notice that the live session's time limit was reached, with a single confirm
 * button that finishes the host activity. newInstance stores the limit in the arguments, and
 * onCreate reads it back and loads the string resource as the hint template. onCreateDialog
 * inflates the layout and fills the hint in initView, then refreshText swaps in the confirm label
 * and the template from the multi-language JSON. Cancelling by an outside touch and by the back
 * key are both turned off.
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

public class LiveTimeLimitDialogFragment extends DialogFragment {

    // The argument types of Fragment should be serializable and plain old java object.
    private static final String EXTRA_LIMIT_TIME = "extra expired time";

    public static LiveTimeLimitDialogFragment newInstance(double limitTime) {
        Bundle args = new Bundle();
        args.putDouble(EXTRA_LIMIT_TIME, limitTime);
        LiveTimeLimitDialogFragment fragment = new LiveTimeLimitDialogFragment();

        fragment.setArguments(args);
        return fragment;
    }

    private TextView mConfirmTV;
    private TextView mLiveTimeLimitHintTV;

    private double limitTime;

    /**
     * This is the format template for the hint; it starts as the string resource and may be
     * replaced by refreshText.
     */
    private String liveTimeLimitModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        liveTimeLimitModel = getString(R.string.hint_live_time_expired);

        Bundle args = getArguments();
        // The value falls back to 30 only when there is no arguments bundle, which newInstance
        // never produces because it always sets one.
        limitTime = (null == args ? 30 : args.getDouble(EXTRA_LIMIT_TIME));
    }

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

        View dialogView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.dialog_fragment_live_time_limit, decorView, false);

        initView(dialogView);
        refreshText();

        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the confirm button as the only way to leave
        // the dialog.
        dialog.setCancelable(false);

        dialog.setContentView(dialogView);

        initLocation(dialog);
        return dialog;
    }

    private void initView(View dialogView) {
        mLiveTimeLimitHintTV = dialogView.findViewById(R.id.tv_live_time_limit_hint);
        // The limit is passed as its String.valueOf text, so a limit of 30 becomes "30.0".
        mLiveTimeLimitHintTV.setText(String.format(liveTimeLimitModel, String.valueOf(limitTime)));

        mConfirmTV = dialogView.findViewById(R.id.tv_confirm);
        // Confirm finishes the host activity, and there is no cancel button.
        mConfirmTV.setOnClickListener(v -> getActivity().finish());
    }

    private void initLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String multiLanguageString = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageResp = gson.fromJson(multiLanguageString, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
        // Without a site config, the hint and the button keep the texts set in initView.
        if (siteConfigResp == null) {
            return;
        }

        mConfirmTV.setText(siteConfigResp.getTextConfirm() == null ? "" : siteConfigResp.getTextConfirm());

        // A missing expired text makes the template empty, so the hint set on the next line is
        // blank.
        liveTimeLimitModel = siteConfigResp.getTextLiveTimeExpired() == null ? "" : siteConfigResp.getTextLiveTimeExpired();
        // Here the raw double is passed to the template, not its String.valueOf text as in
        // initView.
        mLiveTimeLimitHintTV.setText(String.format(liveTimeLimitModel, limitTime));
    }
}
