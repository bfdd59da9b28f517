/*
 * Read-only short-term job or job-seeking entry: title, contact person, phone, first publish time,
 * latest update time and link, all kept as strings.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 短工招聘/求职信息
 */
public class ShortJobInfoResp {

    private String title;
    private String contact; // 联系人
    private String phone;
    private String publishDate;
    private String publishRecentDate; // 最近更新时间
    private String url;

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
