/*
 * Realm record of one home-page advert: image URL, link, optional title, and a flag for showing an
 * advert tag together with the tag's position.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HomeAdv extends RealmObject {

    private String advUrl;
    private String link;
    private String title;
    private boolean isShowAdvTag;
    private int advTagPosition;         // 广告标签位置


    public HomeAdv() {
    }

    /**
     * Leaves the title null, the tag hidden and the tag position 0.
     */
    public HomeAdv(String advUrl, String link) {
        this.advUrl = advUrl;
        this.link = link;
    }

    /**
     * Only this constructor sets the tag flag and position. The title is filled only through
     * setTitle.
     */
    public HomeAdv(String advUrl, String link, boolean isShowAdvTag, int advTagPosition) {
        this.advUrl = advUrl;
        this.link = link;
        this.isShowAdvTag = isShowAdvTag;
        this.advTagPosition = advTagPosition;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowAdvTag() {
        return isShowAdvTag;
    }

    /**
     * Setter named for the is-prefixed boolean, pairing with isShowAdvTag as its getter.
     */
    public void setShowAdvTag(boolean showAdvTag) {
        isShowAdvTag = showAdvTag;
    }

    public int getAdvTagPosition() {
        return advTagPosition;
    }

    public void setAdvTagPosition(int advTagPosition) {
        this.advTagPosition = advTagPosition;
    }
}
