/*
 * A city activity listing as Gson reads it: image, organiser avatar, title, sign-up count, price,
 * fee type, start time in seconds and link. Several fields accept either the server's short key or
 * the Java field name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TODO 同城活动
 */
public class CityActivityResp {

    @SerializedName("litpic")
    private String activityImgUrl;
    // 发起人头像
    @SerializedName(value = "photo", alternate = {"userAvatarUrl"})
    private String userAvatarUrl;
    private String title;
    // 报名人数
    @SerializedName(value = "reg", alternate = {"signNum"})
    private int signNum;
    @SerializedName(value = "mprice", alternate = {"price"})
    private String price;
    private int feetype; // 0 免费，1 收费
    // 活动开始时间，秒
    @SerializedName(value = "began", alternate = {"activityDate"})
    private long activityDate;
    @SerializedName("url")
    private String link;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getPrice() {
        return price;
    }

    public int getFeetype() {
        return feetype;
    }

    public String getActivityDate() {
        // A missing start time leaves 0, and zero or negative yields an empty string instead of
        // the epoch.
        if (activityDate <= 0) {
            return "";
        }
        // Seconds times 1000 in long arithmetic, then formatted in the device time zone; only
        // month and day are kept, so the year is dropped.
        return new SimpleDateFormat("MM-dd", Locale.CHINA)
                .format(new Date(activityDate * 1000));
    }

    public String getLink() {
        return link;
    }
}
