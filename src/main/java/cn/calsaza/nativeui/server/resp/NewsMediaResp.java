/*
 * Holds one media account's profile and its follow state for the current user.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 媒体号信息
 */
public class NewsMediaResp {

    private String id;
    private String name;
    private String avatar;
    private String profile; // 简介
    private String url;
    private int followType; // 0 未关注，1 已关注

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfile() {
        return profile;
    }

    public String getUrl() {
        return url;
    }

    public int getFollowType() {
        return followType;
    }

    /**
     * Lets the follow state be changed in place, for example set to 1 after following, without
     * touching any other field.
     */
    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
