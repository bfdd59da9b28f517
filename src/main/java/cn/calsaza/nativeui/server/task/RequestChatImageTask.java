/*
 * Resolves an image content URI to the file path held in its MediaStore DATA column on a
 * background thread, then reports that path, or an error when none was found, to the callback on
 * the main thread.
 */
package cn.calsaza.nativeui.server.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;

import java.lang.ref.WeakReference;

/**
 * 根据URI获取IM会话图片路径的任务
 */
public class RequestChatImageTask extends AsyncTask<Void, Void, String> {

    /**
     * 防止内存泄露
     */
    private WeakReference<Context> context;
    /**
     * 图片URI
     */
    private Uri imageUri;
    /**
     * 回调
     */
    private HNCallback<String, HNError> callback;

    public RequestChatImageTask(Context context, Uri imageUri, HNCallback<String, HNError> callback) {
        // Holds only the application context, through a weak reference, so the task does not keep
        // the calling screen alive.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.imageUri = imageUri;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String imagePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The query asks only for the DATA column of the given URI; a null cursor skips the read
        // and leaves the path null.
        Cursor cursor = context.get()
                .getContentResolver()
                .query(imageUri, filePathColumn, null, null, null);
        if (cursor != null) {
            // Only the first row is read, so an empty result also leaves imagePath null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
            }
            // The cursor is closed whenever it was returned, whether or not a row was found.
            cursor.close();
        }
        return imagePath;
    }

    @Override
    protected void onPostExecute(String imagePath) {
        super.onPostExecute(imagePath);

        if (callback == null) {
            return;
        }

        // Both a null and an empty path are reported as a failure with code -1; a null callback
        // drops the result without reporting.
        if (TextUtils.isEmpty(imagePath)) {
            callback.onFail(new NoThrowError(-1, "imagePath is empty"));
        } else {
            callback.onSuccess(imagePath);
        }

    }
}
