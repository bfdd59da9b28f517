/*
 * Maps one recommended news entry from the server JSON through Gson. The publish time is kept as a
 * raw number and is formatted as a year-month-day string only when it is read.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TODO 房产-推荐房产资讯
 */
public class EstateNewsResp {

    private String title;
    @SerializedName("typename")
    private String type;
    @SerializedName("click")
    private int viewNum;
    @SerializedName("pubdate")
    private long publishDate;
    @SerializedName("litpic")
    private String newsShowUrl;
    @SerializedName("url")
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
     * threads. The multiplication is done in long, so second values do not overflow. The date is
     * rendered in the device's default time zone, so the same value can show a different day in
     * another zone.
     */
    public String getPublishDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(publishDate * 1000));
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public void setNewsShowUrl(String newsShowUrl) {
        this.newsShowUrl = newsShowUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
