/*
 * Checks whether a newer app release exists and, if so, shows an update dialog. checkForUpdates
 * returns early without an activity or network, and otherwise asks HNClientFactory for version
 * info; a successful reply goes to compareAppVersionAndNotice, which reads the installed
 * versionName and passes both names to isNeedUpdate. That method splits each name on dots, pads
 * the shorter one with "0" to equal length, and compares the parts numerically through
 * getValidCode. Only a strictly greater server version opens UpdateDialogFragment on the held
 * activity; equal or older versions and failures are just logged.
 */
package cn.calsaza.uikit.ui.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.model.AppVersion;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import java.util.Arrays;

public class UpdateChecker {
    private final String TAG = UpdateChecker.class.getSimpleName();
    private final FragmentActivity mActivity;

    public UpdateChecker(FragmentActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void checkForUpdates() {
        if (mActivity == null) {
            return;
        }
        // Without a usable network no request is made and nothing is logged.
        if (!CommonUtil.isNetworkOK(mActivity.getApplicationContext())) {
            return;
        }
        HNClientFactory clientFactory = new HNClientFactory();
        clientFactory.getUpdateInfo(new HNCallback<AppVersion, HNError>() {
            @Override
            public void onFail(HNError e) {
                // A failed request is only logged with its code and message, so the user sees
                // nothing.
                Logger.i(TAG + ",getAppConfigInfo failed, errCode:"
                        + e.code()
                        + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(AppVersion appVersion) {
                compareAppVersionAndNotice(appVersion);
            }
        });
    }

    /**
     * 判断服务端版本号是否大于本地版本号
     * 注意：必须确保版本号格式是x.x.x，或者x.x，数字间以.分割
     */
    private boolean isNeedUpdate(@NonNull String serverName,
                                 @NonNull String localName) {
        // 拆分两个版本号
        String[] serverArray = serverName.split("\\.");
        String[] localArray = localName.split("\\.");

        // 判断服务端版本号是否大于本地版本号
        boolean isDirty = false;
        int maxLength = Math.max(serverArray.length, localArray.length);

        // Arrays.copyOf pads the missing slots with null, which getFilledArray turns into "0", so
        // "1.2" against "1.2.0" compares as [1,2,0] against [1,2,0] and needs no update.
        String[] formattedLocalArray = getFilledArray(Arrays.copyOf(localArray,
                maxLength), "0");
        String[] formattedServerArray = getFilledArray(Arrays.copyOf(serverArray,
                maxLength), "0");

        // The first differing part decides, read left to right: "1.2.10" against "1.2.9" reaches
        // 10 > 9 and returns true, while all-equal parts leave the result false.
        for (int i=0;i<maxLength;i++) {
            int curServerVal = getValidCode(formattedServerArray[i]);
            int curLocalVal = getValidCode(formattedLocalArray[i]);
            if (curServerVal > curLocalVal) {
                isDirty = true;
                break;
            } else if (curServerVal < curLocalVal) {
                break;
            }
        }
        return isDirty;
    }

    private int getValidCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        String formattedCode = code;
        // Non-digits are stripped rather than rejected, so "3-beta" counts as 3 and "2rc1" counts
        // as 21.
        if (!TextUtils.isDigitsOnly(code)) {
            formattedCode = code.replaceAll("\\D", "");
        }
        // A part with no digits at all, such as "beta", counts as 0.
        if (TextUtils.isEmpty(formattedCode)) {
            return 0;
        }
        return Integer.parseInt(formattedCode);
    }

    private String[] getFilledArray(String[] originArray,String filledValue) {
        if (originArray == null) {
            return null;
        }
        int length = originArray.length;
        String[] filledArray = new String[length];
        for (int i=0;i<length;i++) {
            // Empty strings come from the split itself, as in "1..2", and are treated the same as
            // padding.
            if (originArray[i] == null || TextUtils.isEmpty(originArray[i])) {
                filledArray[i] = filledValue;
            } else {
                filledArray[i] = originArray[i];
            }
        }
        return filledArray;
    }

    private void compareAppVersionAndNotice(AppVersion appVersion) {
        if (appVersion == null) {
            Log.e(TAG,"已经是最新版本");
            return;
        }
        try {
            Context context = mActivity.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String localVersionName = packageInfo.versionName;
            // An empty server version name is treated as already current, so no comparison is
            // made.
            if (TextUtils.isEmpty(appVersion.getVersionName())) {
                Log.e(TAG,"已经是最新版本");
                return;
            }
            if (isNeedUpdate(appVersion.getVersionName(), localVersionName)) {
                UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(appVersion);
                // The dialog is shown with an empty fragment tag.
                dialogFragment.show(mActivity.getSupportFragmentManager(),"");
            } else {
                Log.e(TAG,"已经是最新版本");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e.getMessage());
        }
    }
}
