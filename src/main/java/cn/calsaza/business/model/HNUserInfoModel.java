/*
 * A plain mutable bean for the signed-in user's identity and display data. Every field starts null
 * and is read and written only through its getter and setter.
 */
package cn.calsaza.business.model;

/**
 * 网页登录完成后传入的用户信息
 */
public class HNUserInfoModel {
    private String userId;
    private String nickName;
    private String userName;
    private String avatarUrl;
    //交友模块的用户 id
    private String datingUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getDatingUserId() {
        return datingUserId;
    }

    public void setDatingUserId(String datingUserId) {
        this.datingUserId = datingUserId;
    }
}
