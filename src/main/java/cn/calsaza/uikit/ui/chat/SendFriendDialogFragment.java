/*
 * Asks the user to confirm sending one friend's card. newInstance stores the friend, the name for
 * the title and a relative position in the fragment arguments, and onCreate reads them back.
 * onCreateDialog builds a centred dialog 250 dp wide. Send passes the friend's id, name and avatar
 * with that position to KumanMsgKit.sendFriendCard and then dismisses; Cancel, back and an outside
 * touch only close it.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

public class SendFriendDialogFragment extends DialogFragment {
    
    private static final String EXTRA_CHAT_FRIEND = "SendFriendDialogFragment.chatFriend";
    private static final String EXTRA_CURRENT_USER_NAME = "SendFriendDialogFragment.currentUserName";
    private static final String EXTRA_CURRENT_RELATIVE_POSITION = "SendFriendDialogFragment.currentRelativePosition";
    private Context mContext;
    private ChatFriendInfo mChatFriendInfo;
    private String mCurrentUserName;
    private int mRelativePosition;
    
    /**
     * Values go into the arguments bundle rather than fields, so the fragment can read them again
     * if it is recreated.
     */
    public static SendFriendDialogFragment newInstance(ChatFriendInfo info, String currentUserName, int currentRelativePosition) {
        SendFriendDialogFragment f = new SendFriendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHAT_FRIEND, info);
        bundle.putString(EXTRA_CURRENT_USER_NAME, currentUserName);
        bundle.putInt(EXTRA_CURRENT_RELATIVE_POSITION, currentRelativePosition);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity; onCreate runs before onCreateDialog, so it is set before setLocation
        // and initView use it.
        mContext = getActivity();
        Bundle bundle = getArguments();
        // Missing arguments leave the friend null; every later read of its fields falls back to
        // "".
        mChatFriendInfo = bundle == null ? null : bundle.getParcelable(EXTRA_CHAT_FRIEND);
        // The "" default also covers a missing key, so the title never receives null.
        mCurrentUserName = bundle == null ? "" : bundle.getString(EXTRA_CURRENT_USER_NAME, "");
        mRelativePosition = bundle == null ? 0 : bundle.getInt(EXTRA_CURRENT_RELATIVE_POSITION);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.SendFriendDialog);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = bottomDialog.getWindow();
        // The decor view is only used as a parent for layout parameters; attachToRoot is false,
        // and setContentView adds the view.
        ViewGroup dialogViewGroup = window != null ? (ViewGroup) window.getDecorView() : null;
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_send_card, dialogViewGroup, false);
        initView(contentView);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView, so the width and gravity apply to the finished window.
        setLocation(bottomDialog);
        return bottomDialog;
    }

    private void setLocation(Dialog bottomDialog) {
        Window window = bottomDialog.getWindow();
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.CENTER;
        // Fixed width of 250 dp converted to pixels; the height follows the content.
        attrs.width = DensityUtil.dip2px(mContext, 250);
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }

    private void initView(View contentView) {
        TextView titleTV = contentView.findViewById(R.id.tv_title);
        // Puts the name passed in into the send_card_to_someone format string.
        titleTV.setText(getString(R.string.send_card_to_someone, mCurrentUserName));
        
        ImageView avatarIV = contentView.findViewById(R.id.iv_avatar);
        // Loads the avatar as a 56×56 circle, showing the placeholder drawable until it loads or
        // when the url is "".
        GlideUtils.loadCircle(mContext, 56, 56, mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar(), R.drawable.shape_holder_home_circle, avatarIV);
        
        TextView nameTV = contentView.findViewById(R.id.tv_name);
        nameTV.setText(mChatFriendInfo == null ? "" : mChatFriendInfo.getName());
        
        TextView idTV = contentView.findViewById(R.id.tv_id);
        idTV.setText(getString(R.string.user_id, (mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId())));

        TextView cancelTV = contentView.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(v -> {
             dismiss();
        });

        TextView sendTV = contentView.findViewById(R.id.tv_send);
        sendTV.setOnClickListener(v -> {
            // Each field falls back to "" when the friend is null; the dialog closes as soon as
            // this call returns and does not wait for any result.
            KumanMsgKit.sendFriendCard(mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId(), mChatFriendInfo == null ? "" : mChatFriendInfo.getName(), mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar(), mRelativePosition, false);
            dismiss();
        });
    }
}
