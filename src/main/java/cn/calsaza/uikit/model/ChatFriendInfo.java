/*
 * Parcelable chat friend with user id, name and avatar. It is immutable after construction and can
 * be passed between pages in an Intent.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天好友
 */
public class ChatFriendInfo implements Parcelable {

    private String userId;
    private String name;
    private String avatar;

    public ChatFriendInfo(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Changing one order without
     * the other swaps id, name and avatar.
     */
    protected ChatFriendInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    /**
     * Lets Android rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<ChatFriendInfo> CREATOR = new Creator<ChatFriendInfo>() {
        @Override
        public ChatFriendInfo createFromParcel(Parcel in) {
            return new ChatFriendInfo(in);
        }

        @Override
        public ChatFriendInfo[] newArray(int size) {
            return new ChatFriendInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
    }
}
