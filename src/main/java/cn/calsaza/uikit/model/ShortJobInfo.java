/*
 * Fixed holder for one short-term job entry: six String values are set in the constructor and
 * returned unchanged by the getters.
 */
package cn.calsaza.uikit.model;

/**
 * 招聘-短期招聘 / 求职
 */
public class ShortJobInfo {

    private String title;
    private String contact;
    /**
     * phone is kept as text, so leading zeros or separators in it are preserved.
     */
    private String phone;
    private String publishDate;
    /**
     * Stored separately from publishDate as ready-made text. This class never derives one from the
     * other.
     */
    private String publishRecentDate;//如 3天前
    private String url;

    public ShortJobInfo(String title, String contact, String phone, String publishDate, String publishRecentDate, String url) {
        this.title = title;
        this.contact = contact;
        this.phone = phone;
        this.publishDate = publishDate;
        this.publishRecentDate = publishRecentDate;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishRecentDate() {
        return publishRecentDate;
    }

    public String getUrl() {
        return url;
    }
}
