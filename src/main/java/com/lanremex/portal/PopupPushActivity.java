/*
 * Handles a tap on a system push notification shown through the Alibaba push popup activity and
 * routes it by the extras map. An "im" type opens a chat between the "from" and "to" user ids; any
 * other type opens the "url" extra as an ad.
 */
package com.lanremex.portal;

import android.os.Bundle;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    final static String TAG = "PopupPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Logger.i("OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);
        String type = extMap.get("type");
        // Only an exact "im" type leads to chat. A missing or different type falls through to
        // openAd, which receives null if "url" is absent.
        if (!TextUtils.isEmpty(type) && "im".equals(type)) {
            HomeActivity.openIMNotification(this, new KMUserInfo(extMap.get("to"), "", ""), new KMUserInfo(extMap.get("from"), "", ""));
        } else {
            HomeActivity.openAd(this, extMap.get("url"));
        }
    }
}
