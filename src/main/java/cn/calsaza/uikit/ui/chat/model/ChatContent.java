/*
 * Contract for a chat message payload: its content kind and an avatar string, plus the status enum
 * that HNChatMsg stores.
 */
package cn.calsaza.uikit.ui.chat.model;

public interface ChatContent {
    public enum ContentType {
        TEXT,
        IMAGE,
        VOICE,
        VIDEO,
        APPLY,
        LOCATION,
        REC_FRIEND,
        LINK,
        HINT,
    }

    ContentType getContentType();

    String getAvatar();

    public enum MsgStatus {
        LOADING,
        FAILED,
        SUCCESS
    }

}
