// Stand-in for Aliyun push SDK (not served here): the activity a vendor push popup opens; it reads the notice from the intent extras "title", "summary" and "ext" (a JSON object of the extra parameters) and calls onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    private static final String TAG = "AndroidPopupActivity";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXT = "ext";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_TITLE) && !intent.hasExtra(EXTRA_SUMMARY) && !intent.hasExtra(EXTRA_EXT)) {
            Log.w(TAG, "no push notice in intent");
            return;
        }
        Map<String, String> extMap = new HashMap<>();
        String ext = intent.getStringExtra(EXTRA_EXT);
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject json = new JSONObject(ext);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extMap.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, "push notice ext is not a JSON object: " + ext);
            }
        }
        onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extMap);
    }

    /** 用户点开厂商通道的通知 */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
