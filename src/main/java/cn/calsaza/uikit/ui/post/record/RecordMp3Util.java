/*
 * Process-wide recorder that writes one MP3 file at a time into a record folder under the app
 * cache. startMp3Record first stops any running recording, then starts a new file named by the
 * current time. stop ends recording, getRecordFilePath reports the file only if it exists, and
 * deleteRecord stops and removes it.
 */
package cn.calsaza.uikit.ui.post.record;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.FileUtils;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * 发帖、交友录音控件的录音工具（同一时间只录一段）
 * 用 Mp3Recorder 录成 MP3
 */
public class RecordMp3Util {
    private static final String TAG = RecordMp3Util.class.getSimpleName();
    private static volatile RecordMp3Util instance;

    private final Context mContext;
    private MP3Recorder mRecorder;
    private File mRecordFile;

    private RecordMp3Util(Context context) {
        // Keeps only the application context, so the singleton does not hold the activity that
        // first asked for it.
        mContext = context.getApplicationContext();
    }

    @NonNull
    public static RecordMp3Util getInstance(@NonNull Context context) {
        // Double-checked creation on the volatile field; only the first caller's context is used.
        if (instance == null) {
            synchronized (RecordMp3Util.class) {
                if (instance == null) {
                    instance = new RecordMp3Util(context);
                }
            }
        }
        return instance;
    }

    public void startMp3Record() {
        stop();
        File dir = new File(mContext.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp3");
        mRecorder = new MP3Recorder(mRecordFile);
        try {
            mRecorder.start();
        } catch (IOException e) {
            Log.e(TAG, "start record failed: " + e);
            // After a failed start, mRecordFile still names the new file, so getRecordFilePath
            // returns it only if that file was created.
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder = null;
    }

    public String getRecordFilePath() {
        if (mRecordFile == null || !mRecordFile.exists()) {
            // Returns an empty string, not null, when nothing was recorded or the file is gone.
            return "";
        }
        return mRecordFile.getPath();
    }

    public void deleteRecord() {
        stop();
        FileUtils.deleteFile(mRecordFile);
        mRecordFile = null;
    }
}
