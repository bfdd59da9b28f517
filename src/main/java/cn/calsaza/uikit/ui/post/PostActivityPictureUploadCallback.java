/*
 * Handles a picture upload started from PostActivity: a failure shows the activity's upload-failed
 * toast and logs the error code and message, and a success inserts the captured bitmap into the
 * post content at the activity's focus position along with the response's turl.
 */
package cn.calsaza.uikit.ui.post;

import android.graphics.Bitmap;
import android.widget.Toast;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.UploadResp;

class PostActivityPictureUploadCallback implements HNCallback<UploadResp, HNError> {
    final PostActivity activity;
    final Bitmap bitmap;

    PostActivityPictureUploadCallback(PostActivity postActivity, Bitmap bitmap) {
        activity = postActivity;
        this.bitmap = bitmap;
    }

    @Override
    public void onFail(HNError errView) {
        Toast.makeText(activity.mContext, activity.mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
        Logger.i(PostActivity.TAG + ", errCode:" + errView.code() + "  errMsg:" + errView.msg());
    }

    @Override
    public void onSuccess(UploadResp response) {
        activity.mPostContentLayout.insertPicture(activity.mFaceView, bitmap, activity.getFocusPosition(), response.getTurl());
    }
}
