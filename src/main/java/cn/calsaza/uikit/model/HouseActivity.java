/*
 * Holds display data for one housing activity: an image URL, a title, an int signNum, a begin
 * date, an end date and a link, all set by the single constructor.
 */
package cn.calsaza.uikit.model;

public class HouseActivity {

    private String activityImgUrl;
    private String title;
    private int signNum;
    /**
     * beginDate is a string while endDate is a long, so the two dates are kept in different forms
     * and cannot be compared without converting one of them.
     */
    private String beginDate;
    private long endDate;
    private String link;

    /**
     * There is no no-arg constructor, so every instance starts with all six values supplied.
     */
    public HouseActivity(String activityImgUrl, String title, int signNum, String beginDate, long endDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.title = title;
        this.signNum = signNum;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.link = link;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
