/*
 * Bottom dialog with three privacy switches for chat (stealth, hide dynamic, hide album), seeded
 * from chat info passed in the fragment arguments. onCreate reads the flags; onCreateDialog
 * inflates the layout, binds the checkboxes, applies localized texts and sizes the window. The
 * checkboxes only change local fields, and the confirm button sends all three to the server for
 * the logged-in user. When the chat info does not allow hiding, each checkbox tap is reverted and
 * confirm only shows the hint.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

public class ChatMoreDialogFragment extends DialogFragment {

    final String TAG = ChatMoreDialogFragment.class.getSimpleName();

    private static final String EXTRA_CHAT_INFO = "cn.calsaza.uikit.ui.chat.DialogFragment.chatInfo";

    private TextView mOnTheDirectionStealthTextTV, mRefuseOPenDynamicTextTV, mRefuseOPenAlbumTextTV;

    private TextView mConfirmTV;

    private boolean mIsOperateHide = false; // 是否有开启隐藏权限

    private String mHideHint; // 未开通权限时显示的文字

    /**
     * Current switch states. They start from the chat info and follow the checkbox change
     * listeners until confirm sends them.
     */
    private boolean mIsStealth = false, mIsHideDynamic = false, mIsHideAlbum = false;

    /**
     * Fragment arguments carry the chat info as a parcelable, which onCreate reads back.
     */
    public static ChatMoreDialogFragment newInstance(ChatInfoResp chatInfo) {
        ChatMoreDialogFragment dialogFragment = new ChatMoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHAT_INFO, chatInfo);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no chat info every flag stays false, so the boxes open unchecked and hiding counts
        // as not allowed.
        ChatInfoResp chatInfo = getArguments().getParcelable(EXTRA_CHAT_INFO);
        if (chatInfo == null) return;
        // The server flags are ints, and only 1 counts as true.
        mIsOperateHide = (chatInfo.getIsOperateHide() == 1);
        mHideHint = chatInfo.getHideHint();
        mIsStealth = (chatInfo.getIsStealth() == 1);
        mIsHideDynamic = (chatInfo.getIsHideDynamic() == 1);
        mIsHideAlbum = (chatInfo.getIsHideAlbum() == 1);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup decorView = null;
        if (window != null) {
            decorView = (ViewGroup) window.getDecorView();
        }
        // The decor view is only the parent used for layout params; the view is not attached to it
        // here.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_chat_more, decorView, false);
        initView(contentView);
        // Runs after initView so the TextViews it writes to are already bound.
        refreshText();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        setLocation(dialog);
        return dialog;
    }

    private void initView(View view) {
        mOnTheDirectionStealthTextTV = view.findViewById(R.id.tv_text_on_the_direction_stealth);
        mRefuseOPenAlbumTextTV = view.findViewById(R.id.tv_text_refuse_to_open_album);
        mRefuseOPenDynamicTextTV = view.findViewById(R.id.tv_text_refuse_to_open_dynamic);

        CheckBox checkHide = view.findViewById(R.id.check_hide);
        checkHide.setChecked(mIsStealth);
        // The click listener runs after the box has toggled. Without permission it forces the box
        // back to unchecked, which also resets the field through the change listener, and shows
        // the hint.
        checkHide.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                checkHide.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        // Attached after the initial setChecked, so seeding the box does not write the field
        // again.
        checkHide.setOnCheckedChangeListener((compoundButton, checked) -> {
            mIsStealth = checked;
        });

        CheckBox checkNoDynamic = view.findViewById(R.id.check_no_dynamic);
        checkNoDynamic.setChecked(mIsHideDynamic);
        // Same permission guard as the stealth box.
        checkNoDynamic.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                checkNoDynamic.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        checkNoDynamic.setOnCheckedChangeListener((compoundButton, checked) -> {
            mIsHideDynamic = checked;
        });

        CheckBox checkNoAlbum = view.findViewById(R.id.check_no_album);
        checkNoAlbum.setChecked(mIsHideAlbum);
        // Same permission guard as the stealth box.
        checkNoAlbum.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                checkNoAlbum.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        checkNoAlbum.setOnCheckedChangeListener((compoundButton, checked) -> {
            mIsHideAlbum = checked;
        });

        mConfirmTV = view.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> {
            // Without permission nothing is sent and the dialog stays open.
            if (!mIsOperateHide) {
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
                return;
            }

            HNUserInfo userInfo = AccountUtils.getHNUserInfo();
            // With no logged-in user the tap does nothing and the dialog stays open.
            if (userInfo == null) return;
            String userId = userInfo.getUserId();

            HNClientFactory hnClientFactory = new HNClientFactory();
            // The user id must be a numeric string, because Integer.parseInt throws on anything
            // else.
            hnClientFactory.setChatStealth(Integer.parseInt(userId), mIsStealth, mIsHideDynamic, mIsHideAlbum, new HNCallback<Void, HNError>() {
                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + ", setChatStealth failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    // The activity may be gone when the callback runs, so the toast is guarded;
                    // the dialog is dismissed on failure as well as on success.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), error.msg(), Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }

                @Override
                public void onSuccess(Void aVoid) {
                    dismiss();
                }
            });

        });

    }

    /**
     * Called after setContentView; if the dialog has no window, its layout is left unchanged.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = window.getAttributes();
        // 高度自适应，宽度铺满
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 把 DialogFragment 在底部显示
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
    }

    private void refreshText() {
        if (getActivity() == null) return;
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp resp = (new Gson()).fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp text = (resp == null ? null : resp.getSiteConfig());
        if (text == null) return;
        // A missing text becomes an empty string instead of the layout default; with no site
        // config at all, every layout default stays.
        mOnTheDirectionStealthTextTV.setText(text.getTextOnTheDirectionalStealth() == null ? "" : text.getTextOnTheDirectionalStealth());
        mRefuseOPenDynamicTextTV.setText(text.getTextRefuseToOpenDynamic() == null ? "" : text.getTextRefuseToOpenDynamic());
        mRefuseOPenAlbumTextTV.setText(text.getTextRefuseToOpemAlbum() == null ? "" : text.getTextRefuseToOpemAlbum());

        mConfirmTV.setText(text.getTextConfirm() == null ? "" : text.getTextConfirm());

    }
}
