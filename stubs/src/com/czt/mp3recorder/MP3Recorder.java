// Stand-in for Mp3Recorder (com.czt.mp3recorder: the microphone through AudioRecord, encoded by the native LAME library): what the microphone hears is the file the run names by -Dportal.audio.file, written to the record file when recording stops; without it nothing is recorded.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class MP3Recorder {
    private final File mRecordFile;
    private boolean mIsRecording = false;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        String heard = System.getProperty("portal.audio.file");
        if (heard == null || heard.isEmpty() || !new File(heard).isFile()) {
            return;
        }
        try {
            Files.copy(Paths.get(heard), mRecordFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            mRecordFile.delete();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getVolume() {
        return 0;
    }

    public int getMaxVolume() {
        return 2000;
    }
}
