/*
 * Mutable list-item model filled through setters. getNewsType works out which TYPE_ constant
 * applies, using the ad flag, the video URL, the group images and the large-image flag.
 * getGroupImgList turns the raw groupImages array into a fresh list with null entries removed.
 * Because getNewsType relies on it, a null array or one holding only nulls counts as having no
 * group images.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表项
 */
public class NewsInfo {

    /**
     * Codes returned by getNewsType: 10 and 11 for ads, 22 to 25 for all other items.
     */
    public static final int TYPE_SINGLE_IMAGE_AD = 10;
    public static final int TYPE_MULTI_IMAGE_AD = 11;
    public static final int TYPE_NORMAL_IMAGE = 22;
    public static final int TYPE_MULTI_IMAGE = 23;
    public static final int TYPE_LARGE_IMAGE = 24;
    public static final int TYPE_VIDEO = 25;

    private String id;
    private String title;
    private String description;
    private String source;//来源
    private String type;
    private String publishDate;
    private String imageUrl;//单图
    /**
     * Raw array as set by setGroupImages. It may be null or hold null entries, and getGroupImgList
     * filters those out.
     */
    private LifeNewsGroupImgResp[] groupImages;//组图
    private int imageNum;//图集图片数
    private int commentNum;
    /**
     * viewNum is a String, while commentNum and upNum are ints, so viewNum is passed through
     * without parsing.
     */
    private String viewNum;
    private boolean isLargeImage;//是否大图展示
    private String videoUrl;
    private String videoDuration;
    private String uploader;//上传者
    private String uploaderAvatar;
    private int upNum;//点赞数
    private boolean isUp;//是否已点赞
    private boolean isTop;//是否置顶
    private boolean isAd;//是否广告
    private String url;

    /**
     * 列表的展示类型：广告(单图/组图)、视频、组图、大图、普通图文
     */
    public int getNewsType() {
        // Computed first because both the ad branch and the group-image branch use it. An array
        // holding only nulls gives false.
        boolean hasGroupImages = !getGroupImgList().isEmpty();
        // Ads are checked first, so an ad with a video URL still gets an ad type. With at least
        // one non-null group image it is TYPE_MULTI_IMAGE_AD (11); otherwise it is
        // TYPE_SINGLE_IMAGE_AD (10).
        if (isAd) {
            return hasGroupImages ? TYPE_MULTI_IMAGE_AD : TYPE_SINGLE_IMAGE_AD;
        }
        // A non-empty videoUrl wins over group images and the large-image flag. TextUtils.isEmpty
        // treats null and the empty string alike.
        if (!TextUtils.isEmpty(videoUrl)) {
            return TYPE_VIDEO;
        }
        if (hasGroupImages) {
            return TYPE_MULTI_IMAGE;
        }
        // Reached only for items that are not ads and have no video and no group images. Here
        // isLargeImage true gives 24 and false gives 22.
        return isLargeImage ? TYPE_LARGE_IMAGE : TYPE_NORMAL_IMAGE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 组图，不为null
     */
    public List<LifeNewsGroupImgResp> getGroupImgList() {
        // A new list is built on every call and is never null. Callers may add to it or remove
        // from it without touching groupImages.
        List<LifeNewsGroupImgResp> list = new ArrayList<>();
        if (groupImages == null) {
            return list;
        }
        // Null elements are skipped, so the list can be shorter than the array. For example, an
        // array of three with one null yields two entries.
        for (LifeNewsGroupImgResp image : groupImages) {
            if (image != null) {
                list.add(image);
            }
        }
        return list;
    }

    /**
     * Stores the caller's array itself. Later changes to that array show up in getGroupImgList and
     * getNewsType.
     */
    public void setGroupImages(LifeNewsGroupImgResp[] groupImages) {
        this.groupImages = groupImages;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public boolean isLargeImage() {
        return isLargeImage;
    }

    public void setLargeImage(boolean largeImage) {
        isLargeImage = largeImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getUploaderAvatar() {
        return uploaderAvatar;
    }

    public void setUploaderAvatar(String uploaderAvatar) {
        this.uploaderAvatar = uploaderAvatar;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
