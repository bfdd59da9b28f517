/*
 * Exercises the app's push entry points. Tapping a vendor-channel notice opens PopupPushActivity.
 * That activity reads the JSON in its extra parameters and opens either a chat or a web page, and
 * it also starts the home screen. A Rong message-arrived broadcast posts a notification titled
 * with the sender's name, or with the app name when there is no push data. Each notification's tap
 * intent must send without error.
 */
package com.lanremex.portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A tapped push notice opens PopupPushActivity (vendor channels); a Rong offline message reaches RongChatNotificationReceiver. */
public class PushJobsTest extends StandInTest {

    /** Taps a push notice with these extra parameters; returns the screen it opens on top of the home screen. */
    private static Intent tapPush(String ext) {
        // The notice carries a title, a summary and the extra JSON under the keys the push SDK's
        // popup activity reads.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class)
                .putExtra(AndroidPopupActivity.EXTRA_TITLE, "Portal")
                .putExtra(AndroidPopupActivity.EXTRA_SUMMARY, "You have news")
                .putExtra(AndroidPopupActivity.EXTRA_EXT, ext);
        // setup() runs the activity's lifecycle, so it reads the extras and starts its screens
        // right away.
        ShadowActivity popup = shadowOf(Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get());
        // The first started intent is the target screen and the second is the home screen, so the
        // order the activity starts them in matters.
        Intent opened = popup.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), popup.getNextStartedActivity().getComponent().getClassName());
        return opened;
    }

    @Test
    public void imPushOpensTheChatWithTheSender() {
        // "from" is the sender and "to" the current user, so the chat's send user is 1 and its
        // reply user is 2.
        Intent chat = tapPush("{\"type\":\"im\",\"from\":\"2\",\"to\":\"1\"}");
        assertEquals(KumanChatActivity.class.getName(), chat.getComponent().getClassName());
        KMUserInfo me = chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.sendUser");
        KMUserInfo other = chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser");
        assertEquals("1", me.getUserId());
        assertEquals("2", other.getUserId());
    }

    @Test
    public void adPushOpensTheAdPage() {
        Intent ad = tapPush("{\"type\":\"ad\",\"url\":\"http://127.0.0.1/ad/spring.html\"}");
        assertEquals(LoadActivity.class.getName(), ad.getComponent().getClassName());
        // The ad intent is launched for real to check that its url reaches the page's WebView.
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, ad).setup().get();
        BridgeWebView web = page.findViewById(R.id.bwv_content);
        assertEquals("http://127.0.0.1/ad/spring.html", shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void rongMessageNotificationIsTitledWithTheSenderAndCanBeTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second message has no push data, which exercises the fallback title of the app name.
        String[] pushData = {"{\"sendUser\":{\"id\":\"2\",\"name\":\"Bob\"},\"replyUser\":{\"id\":\"1\",\"name\":\"Alice\"}}", null};
        String[] titles = {"Bob", app.getString(R.string.app_name)};
        for (int i = 0; i < pushData.length; i++) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.setPushContent("Hello");
            message.setPushData(pushData[i]);
            // The test expects the notification id to be the received time, so the two messages
            // land at 1000 and 1001.
            message.setReceivedTime(1000 + i);
            // Setting the package limits the broadcast to the app's own receiver.
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(app.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
            ShadowLooper.idleMainLooper();
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000 + i);
            assertEquals(titles[i], shown.extras.getString(Notification.EXTRA_TITLE));
            // Sending the tap intent must not throw; idling afterwards lets whatever it starts run
            // before the next message.
            shown.contentIntent.send();
            ShadowLooper.idleMainLooper();
        }
    }
}
