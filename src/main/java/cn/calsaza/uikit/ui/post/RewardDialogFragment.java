/*
 * Bottom dialog for entering a bounty amount. Confirm checks only that the trimmed field is not
 * empty: it shows a prompt toast if it is, and otherwise hides the keyboard and closes the dialog.
 * The title, hint and button labels come from the site config in the multi-language JSON. The
 * prompt falls back to a string resource when the config has no prompt text.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

/**
 * 发帖：填写悬赏
 * PostActivity 和 HN.post 都不带悬赏，这里只校验金额
 */
public class RewardDialogFragment extends DialogFragment {
    /**
     * Kept so the confirm and cancel handlers can close the same dialog that onCreateDialog
     * returned.
     */
    private Dialog mRewardDialog;
    private TextView mTitleTV;
    private EditText mBountyET;
    private TextView mBountyHintTV;
    private TextView mConfirmTV;
    private TextView mCancelTV;
    /**
     * Toast text for an empty field. It starts as the string resource and is replaced by the
     * site-config text when one exists.
     */
    private String mPleaseFillInModel;

    public static RewardDialogFragment newInstance() {
        return new RewardDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRewardDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mRewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mRewardDialog.getWindow();
        ViewGroup container = dialogWindow != null ? (ViewGroup) dialogWindow.getDecorView() : null;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_reward, container, false);
        initView(view);
        // initView must run first, because refreshText writes into the views it finds and may
        // replace the prompt text it sets.
        refreshText();
        mRewardDialog.setContentView(view);
        mRewardDialog.setCanceledOnTouchOutside(true);
        setLocation(mRewardDialog);
        return mRewardDialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void initView(View view) {
        mPleaseFillInModel = getString(R.string.please_fill_in);
        mTitleTV = view.findViewById(R.id.tv_title);
        mBountyET = view.findViewById(R.id.et_bounty);
        mBountyHintTV = view.findViewById(R.id.tv_bounty_hint);
        mConfirmTV = view.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> confirmBounty());
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> {
            KeyboardHelper.closeSoftKeyboard(mBountyET);
            mRewardDialog.dismiss();
        });
    }

    private void confirmBounty() {
        // Whitespace-only input counts as empty. For example, "   " shows the toast and keeps the
        // dialog open.
        if (TextUtils.isEmpty(mBountyET.getText().toString().trim())) {
            Toast.makeText(getActivity(), mPleaseFillInModel, Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard is closed before dismissing, as the cancel button also does, so it does not
        // stay up over the host screen.
        KeyboardHelper.closeSoftKeyboard(mBountyET);
        mRewardDialog.dismiss();
    }

    public void refreshText() {
        // Public so a host can reapply the texts. It needs an attached activity to read the JSON,
        // and it assumes onCreateDialog has already created the views.
        if (getActivity() == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        // The prompt is replaced only when the config provides one, so the resource text remains
        // the fallback; the other labels fall back to empty strings instead.
        if (textSiteConfigResp.getTextPleaseFillIn() != null) {
            mPleaseFillInModel = textSiteConfigResp.getTextPleaseFillIn();
            mBountyET.setHint(mPleaseFillInModel);
        }
        mTitleTV.setText(textSiteConfigResp.getTextFillInBounty() == null ? "" : textSiteConfigResp.getTextFillInBounty());
        mBountyHintTV.setText(textSiteConfigResp.getTextBountyAnswerHint() == null ? "" : textSiteConfigResp.getTextBountyAnswerHint());
        mConfirmTV.setText(textSiteConfigResp.getTextConfirm() == null ? "" : textSiteConfigResp.getTextConfirm());
        mCancelTV.setText(textSiteConfigResp.getTextCancel() == null ? "" : textSiteConfigResp.getTextCancel());
    }
}
