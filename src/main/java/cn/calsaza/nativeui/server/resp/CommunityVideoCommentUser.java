/*
 * Read-only Gson bean for a comment author. Each field accepts either of two JSON keys: nickname
 * or username fills username, and photo or avatar fills avatar.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 视频评论的用户信息
 */
public class CommunityVideoCommentUser {

    @SerializedName(value = "nickname", alternate = {"username"})
    private String username;
    @SerializedName(value = "photo", alternate = {"avatar"})
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
