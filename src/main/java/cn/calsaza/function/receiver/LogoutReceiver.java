/*
 * Clears the stored account info and the login cookies. It then reports completion through the
 * UMAuthListener as a delete action with an empty data map.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.content.Context;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;

import com.umeng.socialize.UMAuthListener;

import java.util.HashMap;

public class LogoutReceiver extends Receiver {

    // UMAuthListener.ACTION_DELETE
    private static final int ACTION_DELETE = 1;

    /**
     * 退出登录：清除保存的账号信息和登录cookie（保留城市信息）
     */
    public void logout(Activity context, UMAuthListener listener) {
        // With a null activity nothing is cleared and the listener is not called.
        if (context == null)
            return;
        Context appContext = context.getApplicationContext();
        AccountUtils.clearHNUserInfo();
        CookieRealmHelper.clearUserCookie(appContext);
        CookieUtils.removeCookie(appContext);
        if (listener != null) {
            // Runs synchronously on the caller's thread, after all three clears. The platform is
            // null because no social platform is involved.
            listener.onComplete(null, ACTION_DELETE, new HashMap<>());
        }
    }
}
