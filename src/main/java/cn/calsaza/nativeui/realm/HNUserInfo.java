/*
 * Realm record of a user's id, encoded id, names, avatar, chat token and cookie key. The
 * constructor and getUserId keep the id and the names from starting out null.
 */
package cn.calsaza.nativeui.realm;

import android.text.TextUtils;

import io.realm.RealmObject;

public class HNUserInfo extends RealmObject {

    private String userId;                  // 用户id
    private String encodeUserId;            // 用户id 编码处理后
    private String cookieKey;               // cookie的key是sessionid 还是sessiondata
    private String nickName;                // 用户昵称
    private String userName;                // 用户名
    private String avatarUrl;               // 用户头像
    private String chatToken;               // 用户token

    /**
     * Starts the id, encoded id and both names as empty strings. The cookie key, avatar and chat
     * token stay null until set.
     */
    public HNUserInfo() {
        setUserId("");
        setEncodeUserId("");
        setNickName("");
        setUserName("");
    }

    public String getUserId() {
        // An empty or null id reads back as "0". A fresh object therefore reports "0" here, while
        // getEncodeUserId still returns the raw empty string.
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    /**
     * Stores the value as given; an empty id is mapped to "0" only when read.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEncodeUserId() {
        return encodeUserId;
    }

    public void setEncodeUserId(String encodeUserId) {
        this.encodeUserId = encodeUserId;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }
}
