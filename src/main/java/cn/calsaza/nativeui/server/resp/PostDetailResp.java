/*
 * Holds one forum post for list and detail display: author, section, IP location, text, image
 * group, counts, pinned and video flags, and links. Counts arrive as strings, and the pinned and
 * video flags become booleans by comparing with 1.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 贴吧-帖子信息
 */
public class PostDetailResp {

    private String avatarUrl;
    private String username;
    private String type;
    private String ipAddress;
    private String title;
    private String content;
    private String[] imgGroup; // 图集
    private String publishDate;
    private String publishDate1; // 格式化后的发布时间
    private String click; // 浏览量
    private String reply; // 回复数
    private String share; // 分享数
    private int isTop; // 是否置顶，1 是
    private int isVideo; // 是否视频帖，1 是
    private String videoUrl;
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getType() {
        return type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null when the key is absent, because no empty array is substituted here, so check
     * before iterating.
     */
    public String[] getImgGroup() {
        return imgGroup;
    }

    public String getPublishDate1() {
        return publishDate1;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getClick() {
        return click;
    }

    public String getReply() {
        return reply;
    }

    public String getShare() {
        return share;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    /**
     * Only 1 marks a video post; a missing key gives false, whether or not videoUrl is set.
     */
    public boolean isVideo() {
        return isVideo == 1;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLink() {
        return link;
    }
}
