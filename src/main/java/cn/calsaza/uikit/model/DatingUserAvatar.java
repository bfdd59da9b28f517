/*
 * Pairs a user avatar image URL with a link. Both are set by the constructor and can be replaced
 * through setters, with no checks on either.
 */
package cn.calsaza.uikit.model;

public class DatingUserAvatar {

    private String userAvatarUrl;
    private String link;

    public DatingUserAvatar(String userAvatarUrl, String link) {
        this.userAvatarUrl = userAvatarUrl;
        this.link = link;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
