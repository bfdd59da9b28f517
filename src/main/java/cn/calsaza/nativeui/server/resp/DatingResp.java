/*
 * Holds one local dating member for display: an avatar URL read from photo or userAvatarUrl, and a
 * link read from the url key.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 同城交友会员
 */
public class DatingResp {

    @SerializedName(value = "photo", alternate = {"userAvatarUrl"})
    private String userAvatarUrl;
    @SerializedName("url")
    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getLink() {
        return link;
    }
}
