/*
 * A video comment or reply as Gson reads it, with its author, the user being replied to, a like
 * count, the current user's like flag and a nested block of child comments. LowerComment holds the
 * child comments as more instances of this class, so the structure can nest to any depth. The like
 * flag arrives as an int and is exposed as a boolean, and the setters let the UI update likes, the
 * reply target and the children locally.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 视频评论（回复）实体
 */
public class CommunityVideoCommentResp {

    private String id;
    private String content;
    // 格式化后的评论时间
    @SerializedName(value = "ftime", alternate = {"date"})
    private String date;
    // 点赞数
    @SerializedName(value = "zan", alternate = {"upCount"})
    private String upCount;
    // 当前用户是否已点赞，1 是
    @SerializedName(value = "zan_has", alternate = {"up"})
    private int up;
    // 评论人
    @SerializedName(value = "userinfo", alternate = {"commentUser"})
    private CommunityVideoCommentUser commentUser;
    // 被回复的人
    private CommunityVideoCommentUser replyUser;
    // 子评论
    @SerializedName(value = "lower", alternate = {"lowerComment"})
    private LowerComment lowerComment;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getUpCount() {
        return upCount;
    }

    /**
     * The count is kept as text; callers pass the new value themselves, and nothing here
     * recomputes it from the like flag.
     */
    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    /**
     * Only 1 counts as liked; any other value, including the 0 left when zan_has is missing, is
     * false.
     */
    public boolean isUp() {
        return up == 1;
    }

    /**
     * Stores 1 or 0, the same encoding that isUp reads.
     */
    public void setUp(boolean up) {
        this.up = up ? 1 : 0;
    }

    public CommunityVideoCommentUser getCommentUser() {
        return commentUser;
    }

    public CommunityVideoCommentUser getReplyUser() {
        return replyUser;
    }

    /**
     * replyUser has no SerializedName, so Gson fills it only from a "replyUser" key; otherwise it
     * is set here.
     */
    public void setReplyUser(CommunityVideoCommentUser replyUser) {
        this.replyUser = replyUser;
    }

    public LowerComment getLowerComment() {
        return lowerComment;
    }

    public void setLowerComment(LowerComment lowerComment) {
        this.lowerComment = lowerComment;
    }

    /**
     * 子评论：总数及列表
     */
    public static class LowerComment {

        private String count;
        @SerializedName("list")
        private List<CommunityVideoCommentResp> commentReplyList;

        /**
         * count arrives as a string, and null, empty or non-numeric text gives 0; e.g. "3" gives 3
         * and "3k" throws and gives 0.
         */
        public int getCount() {
            if (TextUtils.isEmpty(count)) {
                return 0;
            }
            try {
                return Integer.parseInt(count);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<CommunityVideoCommentResp> getCommentReplyList() {
            return commentReplyList;
        }

        public void setCommentReplyList(List<CommunityVideoCommentResp> commentReplyList) {
            this.commentReplyList = commentReplyList;
        }
    }
}
