/*
 * Holds a chat member's username, nickname, photo and online state as a plain bean with a getter
 * and setter for each field, so a setter-based parser can fill it. None of its fields carry Gson
 * annotations, so the JSON keys have to match the field names.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 会员信息（fastjson 解析，需保留 setter）
 */
public class HNUserInfoResp {

    private String username;
    private String nickname;
    private String photo;
    // 是否在线，false 表示账号已下线
    private boolean online;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
