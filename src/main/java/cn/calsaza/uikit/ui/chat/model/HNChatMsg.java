/*
 * Wraps one chat entry: a view-type int, a ChatContent payload, a millisecond timestamp and a
 * ChatContent.MsgStatus, all changeable through setters.
 */
package cn.calsaza.uikit.ui.chat.model;

import androidx.annotation.NonNull;

public class HNChatMsg {

    /**
     * Candidate values for viewType; neither the constructors nor setViewType check that a given
     * int is one of them.
     */
    public static final int TYPE_CENTER = 30;
    public static final int TYPE_LEFT = 31;
    public static final int TYPE_RIGHT = 32;
    private int viewType;
    private ChatContent chatContent;
    private long currentTime;
    /**
     * No constructor sets this, so it stays null until setMsgStatus is called.
     */
    private ChatContent.MsgStatus msgStatus;

    /**
     * Leaves every field at its default: viewType 0, time 0, and null content and status.
     */
    public HNChatMsg() {

    }

    /**
     * Stamps the message with System.currentTimeMillis() at the moment of construction.
     */
    public HNChatMsg(@NonNull int viewType, ChatContent chatContent) {
        this(viewType, System.currentTimeMillis(), chatContent);
    }

    public HNChatMsg(@NonNull int viewType, long currentTime, ChatContent chatContent) {
        this.viewType = viewType;
        this.currentTime = currentTime;
        this.chatContent = chatContent;
    }

    public void setChatContent(ChatContent chatContent) {
        this.chatContent = chatContent;
    }

    public ChatContent getChatContent() {
        return chatContent;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public ChatContent.MsgStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(ChatContent.MsgStatus msgStatus) {
        this.msgStatus = msgStatus;
    }
}
