/*
 * Copies assets on a background thread through Common.copyAll and reports completion on the main
 * thread to an optional HNCallback. Only the application context is kept, and only weakly.
 */
package cn.calsaza.uikit.ui.dynamic.helper;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import java.lang.ref.WeakReference;

public class CopyAliAssetsTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<Context> context;
    private HNCallback<Void, HNError> callback;

    public CopyAliAssetsTask(@NonNull Context context, @Nullable HNCallback<Void, HNError> callback) {
        // The application context avoids holding an activity; the weak reference can still be
        // cleared, so copyAll may receive null.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Common.copyAll(context.get());
        return true;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);

        // A null callback means nobody is told that the copy finished.
        if (callback == null) {
            return;
        }
        if (b) {
            callback.onSuccess(null);
        } else {
            callback.onFail(null);
        }
    }
}
