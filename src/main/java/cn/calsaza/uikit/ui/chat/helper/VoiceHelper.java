/*
 * Records microphone audio to an AMR file in the app cache directory through one shared
 * MediaRecorder holder. start builds a fresh recorder and file through prepare and begins
 * recording; stop ends the recording and releases the recorder. After that, getRecordFilePath
 * returns the file's path and deleteRecord removes it. Every call to start makes a new file name,
 * and mRecordFile keeps only the latest, so the path read after stop belongs to the most recent
 * recording.
 */
package cn.calsaza.uikit.ui.chat.helper;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VoiceHelper {
    private final String TAG = VoiceHelper.class.getSimpleName();
    /**
     * Process-wide single instance, created lazily by get.
     */
    private static VoiceHelper voiceHelper;

    private File mRecordFile;
    private MediaRecorder mRecorder;
    /**
     * Weak reference to the application context; start returns without recording once it has been
     * cleared.
     */
    private final WeakReference<Context> mWeakContext;

    private VoiceHelper(Context context) {
        this.mWeakContext = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Double-checked creation: only the first caller's context is used, and contexts passed later
     * are ignored.
     */
    @NonNull
    public static VoiceHelper get(@NonNull final Context context) {
        if (voiceHelper == null) {
            synchronized (VoiceHelper.class) {
                if (voiceHelper == null) {
                    voiceHelper = new VoiceHelper(context);
                }
            }
        }
        return voiceHelper;
    }

    private void prepare(Context context) {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//MIC（麦克风）为声音来源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出为AMR_NB格式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频编码格式为AMR_NB

        // The name includes the current time in milliseconds, so each start writes a new file.
        mRecordFile = new File(context.getCacheDir(), "HNChat_" + System.currentTimeMillis() + ".amr");
        if (!mRecordFile.getParentFile().exists()) {
            mRecordFile.getParentFile().mkdirs();
            try {
                mRecordFile.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        mRecorder.setOutputFile(mRecordFile.getPath());
        // If prepare fails, the recorder is reset, released and set to null, and the error is
        // logged.
        try {
            mRecorder.prepare();
        } catch (IOException ioexcet) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            Log.e(TAG, "voiceRecorder prepare failed, error=" + ioexcet.toString());
        }
    }

    public void start() {
        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }

        prepare(context);
        // Any exception while starting releases the recorder and clears mRecorder, so no
        // half-started recorder is kept.
        try {
            mRecorder.start();
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            e.printStackTrace();
        }
    }

    public void stop() {
        // Meant to follow a successful start. Any exception from stop, such as a call when no
        // recorder is running, is caught, and the recorder, if any, is reset, released and
        // cleared.
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            e.printStackTrace();
        }
    }

    /**
     * Returns "" rather than null when no recording was made or its file is gone.
     */
    public String getRecordFilePath() {
        if (mRecordFile == null || !mRecordFile.exists()) {
            Log.e(TAG, "recordFile return null");
            return "";
        }
        Log.e(TAG, "recordFile path:" + mRecordFile.getPath());
        return mRecordFile.getPath();
    }

    /**
     * Deletes the latest recording file; the result is only logged.
     */
    public void deleteRecord() {
        if (FileUtils.deleteFile(mRecordFile)) {
            Log.e(TAG, "录音删除成功");
        } else {
            Log.e(TAG, "录音删除失败");
        }
    }
}
