/*
 * Maps one housing activity entry from the server JSON through Gson. The begin and end times are
 * both stored as epoch seconds. Only the begin time is formatted when read, as month-day; the end
 * time is handed out raw.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TODO 房产 - 活动信息实体
 */
public class HouseActivityResp {

    @SerializedName("litpic")
    private String activityImgUrl;
    private String title;
    @SerializedName("count")
    private int signNum;
    @SerializedName("tuanbegan")
    private long beginDate;
    @SerializedName("tuanend")
    private long endDate;
    @SerializedName("url")
    private String link;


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

    /**
     * Shows only month and day, so the same date in different years prints alike. A fresh
     * formatter is made on each call and uses the device's default time zone.
     */
    public String getBeginDate() {
        return new SimpleDateFormat("MM-dd", Locale.CHINA)
                .format(new Date(beginDate * 1000));
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * Returned unformatted, in seconds, unlike getBeginDate().
     */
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
