package cn.calsaza.uikit.ui.post.record;

public interface OnRecordStatusChangedListener {

    /**
     * @param duration 录音时长（秒）
     * @param path     录音文件
     */
    void onRecordStop(int duration, String path);
}
