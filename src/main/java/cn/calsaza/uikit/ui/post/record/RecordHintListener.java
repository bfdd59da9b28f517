/*
 * Callbacks a hold-to-record control uses to show one of three hints or hide it.
 */
package cn.calsaza.uikit.ui.post.record;

/**
 * 长按录音时的提示
 */
public interface RecordHintListener {

    void onShowSlideCancel();

    void onShowLoosenCancel();

    void onShowRecordTooShort();

    void onHideHint();
}
