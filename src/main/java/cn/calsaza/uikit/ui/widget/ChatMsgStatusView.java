/*
 * Shows a chat message's send state in a small overlay. One ImageView switches between loading,
 * image-loading and retry icons and is hidden on success, while a separate TextView shows an
 * upload percentage. The two parts are independent, so showSuccess leaves the progress text
 * visible until hideProgress is called.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

public class ChatMsgStatusView extends FrameLayout {

    private Context context;
    private TextView uploadingProgressTV;
    private ImageView msgStatusIV;


    public ChatMsgStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMsgStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMsgStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_msg_status, this);
        msgStatusIV = view.findViewById(R.id.iv_msg_status);
        uploadingProgressTV = view.findViewById(R.id.tv_uploading_progress);
    }

    /**
     * Loading, failure and image loading share this one ImageView, so the last call decides which
     * icon is shown.
     */
    public void showLoading() {
        msgStatusIV.setImageResource(R.drawable.img_chat_msg_loading);
        msgStatusIV.setVisibility(View.VISIBLE);
    }

    public void showFailed() {
        msgStatusIV.setImageResource(R.drawable.img_chat_msg_send_retry);
        msgStatusIV.setVisibility(View.VISIBLE);
    }

    public void showSuccess() {
        msgStatusIV.setVisibility(View.GONE);
    }

    public void showImageLoading() {
        msgStatusIV.setImageResource(R.drawable.img_chat_img_msg_loading);
        msgStatusIV.setVisibility(View.VISIBLE);
    }

    public void showUploadingProgress(int progress) {
        uploadingProgressTV.setVisibility(View.VISIBLE);
        // The number is formatted through the R.string.number_percent resource with progress as
        // its argument; no range check is done here.
        uploadingProgressTV.setText(ResourceUtils.getString(context, R.string.number_percent, progress));
    }

    public void hideProgress() {
        uploadingProgressTV.setVisibility(View.GONE);
    }


}
