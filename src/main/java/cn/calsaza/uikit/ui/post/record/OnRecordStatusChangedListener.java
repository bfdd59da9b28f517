package cn.calsaza.uikit.ui.post.record;

public interface OnRecordStatusChangedListener {

    /**
     * @param duration record length in seconds
     * @param path     recorded file
     */
    void onRecordStop(int duration, String path);
}
