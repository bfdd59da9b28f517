/*
 * Chat entry that holds only a hint text, reports the HINT content type and returns an empty
 * string as its avatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 居中显示的提示消息，无头像
 */
public class HintChatContent implements ChatContent {
    private String content;

    public HintChatContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.HINT;
    }

    @Override
    public String getAvatar() {
        return "";
    }
}
