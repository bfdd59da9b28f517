package cn.calsaza.uikit.ui.post.record;

/**
 * Hints shown while a voice is recorded by long press.
 */
public interface RecordHintListener {

    void onShowSlideCancel();

    void onShowLoosenCancel();

    void onShowRecordTooShort();

    void onHideHint();
}
