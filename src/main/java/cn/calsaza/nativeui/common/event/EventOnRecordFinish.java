/*
 * Immutable event carrying a finished recording's length and its file path.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 录音结束
 */
public class EventOnRecordFinish {
    private final int recordTime;
    private final String recordPath;

    /**
     * Both values are stored exactly as passed, with no checks or conversion.
     */
    public EventOnRecordFinish(int recordTime, String recordPath) {
        this.recordTime = recordTime;
        this.recordPath = recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getRecordPath() {
        return recordPath;
    }
}
