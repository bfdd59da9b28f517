package cn.calsaza.uikit.ui.post.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.FileUtils;

import java.io.File;

/**
 * Voice recorder of the post and dating record views (one record at a time).
 * There is no MP3 (LAME) encoder in the build, so the voice is recorded as AAC in an MPEG-4 file.
 */
public class RecordMp3Util {
    private static final String TAG = RecordMp3Util.class.getSimpleName();
    private static volatile RecordMp3Util instance;

    private final Context mContext;
    private MediaRecorder mRecorder;
    private File mRecordFile;

    private RecordMp3Util(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    public static RecordMp3Util getInstance(@NonNull Context context) {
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
        mRecordFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(64000);
            mRecorder.setOutputFile(mRecordFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start record failed: " + e);
            releaseRecorder();
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stop() throws when nothing was recorded
            Log.e(TAG, "stop record failed: " + e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public String getRecordFilePath() {
        if (mRecordFile == null || !mRecordFile.exists()) {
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
