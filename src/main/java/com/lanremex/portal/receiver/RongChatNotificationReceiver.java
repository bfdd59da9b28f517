/*
 * Customizes RongCloud push notifications from a JSON string carried as push data. On arrival it
 * sets the displayed user name to sendUser.name, or to the app name when no payload exists. On
 * click it parses the sendUser and replyUser objects and sends a private read receipt to the
 * replyUser id. Both callbacks expect the same payload layout.
 */
package com.lanremex.portal.receiver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanremex.portal.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongChatNotificationReceiver extends PushMessageReceiver {

    private final String TAG = RongChatNotificationReceiver.class.getSimpleName();


    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        String extra = pushNotificationMessage.getPushData();
        if (TextUtils.isEmpty(extra)) {
            // With no payload to read a sender from, the app name is used as the name shown.
            pushNotificationMessage.setTargetUserName(context.getResources().getString(R.string.app_name));
            return false;
        }

        JSONObject pushData = JSON.parseObject(extra);

        // The payload must hold a sendUser object with a name field, and that value becomes the
        // shown name.
        String sendUserStr = pushData.getJSONObject("sendUser").getString("name");
        pushNotificationMessage.setTargetUserName(sendUserStr);
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        String extra = pushNotificationMessage.getPushData();

        // 无推送数据时不处理
        if (!TextUtils.isEmpty(extra)) {
            JSONObject pushData = JSON.parseObject(extra);
            JSONObject sendUser = pushData.getJSONObject("sendUser");
            JSONObject replyUser = pushData.getJSONObject("replyUser");
            String sendId = sendUser.getString("id");
            String sendname = sendUser.getString("name");
            String sendportraitUrl = sendUser.getString("portraitUrl");

            String replyId = replyUser.getString("id");
            String replyname = replyUser.getString("name");
            String replyportraitUrl = replyUser.getString("portraitUrl");

            // A portrait URL is optional: a null string gives a null Uri instead of being parsed.
            UserInfo sendUserInfo = new UserInfo(sendId, sendname, sendportraitUrl == null ? null : Uri.parse(sendportraitUrl));
            UserInfo replyUserInfo = new UserInfo(replyId, replyname, replyportraitUrl == null ? null : Uri.parse(replyportraitUrl));

            // The receipt targets the replyUser id as the private conversation and passes the
            // notification's received time as its timestamp.
            RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, replyId, pushNotificationMessage.getReceivedTime());

            return true;
        }

        return true;
    }
}
