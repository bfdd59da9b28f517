// Stand-in for Rong IM SDK (not served here): conversation; only its type is used.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE,
        CHATROOM
    }
}
