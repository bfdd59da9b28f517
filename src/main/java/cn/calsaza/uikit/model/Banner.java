/*
 * Holds one banner's display data: an image URL, a link, an optional title, and a flag for showing
 * an ad tag together with an int position.
 */
package cn.calsaza.uikit.model;

public class Banner {

    private String bannerUrl;
    private String link;
    private String title;
    /**
     * The getter is isShowAdvTag and the setter is setShowAdvTag, following bean naming for a
     * boolean field with an is prefix.
     */
    private boolean isShowAdvTag;
    private int advTagPosition;

    /**
     * Leaves title null, which getTitle turns into an empty string.
     */
    public Banner(String bannerUrl, String link, boolean isShowAdvTag, int advTagPosition) {
        this.bannerUrl = bannerUrl;
        this.link = link;
        this.isShowAdvTag = isShowAdvTag;
        this.advTagPosition = advTagPosition;
    }

    public Banner(String bannerUrl, String link, String title, boolean isShowAdvTag, int advTagPosition) {
        this.bannerUrl = bannerUrl;
        this.link = link;
        this.title = title;
        this.isShowAdvTag = isShowAdvTag;
        this.advTagPosition = advTagPosition;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns "" instead of null, so callers can use the title directly. The other getters return
     * their fields exactly as stored.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowAdvTag() {
        return isShowAdvTag;
    }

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
