/*
 * Requests the Facebook profile through UMShareAPI. The outcome goes straight to the given
 * UMAuthListener rather than through postResult.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class FacebookReceiver extends Receiver {

    public void login(Activity context, UMAuthListener listener) {
        // A null activity returns without calling the listener.
        if (context == null)
            return;
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.getPlatformInfo(context, SHARE_MEDIA.FACEBOOK, listener);
    }
}
