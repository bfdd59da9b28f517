/*
 * Shows a dialog where the user types or pastes an online video URL and either submits it or
 * cancels. onCreateDialog builds the dialog, binds the views, fills their labels from the
 * multi-language JSON, and then pins the window to the bottom at full width. Submitting reads the
 * field, closes the soft keyboard, dismisses the dialog and posts the URL on the default EventBus.
 * A long press on the field makes it editable and clears it.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.calsaza.R;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class LinkDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateDialog; the cancel and upload listeners dismiss through it, so they
     * depend on the dialog having been created first.
     */
    private Dialog mLinkDialog;
    private TextView mOnlineVideoUrlTextTV;
    private TextView mVideoUrlET;
    private TextView mUploadTV;
    private TextView mCancelTV;

    public static LinkDialogFragment newInstance() {
        return new LinkDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLinkDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mLinkDialog.getWindow();
        // Passing the decor view as parent with attachToRoot false lets the layout's root
        // parameters resolve without attaching; setContentView adds the view later.
        ViewGroup container = dialogWindow != null ? (ViewGroup) dialogWindow.getDecorView() : null;
        View view = LayoutInflater.from(getActivity()).inflate(cn.calsaza.uikit.R.layout.dialog_fragment_link, container, false);
        initView(view);
        // Must run after initView, because it writes into the view fields that initView assigns.
        refreshText();
        mLinkDialog.setContentView(view);
        mLinkDialog.setCanceledOnTouchOutside(true);
        setLocation(mLinkDialog);
        return mLinkDialog;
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
        mOnlineVideoUrlTextTV = view.findViewById(cn.calsaza.uikit.R.id.tv_text_online_video_url);
        mVideoUrlET = view.findViewById(cn.calsaza.uikit.R.id.et_video_url);
        // Returning false leaves the long click unconsumed, so the view's own long-press handling
        // still runs after the field is cleared.
        mVideoUrlET.setOnLongClickListener(view1 -> {
            longClickVideoUrlET();
            return false;
        });
        mUploadTV = view.findViewById(cn.calsaza.uikit.R.id.tv_upload);
        mUploadTV.setOnClickListener(view1 -> uploadVideoUrl());
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(view1 -> mLinkDialog.dismiss());
    }

    /**
     * 长按输入框的时候，让输入框可编辑并清空内容
     */
    private void longClickVideoUrlET() {
        mVideoUrlET.setFocusableInTouchMode(true);
        mVideoUrlET.setFocusable(true);
        mVideoUrlET.setClickable(true);
        mVideoUrlET.setLongClickable(true);
        mVideoUrlET.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        // ArrowKeyMovementMethod moves the cursor and selection through a Spannable, hence the
        // SPANNABLE buffer type.
        mVideoUrlET.setText("", TextView.BufferType.SPANNABLE);
    }

    /**
     * 上传视频链接
     */
    private void uploadVideoUrl() {
        // The text is read before dismissing and posted without checks, so an empty field posts an
        // empty URL.
        String videoUrl = mVideoUrlET.getText().toString();
        KeyboardHelper.closeSoftKeyboard(mVideoUrlET);
        mLinkDialog.dismiss();
        EventBus.getDefault().post(new EventOnUploadLinkVideo(videoUrl));
    }

    public void refreshText() {
        // With no attached activity there is no context for the JSON lookup, so the labels stay as
        // they are.
        if (getActivity() == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        // Gson returns null for null or empty JSON; that case and a missing site config both leave
        // the labels unchanged.
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        // A null text becomes an empty string, so a missing entry blanks that label.
        mOnlineVideoUrlTextTV.setText(textSiteConfigResp.getTextOnlineVideoAddress() == null ? "" : textSiteConfigResp.getTextOnlineVideoAddress());
        mVideoUrlET.setHint(textSiteConfigResp.getTextPasteVideoUrl() == null ? "" : textSiteConfigResp.getTextPasteVideoUrl());
        mUploadTV.setText(textSiteConfigResp.getTextUpload() == null ? "" : textSiteConfigResp.getTextUpload());
        mCancelTV.setText(textSiteConfigResp.getTextCancel() == null ? "" : textSiteConfigResp.getTextCancel());
    }
}
