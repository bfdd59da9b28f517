/*
 * Holds one live stream's details in a form Gson can read and write, with annotations mapping most
 * fields to JSON keys of other names, while title and webUrl keep their own names. Plain getters
 * and setters expose each field, except that orientation is read only through isPortrait. The two
 * duration values are kept as strings and turned into numbers only when read.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 直播实体类
 */
public class LiveInfoModel {

    /**
     * 直播标题
     */
    private String title;

    /**
     * 推流地址
     */
    @SerializedName("pushurl")
    private String pushUrl;

    /**
     * 拉流地址
     */
    @SerializedName("pullUrl")
    private String pullUrl;

    /**
     * 网页地址
     */
    private String webUrl;

    /**
     * 直播封面
     */
    @SerializedName("litpic")
    private String cover;

    /**
     * 直播方向(1为竖屏，其他为横屏)
     */
    @SerializedName("wayname")
    private int orientation;

    /**
     * 分辨率
     */
    @SerializedName("flowname")
    private int resolution;

    /**
     * 直播的 ID 唯一标识
     */
    @SerializedName("id")
    private int liveId;

    /**
     * 本次直播总时长
     */
    @SerializedName("livetime")
    private String duration;

    /**
     * 直播限制时长
     */
    @SerializedName("liveLimitTime")
    private String limitDuration;

    /**
     * 直播流名称
     */
    @SerializedName("streamname")
    private String streamName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * True only when orientation is exactly 1; 0, which is the value when the key is absent, or
     * any other number counts as landscape.
     */
    public boolean isPortrait() {
        return orientation == 1;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    /**
     * Null or empty gives 0; otherwise the string is parsed as a double and the cast truncates
     * toward zero, so "125.9" becomes 125. A non-numeric string makes parseDouble throw
     * NumberFormatException.
     */
    public long getDuration() {
        if (TextUtils.isEmpty(duration))
            return 0;
        else
            return (long) Double.parseDouble(duration);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Unlike getDuration, this keeps the fraction, so "90.5" stays 90.5. Null or empty yields 0.0,
     * and non-numeric text throws NumberFormatException.
     */
    public double getLimitDuration() {
        return TextUtils.isEmpty(limitDuration) ? 0 : Double.parseDouble(limitDuration);
    }

    public void setLimitDuration(String limitDuration) {
        this.limitDuration = limitDuration;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
