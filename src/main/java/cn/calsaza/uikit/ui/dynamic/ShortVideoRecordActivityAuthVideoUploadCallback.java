/*
 * Handles the result of the auth-video upload by logging it under the recording activity's tag.
 * Neither success nor failure changes any state.
 */
package cn.calsaza.uikit.ui.dynamic;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.UploadResp;

class ShortVideoRecordActivityAuthVideoUploadCallback implements HNCallback<UploadResp, HNError> {

    /**
     * Used only to read the activity's log tag.
     */
    final ShortVideoRecordActivity activity;

    ShortVideoRecordActivityAuthVideoUploadCallback(ShortVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(HNError error) {
        Logger.i(activity.TAG + ", uploadAuthVideo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
    }

    @Override
    public void onSuccess(UploadResp data) {
        Logger.i(activity.TAG + " upload auth video success");
    }

}
