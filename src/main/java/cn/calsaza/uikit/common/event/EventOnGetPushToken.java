/*
 * Immutable event carrying a newly obtained push token to its subscribers.
 */
package cn.calsaza.uikit.common.event;

/**
 * 获取到推送 token
 */
public class EventOnGetPushToken {
    private final String pushToken;

    public EventOnGetPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
