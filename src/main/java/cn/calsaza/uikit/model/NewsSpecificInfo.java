/*
 * Holds one news topic entry for display: image, link, type name, description, view count, publish
 * time and an optional list of article responses. getViewType chooses between the two layout
 * constants from whether that list has items. getPublishDate turns the stored seconds string into
 * a month-day label each time it is read.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsSpecificInfo {
    /**
     * getViewType returns this when the article list holds at least one item.
     */
    public static final int TYPE_MULTI = 1;
    /**
     * getViewType returns this when the article list is null or empty.
     */
    public static final int TYPE_SINGLE = 2;
    private String image;//图片
    private List<NewsSpecificArticleResp> mulSpecificItemList;//多图集合
    private String url;//专题链接
    private String typename;//类型
    private String description;//描述
    /**
     * Kept as a string of seconds since the epoch and parsed only when getPublishDate is called.
     */
    private String publishDate;//发布日期
    private String viewNum;//浏览量

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取发布时间
     * @return 以 月-日 格式的时间
     */
    public String getPublishDate() {
        // A new formatter is built on each call, and it uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // A null or empty string becomes time 0, the epoch. Any other text that is not a whole
        // number makes Long.parseLong throw NumberFormatException.
        long time = TextUtils.isEmpty(publishDate) ? 0 : Long.parseLong(publishDate);
        // Seconds are multiplied by 1000 because Date takes milliseconds, so "60" becomes 60000
        // ms.
        return format.format(new Date(time * 1000L));
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NewsSpecificArticleResp> getMulSpecificItemList() {
        return mulSpecificItemList;
    }

    public void setMulSpecificItemList(List<NewsSpecificArticleResp> mulSpecificItemList) {
        this.mulSpecificItemList = mulSpecificItemList;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * A null list and an empty list both give TYPE_SINGLE, so callers need not null-check the list
     * before choosing a layout.
     */
    public int getViewType() {
        return mulSpecificItemList == null || mulSpecificItemList.isEmpty() ? TYPE_SINGLE : TYPE_MULTI;
    }
}
