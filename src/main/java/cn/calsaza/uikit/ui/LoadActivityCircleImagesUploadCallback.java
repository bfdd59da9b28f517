/*
 * Receives the result of an image upload for LoadActivity. On success it converts each UploadResp
 * to a Gson tree, collects the trees in a JSON array and passes the array's text to the activity's
 * mFunction. On failure it shows the error message in a long toast. Both paths close the progress
 * dialog.
 */
package cn.calsaza.uikit.ui;

import android.widget.Toast;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

class LoadActivityCircleImagesUploadCallback implements HNCallback<List<UploadResp>,HNError> {
    final LoadActivity activity;
    final ProgressHintDialogFragment uploadProgress;

    LoadActivityCircleImagesUploadCallback(LoadActivity activity, ProgressHintDialogFragment uploadProgress) {
        this.activity = activity;
        this.uploadProgress = uploadProgress;
    }

    @Override
    public void onFail(HNError error) {
        uploadProgress.dismissAllowingStateLoss();
        Toast.makeText(activity.getApplicationContext(), error.msg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(List<UploadResp> data) {
        // With no mFunction set, the upload result is dropped, but the dialog is still dismissed
        // below. An empty list would be sent as "[]".
        if (activity.mFunction != null) {
            JsonArray jsonArray = new JsonArray();
            for (UploadResp uploadResp : data) {
                JsonElement jsonElement = new Gson().toJsonTree(uploadResp, UploadResp.class);
                jsonArray.add(jsonElement);
            }
            activity.mFunction.onCallBack(jsonArray.toString());
        }
        uploadProgress.dismissAllowingStateLoss();
    }
}
