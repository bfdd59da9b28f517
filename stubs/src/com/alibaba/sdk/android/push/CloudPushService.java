// Stand-in for Aliyun push SDK (not served here): keeps a locally generated device id, the push channel state and the bound account; no push server is contacted.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Keeps a device id made here from a random UUID without dashes, the push channel flag and the
 * bound account in private SharedPreferences. Unlike the Aliyun push SDK, no server is contacted:
 * channel and account calls only store the value and call onSuccess at once on the caller's
 * thread, never onFailed.
 */
public class CloudPushService {
    private static final String PREFS = "stand_in_cloud_push";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHANNEL_ON = "push_channel_on";
    private static final String KEY_ACCOUNT = "account";

    private Context context;
    private String deviceId;
    private boolean pushChannelOn = true;
    private String account;

    public void attach(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = prefs();
        deviceId = sp.getString(KEY_DEVICE_ID, null);
        pushChannelOn = sp.getBoolean(KEY_CHANNEL_ON, true);
        account = sp.getString(KEY_ACCOUNT, null);
    }

    /** Registers: makes and keeps a device id here; like the real service's round trip, answers afterwards on the main looper. */
    public void register(Context context, CommonCallback callback) {
        if (this.context == null) {
            attach(context);
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            save();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceId));
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        save();
        if (callback != null) {
            callback.onSuccess("on");
        }
    }

    public void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        save();
        if (callback != null) {
            callback.onSuccess("off");
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        save();
        if (callback != null) {
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        save();
        if (callback != null) {
            callback.onSuccess("unbind");
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        if (context == null) {
            return;
        }
        prefs().edit()
                .putString(KEY_DEVICE_ID, deviceId)
                .putBoolean(KEY_CHANNEL_ON, pushChannelOn)
                .putString(KEY_ACCOUNT, account)
                .apply();
    }
}
