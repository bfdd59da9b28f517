/*
 * A community short video with its publisher, cover, playback and detail urls, comment and like
 * counts, follow state, topic and linked goods. It is Parcelable: writeToParcel and the Parcel
 * constructor move the same fifteen values in the same order, the goods list through
 * DataGoodsResp's CREATOR, so the whole object can be passed between Android components. The like
 * state, like count and follow type have setters for local updates after user actions.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * TODO 社区短视频信息
 */
public class CommunityVideoInfoResp implements Parcelable {

    private String id;
    // 发布人
    private String userId;
    private String username;
    private String avatar;
    // 视频标题
    private String content;
    // 视频封面
    private String cover;
    private String videoUrl;
    // 详情页地址
    private String url;
    private String commentCount;
    private String upCount;
    private int up; // 当前用户是否已点赞，1 是
    private String followType; // 0 未关注，1 已关注，2 自己
    // 话题
    private String topicTitle;
    private String topicUrl;
    // 关联商品
    private List<DataGoodsResp> commodity;

    public CommunityVideoInfoResp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. up is the only int among the strings, so
     * moving it relative to its neighbours in just one method would misread the rest of the
     * parcel.
     */
    protected CommunityVideoInfoResp(Parcel in) {
        id = in.readString();
        userId = in.readString();
        username = in.readString();
        avatar = in.readString();
        content = in.readString();
        cover = in.readString();
        videoUrl = in.readString();
        url = in.readString();
        commentCount = in.readString();
        upCount = in.readString();
        up = in.readInt();
        followType = in.readString();
        topicTitle = in.readString();
        topicUrl = in.readString();
        // createTypedArrayList pairs with writeTypedList below and rebuilds each item with
        // DataGoodsResp.CREATOR; a null list written by writeTypedList comes back as null, not as
        // an empty list.
        commodity = in.createTypedArrayList(DataGoodsResp.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; newArray only allocates
     * an empty typed array.
     */
    public static final Creator<CommunityVideoInfoResp> CREATOR = new Creator<CommunityVideoInfoResp>() {
        @Override
        public CommunityVideoInfoResp createFromParcel(Parcel in) {
            return new CommunityVideoInfoResp(in);
        }

        @Override
        public CommunityVideoInfoResp[] newArray(int size) {
            return new CommunityVideoInfoResp[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    /**
     * Only 1 means liked; setUp stores 1 or 0 to match.
     */
    public boolean isUp() {
        return up == 1;
    }

    public void setUp(boolean up) {
        this.up = up ? 1 : 0;
    }

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public List<DataGoodsResp> getCommodity() {
        return commodity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back, one value per
        // field.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(videoUrl);
        dest.writeString(url);
        dest.writeString(commentCount);
        dest.writeString(upCount);
        dest.writeInt(up);
        dest.writeString(followType);
        dest.writeString(topicTitle);
        dest.writeString(topicUrl);
        // Must stay last to match the constructor's final read of commodity.
        dest.writeTypedList(commodity);
    }
}
