// Stand-in for Rong IM SDK (not served here): receives the push channel's "message arrived" and "notification clicked" broadcasts; when the app does not handle an arrived message itself, it posts the notification, whose click comes back here.
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "rc_notification_id";

    /** @return true 表示应用自己处理，不再显示通知 */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** @return true 表示应用自己处理了点击 */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                showNotification(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            // The boolean result is ignored, so returning false does nothing more here; in the
            // Rong SDK, false means the SDK goes on with its default click handling and opens the
            // app.
            onNotificationMessageClicked(context, message);
        }
    }

    /** 标题为对方名字，正文为推送内容；点击时把消息发回本接收器 */
    private void showNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = (int) message.getReceivedTime();
        Intent click = new Intent(context, getClass()).setAction(ACTION_MESSAGE_CLICKED).putExtra(EXTRA_MESSAGE, message);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setWhen(message.getReceivedTime())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, flags));
        manager.notify(id, builder.build());
    }
}
