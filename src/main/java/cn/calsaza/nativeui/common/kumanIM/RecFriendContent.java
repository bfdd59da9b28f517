/*
 * Bean for a friend-recommendation card: the recommended friend's id, name and avatar. fastjson's
 * JSONField reads and writes them under the keys f_id, f_name and f_photo, so the Java names stay
 * readable.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐好友（名片）消息内容，键名同发送接口 content[f_id] 等
 */
public class RecFriendContent {
    @JSONField(name = "f_id")
    private String friendId;
    @JSONField(name = "f_name")
    private String friendName;
    @JSONField(name = "f_photo")
    private String friendAvatar;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }
}
