/*
 * Mutable post model filled through setters. postType picks one of the four TYPE_ constants from
 * the isVideo flag and the length of imgGroup. The other accessors store and return values
 * unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 贴吧帖子
 */
public class PostInfo {

    public static final int TYPE_VIDEO = 10;
    public static final int TYPE_IMAGE_MULTIPLE = 21;
    public static final int TYPE_IMAGE_SINGLE = 22;
    public static final int TYPE_TEXT = 30;

    private String avatarUrl;
    private String username;
    private String type;
    private String ipAddress;
    private String title;
    private String content;
    /**
     * May be null: postType treats null like an empty array. getImgGroup returns the same array
     * reference that was set.
     */
    private String[] imgGroup;//图集
    private String publishDate;
    /**
     * Kept apart from publishDate, so setting one never updates the other.
     */
    private String publishDate1;//格式化后的发布时间
    /**
     * click, reply and share are Strings, so these counts are passed through as text and never
     * parsed here.
     */
    private String click;//浏览量
    private String reply;//回复数
    private String share;//分享数
    private boolean isTop;//是否置顶
    private boolean isVideo;//是否视频帖
    private String videoUrl;
    private String link;

    /**
     * 列表的展示类型：视频、多图、单图、纯文字
     */
    public int postType() {
        // isVideo is checked first, so a video post that also has images is still TYPE_VIDEO (10).
        // videoUrl itself is not consulted.
        if (isVideo) {
            return TYPE_VIDEO;
        }
        // Counts array slots, null entries included, so an array holding a single null string
        // still counts as one image.
        int imageCount = imgGroup == null ? 0 : imgGroup.length;
        // Two or more images give TYPE_IMAGE_MULTIPLE (21); a length-3 array, for example, lands
        // here.
        if (imageCount > 1) {
            return TYPE_IMAGE_MULTIPLE;
        }
        // Exactly one image gives TYPE_IMAGE_SINGLE (22). A zero-length or null array gives
        // TYPE_TEXT (30).
        return imageCount == 1 ? TYPE_IMAGE_SINGLE : TYPE_TEXT;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImgGroup() {
        return imgGroup;
    }

    /**
     * Stores the caller's array as is, so later edits to that array change what postType returns.
     */
    public void setImgGroup(String[] imgGroup) {
        this.imgGroup = imgGroup;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDate1() {
        return publishDate1;
    }

    public void setPublishDate1(String publishDate1) {
        this.publishDate1 = publishDate1;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
