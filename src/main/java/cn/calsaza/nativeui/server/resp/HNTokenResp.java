/*
 * Carries the connection details returned for instant messaging: a server address, a token and an
 * access key ID, plus a friendship flag turned into a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 即时通讯 token 信息
 */
public class HNTokenResp {

    // 即时通讯服务地址
    private String server;
    private String token;
    @SerializedName(value = "AccessKeyID", alternate = {"accessKeyId"})
    private String accessKeyId;
    // 是否为好友，1 是
    @SerializedName(value = "isfriend", alternate = {"isFriend"})
    private int isFriend;

    public String getServer() {
        return server;
    }

    public String getToken() {
        return token;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * Only the value 1 counts as a friend.
     */
    public boolean isFriend() {
        return isFriend == 1;
    }
}
