/*
 * Shows a dialog at the bottom of the screen asking whether to retry sending a message.
 * onCreateDialog inflates the layout, wires the two buttons, fills their labels from the
 * multi-language JSON, then makes the window full width at the bottom with a light dim. The
 * buttons only forward to the listener set through setOnClickDialogListener, and neither one
 * dismisses the dialog itself. Back and an outside touch cancel the dialog without calling the
 * listener.
 */
package cn.calsaza.uikit.ui.chat;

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

public class SendMsgRetryDialogFragment extends DialogFragment {

    private Context mContext;
    private TextView mTitleTV;
    private TextView mConfirmTV;
    private TextView mCancelTV;
    private OnClickDialogListener mListener;

    /**
     * Takes no arguments; the listener must be set on the returned instance before the buttons do
     * anything.
     */
    public static SendMsgRetryDialogFragment newInstance() {
        SendMsgRetryDialogFragment f = new SendMsgRetryDialogFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomRecordDialog);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = bottomDialog.getWindow();
        ViewGroup dialogViewGroup = null;
        if(window != null) {
            dialogViewGroup = (ViewGroup) window.getDecorView();
            // Changes the attributes object in place; setLocation later writes the same object
            // back with setAttributes.
            window.getAttributes().windowAnimations = R.style.alphaDialogAnim;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_send_msg_retry, dialogViewGroup, false);
        initView(contentView);
        // Must follow initView, because it writes to mCancelTV and mConfirmTV, which initView
        // assigns.
        refreshText();
        bottomDialog.setContentView(contentView);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        setLocation(bottomDialog);
        return bottomDialog;
    }

    private void setLocation(Dialog bottomDialog) {
        Window window = bottomDialog.getWindow();
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Darkens what lies behind the dialog by 30%.
        attrs.dimAmount = 0.3f;
        attrs.gravity = Gravity.BOTTOM;
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }
    
    private void initView(View contentView) {
        mTitleTV = contentView.findViewById(R.id.tv_title);
        
        mConfirmTV = contentView.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> {
            // With no listener set, a tap does nothing and the dialog stays open.
            if(mListener != null) {
                mListener.onSendMsgRetry();
            }
        });

        mCancelTV = contentView.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onCancel();
            }
        });

    }

    /**
     * Only the cancel and confirm labels come from the JSON; the title keeps its layout text. A
     * null parse result or missing site config leaves both labels as they are.
     */
    public void refreshText() {
        String json = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp text = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (text == null) {
            return;
        }
        mCancelTV.setText(text.getTextCancel());
        mConfirmTV.setText(text.getTextConfirm());
    }
    
    /**
     * Replaces any earlier listener; passing null turns both buttons into no-ops.
     */
    public void setOnClickDialogListener(OnClickDialogListener l) {
        this.mListener = l;
    }

    public interface OnClickDialogListener {
        void onSendMsgRetry();
        void onCancel();
    }
}
