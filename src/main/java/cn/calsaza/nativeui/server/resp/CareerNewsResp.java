/*
 * A career news item as Gson reads it: title, image, type name, view count, link and a publish
 * time held in seconds. The two date getters turn those seconds into display text in the device's
 * time zone, one with the full date and time and one with only month and day.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TODO 招聘-职场资讯
 */
public class CareerNewsResp {

    private String title;
    @SerializedName("litpic")
    private String newsShowUrl;
    @SerializedName("typename")
    private String type;
    @SerializedName("pubdate")
    private long publishDate; // 秒
    @SerializedName("click")
    private int viewNum;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * 发布时间，如 2020-01-01 12:00
     */
    public String getPublishDate() {
        // Gson leaves publishDate at 0 when pubdate is missing, so zero or negative returns an
        // empty string instead of formatting the epoch.
        if (publishDate <= 0) {
            return "";
        }
        // publishDate is a long, so the multiply by 1000 to get milliseconds runs in long
        // arithmetic and cannot overflow int; e.g. 90 seconds becomes 90000 ms. A new formatter on
        // each call means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(publishDate * 1000));
    }

    /**
     * 简短的发布日期，如 01-01
     */
    public String getFormatPublishDate() {
        // Same empty-string rule as getPublishDate, so both getters agree on a missing time.
        if (publishDate <= 0) {
            return "";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA)
                .format(new Date(publishDate * 1000));
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
