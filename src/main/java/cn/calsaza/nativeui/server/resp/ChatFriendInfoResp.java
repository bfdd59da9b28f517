/*
 * A chat friend's id, display name and avatar, filled by Gson or through the setters. Each field
 * accepts several key spellings: userid, uid or userId; nickname or name; photo or avatar.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 聊天好友信息
 */
public class ChatFriendInfoResp {

    @SerializedName(value = "userid", alternate = {"uid", "userId"})
    private String userId;
    @SerializedName(value = "nickname", alternate = {"name"})
    private String name;
    @SerializedName(value = "photo", alternate = {"avatar"})
    private String avatar;

    public String getUserId() {
        return userId;
    }

    /**
     * Setters let callers build or patch an instance without JSON.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
