/*
 * Shows a centred dialog for reporting a community video and sends the report to the server. The
 * video info is passed through the fragment arguments, read in onCreate, and used to fill the
 * username hint and the title. A category is picked from a popup list, and picking one is what
 * enables submitting. The report text is capped at MAX_NUM_OF_INPUT characters, and a contact
 * field is optional. onCreateDialog inflates the layout, wires it in initView, then lets
 * refreshText swap in site-configured labels; a finished report request shows a toast and closes
 * the dialog.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.resp.CommunityVideoInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.ReportCategoryPopupWindow;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SVReportDialogFragment extends DialogFragment {
    /**
     * Enforced in afterTextChanged by truncating the text, not by an input filter.
     */
    public static final int MAX_NUM_OF_INPUT = 100;

    private static final String EXTRA_VIDEO_INFO = "SVReportDialogFragment.videoInfo";

    /**
     * Putting the video info in the arguments lets it survive fragment re-creation; onCreate reads
     * it back under the same key.
     */
    public static SVReportDialogFragment newInstance(CommunityVideoInfoResp videoInfoResp) {
        SVReportDialogFragment fragment = new SVReportDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEO_INFO, videoInfoResp);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Context mContext;

    private ReportCategoryPopupWindow listPopupWindow;
    private TextView mReportHintTV;
    private String mReportTitleModel;
    private TextView mTypeTV;
    private TextView mSubmitTV;
    private EditText mPhoneET;
    private EditText mContentET;
    private CommunityVideoInfoResp mVideoInfo;
    private String reportContent;

    /**
     * Becomes true once a category is chosen and is never reset, so later picks keep submit
     * enabled.
     */
    private boolean mCanSubmit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context because onCreateDialog and the listeners need it
        // after onCreate.
        mContext = getActivity();
        // Used as a format string whose single argument is the video owner's username in initView.
        mReportTitleModel = mContext.getString(R.string.report_hint);
        Bundle bundle = getArguments();
        // Stays null when there are no arguments; the views then show empty text and submit sends
        // nothing.
        mVideoInfo = bundle == null ? null : (CommunityVideoInfoResp) bundle.getParcelable(EXTRA_VIDEO_INFO);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.ReportDialog);
        Window window = dialog.getWindow();
        ViewGroup viewGroup = null;
        if (window != null) {
            viewGroup = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.translationDialogAnim;
        }
        // The decor view is passed only so root layout params resolve; attachToRoot is false
        // because setContentView attaches the view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_sv_report, viewGroup, false);
        initView(rootView);
        // Must follow initView, because refreshText writes to the views that initView assigns.
        refreshText();
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView so the width, offset and dim settings apply to the shown
        // window.
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.dip2px(mContext, 300);
        layoutParams.height = WRAP_CONTENT;
        // With CENTER gravity, a negative y moves the dialog up, here 30dp above centre. The width
        // is a fixed 300dp and the height fits the content.
        layoutParams.y = -DensityUtil.dip2px(mContext, 30);
        layoutParams.dimAmount = 0.47f;
        window.setAttributes(layoutParams);
    }

    private void initView(View rootView) {
        ImageView closeIV = rootView.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(view -> {
            dismiss();
        });

        mReportHintTV = rootView.findViewById(R.id.tv_report_hint);
        // An empty string is formatted in when there is no video info, so the placeholder is still
        // filled.
        mReportHintTV.setText(String.format(mReportTitleModel, mVideoInfo == null ? "" : mVideoInfo.getUsername()));

        TextView titleTV = rootView.findViewById(R.id.tv_title);
        titleTV.setText(mVideoInfo != null ? mVideoInfo.getContent() : "");

        mPhoneET = rootView.findViewById(R.id.et_contact);
        mPhoneET.setOnClickListener(view -> {
            mPhoneET.setFocusable(true);
        });

        TextView contentLengthTV = rootView.findViewById(R.id.tv_content_length);
        // The counter starts at 0 and is updated by the watcher below on every edit.
        contentLengthTV.setText(ResourceUtils.getString(mContext, R.string.report_content_length, 0));
        mContentET = rootView.findViewById(R.id.et_report_content);
        // No extract UI and no fullscreen keep a landscape keyboard from hiding the dialog; SEND
        // sets the action key label.
        mContentET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_SEND);
        mContentET.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                reportContent = mContentET.getText().toString();
                int contentLength = reportContent.length();
                contentLengthTV.setText(ResourceUtils.getString(mContext, R.string.report_content_length, contentLength));
                // Example: pasting to 105 characters first shows 105, then setText keeps the first
                // 100 and triggers this watcher again, which shows 100. The cursor is moved to the
                // end.
                if (reportContent.length() > MAX_NUM_OF_INPUT) {
                    mContentET.setText(reportContent.substring(0, MAX_NUM_OF_INPUT));
                    mContentET.setSelection(MAX_NUM_OF_INPUT);
                }
            }
        });
        mContentET.setOnClickListener(view -> {
            mContentET.setFocusable(true);
        });

        mTypeTV = rootView.findViewById(R.id.tv_select_content);
        mTypeTV.setOnClickListener(view -> {
            // The popup is created further down in this method, but a click can only come after
            // initView has finished. It opens under the type field, offset by 2dp.
            listPopupWindow.show(mTypeTV, 0, DensityUtil.dip2px(mContext, 2));
        });
        List<String> typeList = Arrays.asList(mContext.getResources().getStringArray(R.array.sv_report_type));
        listPopupWindow = new ReportCategoryPopupWindow(mContext);
        listPopupWindow.setData(typeList);
        // mSubmitTV is assigned after this listener is set, which works because the callback only
        // runs on a later user pick.
        listPopupWindow.setOnClickItemListener((position, id, name) -> {
            mTypeTV.setText(String.valueOf(name));
            listPopupWindow.dismiss();
            mCanSubmit = true;
            // The checked background is the only visual sign that submit is now enabled.
            mSubmitTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_sv_report_submit_checked_bg));
        });

        mSubmitTV = rootView.findViewById(R.id.cb_submit);
        mSubmitTV.setOnClickListener(view -> {
            // Without a chosen category the click does nothing; content and phone may be empty.
            if (mCanSubmit) {// 可以提交
                String type = mTypeTV.getText().toString();
                String content = mContentET.getText().toString();
                String phone = mPhoneET.getText().toString();
                if (mVideoInfo != null) {
                    report(mVideoInfo.getId(), type, content, phone);
                }
            }
        });
    }

    private void report(String id, String type, String content, String phone) {
        CommunityClientFactory clientFactory = new CommunityClientFactory();
        // Touch-mode focus is turned off while the request runs and restored in both callbacks.
        mSubmitTV.setFocusableInTouchMode(false);
        clientFactory.report(id, type, content, phone, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                mSubmitTV.setFocusableInTouchMode(true);
                // On failure, the error message, or empty text when there is no error object, is
                // toasted before the dialog closes.
                String message = error == null ? "" : error.msg();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // Allowing state loss lets the dismiss succeed even if the result arrives after
                // the activity saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onSuccess(String result) {
                mSubmitTV.setFocusableInTouchMode(true);
                // The server's result string is toasted as the confirmation message.
                String message = TextUtils.isEmpty(result) ? "" : result;
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });
    }

    private void refreshText() {
        // When the stored language data yields no site config, the labels set by initView and the
        // layout stay in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (configResp == null) return;
        // Overrides the resource-based hint with the configured format, still filled with the
        // username or empty text.
        mReportHintTV.setText(String.format(configResp.getTextReportSomeOneVideo(),
                mVideoInfo == null ? "" : mVideoInfo.getUsername()));
        mTypeTV.setHint(configResp.getTextSelectReportCategory());
        mPhoneET.setHint(configResp.getTextFillInContactPhone());
        mContentET.setHint(configResp.getTextFillInReportHint());
        mSubmitTV.setText(configResp.getTextSubmit());
    }
}
