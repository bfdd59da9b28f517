/*
 * Holds one local life news item for the home page. Gson maps the publish time from pubdate and
 * the photo group from groupImgUrls into nested image objects.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 首页-生活资讯
 */
public class LifeNewsResp {

    private String title;
    private String[] type; // 分类，可能为多级
    private int commentNum;
    @SerializedName("pubdate") // article.alist 的发布时间（秒）；publishDate 是新闻列表显示的文字
    private long publishDate; // 发布时间，秒
    private String lifeNewsShowUrl; // 展示图
    @SerializedName("groupImgUrls") // article.alist 的组图字段（同 NewsInfoResp）
    private LifeNewsGroupImgResp[] groupImgResps; // 组图
    private String url;

    public String getTitle() {
        return title;
    }

    public String[] getType() {
        return type;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * The value is in seconds, so multiply it by 1000 before building a java.util.Date, which
     * expects milliseconds.
     */
    public long getPublishDate() {
        return publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    public LifeNewsGroupImgResp[] getGroupImgResps() {
        return groupImgResps;
    }

    public String getUrl() {
        return url;
    }
}
