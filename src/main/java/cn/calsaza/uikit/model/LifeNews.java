/*
 * Holds one news item and derives display values from its raw fields: the last type tag, a
 * yyyy-MM-dd date from a timestamp in seconds, the list of image paths and a layout type.
 * getNewsType relies on getGroupImgShowUrlList, picking the multi-picture type whenever the image
 * array yields at least one path. Setters replace fields directly, so derived values always
 * reflect the latest state.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LifeNews {

    public static final int TYPE_NORMAL_PIC = 22;
    public static final int TYPE_MULTI_PIC = 23;
    public static final int TYPE_LARGE_PIC = 24;

    private final String TAG = LifeNews.class.getSimpleName();

    private String title;
    private String[] type;
    private int commentNum;
    private long publishDate;
    private String lifeNewsShowUrl;
    private LifeNewsGroupImgResp[] groupImgInfoResps;
    private String url;

    private int newsType;

    public LifeNews() {
    }

    public LifeNews(String title, String[] type, int commentNum, long publishDate, String lifeNewsShowUrl, LifeNewsGroupImgResp[] groupImgInfoResps, String url) {
        this.title = title;
        this.type = type;
        this.commentNum = commentNum;
        this.publishDate = publishDate;
        this.lifeNewsShowUrl = lifeNewsShowUrl;
        this.groupImgInfoResps = groupImgInfoResps;
        this.url = url;
    }

    /**
     * A null or zero-length image array gives TYPE_NORMAL_PIC (22); an array of two entries yields
     * a two-item path list and so TYPE_MULTI_PIC (23).
     */
    public int getNewsType() {
        boolean isNormal = groupImgInfoResps == null
                || groupImgInfoResps.length == 0
                || getGroupImgShowUrlList().isEmpty();
        return isNormal ? TYPE_NORMAL_PIC : TYPE_MULTI_PIC;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        if (type == null || type.length == 0) {
            return "";
        }
        // Only the last tag is shown: for {"a", "b"} this returns "b"; null or empty arrays give
        // an empty string.
        return type[type.length - 1];
    }

    public void setType(String[] type) {
        this.type = type;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getPublishDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // publishDate holds seconds, so it is multiplied by 1000 for Date; the result uses the
        // device's default time zone, e.g. 86400 gives 1970-01-02 when that zone is UTC. A new
        // formatter is built on each call.
        return simpleDateFormat.format(new Date(publishDate * 1000));
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    public void setLifeNewsShowUrl(String lifeNewsShowUrl) {
        this.lifeNewsShowUrl = lifeNewsShowUrl;
    }

    public List<String> getGroupImgShowUrlList() {
        // A fresh list is built on every call, so callers may modify it without affecting this
        // object; a null array gives an empty list.
        List<String> groupImgShowUrlList = new ArrayList<>();
        if (groupImgInfoResps == null) {
            return groupImgShowUrlList;
        }
        for (LifeNewsGroupImgResp groupImgInfoResp : groupImgInfoResps) {
            groupImgShowUrlList.add(groupImgInfoResp.getPath());
        }
        return groupImgShowUrlList;
    }

    public void setGroupImgInfoResps(LifeNewsGroupImgResp[] groupImgInfoResps) {
        this.groupImgInfoResps = groupImgInfoResps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
