/*
 * Carries a chat partner's stealth flag, the flags for hiding dynamics and album from them,
 * whether the current user may turn hiding on, and the hint text shown when they may not. It is
 * Parcelable so it can travel in Android Intents or Bundles; the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TODO 聊天对象的隐身、隐藏权限信息
 */
public class ChatInfoResp implements Parcelable {

    private int isOperateHide; // 是否有开启隐藏的权限，1 有
    private String hideHint; // 未开通权限时显示的文字
    private int isStealth; // 是否隐身，1 是
    private int isHideDynamic; // 是否对其隐藏动态，1 是
    private int isHideAlbum; // 是否对其隐藏相册，1 是

    public ChatInfoResp() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later value is read from the wrong slot.
     */
    protected ChatInfoResp(Parcel in) {
        isOperateHide = in.readInt();
        hideHint = in.readString();
        isStealth = in.readInt();
        isHideDynamic = in.readInt();
        isHideAlbum = in.readInt();
    }

    public static final Creator<ChatInfoResp> CREATOR = new Creator<ChatInfoResp>() {
        @Override
        public ChatInfoResp createFromParcel(Parcel in) {
            return new ChatInfoResp(in);
        }

        @Override
        public ChatInfoResp[] newArray(int size) {
            return new ChatInfoResp[size];
        }
    };

    public int getIsOperateHide() {
        return isOperateHide;
    }

    public String getHideHint() {
        return hideHint;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public int getIsHideDynamic() {
        return isHideDynamic;
    }

    public int getIsHideAlbum() {
        return isHideAlbum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOperateHide);
        dest.writeString(hideHint);
        dest.writeInt(isStealth);
        dest.writeInt(isHideDynamic);
        dest.writeInt(isHideAlbum);
    }
}
