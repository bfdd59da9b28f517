/*
 * Holds one news article for lists, covering text, source, images, video details, counts and like
 * state. The large-image and like flags become booleans by comparing with 1, while the counts stay
 * raw. Title, single image, photo group and URL have setters, so a caller can adjust an item after
 * parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 新闻文章信息
 */
public class NewsInfoResp {

    private String id;
    private String title;
    private String description;
    private String source; // 来源
    private String type;
    private String publishDate;
    private String singleImageUrl; // 单图
    /**
     * Uses the same element type, with a path and a link, as the life news photo group.
     */
    private LifeNewsGroupImgResp[] groupImgUrls; // 组图
    private int imageNum; // 图集图片数
    private int commentNum;
    /**
     * Kept as text, unlike the comment count, so no numeric handling happens here.
     */
    private String viewNum;
    private int isShowLargeImage; // 是否大图展示，1 是
    private String videoUrl;
    private String videoDuration;
    private String uploader; // 上传者
    /**
     * Nothing here changes the like count when the like state changes, and neither field has a
     * setter.
     */
    private int upNum; // 点赞数
    private int isZan; // 是否已点赞，1 是
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSingleImageUrl() {
        return singleImageUrl;
    }

    public void setSingleImageUrl(String singleImageUrl) {
        this.singleImageUrl = singleImageUrl;
    }

    public LifeNewsGroupImgResp[] getGroupImgUrls() {
        return groupImgUrls;
    }

    public void setGroupImgUrls(LifeNewsGroupImgResp[] groupImgUrls) {
        this.groupImgUrls = groupImgUrls;
    }

    public int getImageNum() {
        return imageNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public boolean isShowLargeImage() {
        return isShowLargeImage == 1;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getUploader() {
        return uploader;
    }

    public int getUpNum() {
        return upNum;
    }

    /**
     * Only 1 counts as liked; a missing key or 0 gives false.
     */
    public boolean isZan() {
        return isZan == 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
