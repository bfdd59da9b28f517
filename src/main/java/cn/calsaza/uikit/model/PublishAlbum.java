/*
 * Describes one item in the media strip of a post being published: a photo, a video or the
 * add-more tile, chosen by viewType. It wraps an Album and an optional online URL for the uploaded
 * copy. The parcel constructor and writeToParcel both use the order album, onlineUrl, viewType.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布动态图片信息
 */
public class PublishAlbum implements Parcelable {
    public static final int PUBLISH_PHOTO = 0X64;//图片
    public static final int PUBLISH_VIDEO = 0X65;//视频
    public static final int ADD_ALBUM = 0X66;//添加图片

    /**
     * Expected to be one of the three constants above; neither the constructor nor the setter
     * checks it.
     */
    private int viewType;//当前图片所属类型，是视频还是图片
    /**
     * Stays null until setOnlineUrl is called, because neither constructor sets it.
     */
    private String onlineUrl;//资源图片对应的在线地址
    private Album album;

    public PublishAlbum(int viewType, Album album) {
        this.album = album;
        this.viewType = viewType;
    }

    protected PublishAlbum(Parcel in) {
        // Album's class loader is passed so that readParcelable can resolve the nested Parcelable
        // type.
        album = in.readParcelable(Album.class.getClassLoader());
        onlineUrl = in.readString();
        viewType = in.readInt();
    }

    public static final Creator<PublishAlbum> CREATOR = new Creator<PublishAlbum>() {
        @Override
        public PublishAlbum createFromParcel(Parcel in) {
            return new PublishAlbum(in);
        }

        @Override
        public PublishAlbum[] newArray(int size) {
            return new PublishAlbum[size];
        }
    };

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so that the nested Album writes under the same parcel flags as
        // this object.
        dest.writeParcelable(album, flags);
        dest.writeString(onlineUrl);
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
