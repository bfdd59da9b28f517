/*
 * Parcelable picker entry for an image or a video, so it can be passed through Intents and
 * Bundles. Fields travel in a fixed order: type, path, thumbnail path, size, take time, duration.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的图片或视频
 */
public class Album implements Parcelable {

    private int type;//1 视频，2 图片，3 拍摄入口
    private String path;//文件路径
    private String videoThumbnailPath;//视频缩略图路径
    private long size;//文件大小
    /**
     * In milliseconds as filled by RequestAlbumHelper, which converts the added-time seconds when
     * no capture time exists.
     */
    private long takeTime;//拍摄时间
    private long videoDuration;//视频时长，毫秒

    public Album() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added in only one of the two
     * places shifts every later value.
     */
    protected Album(Parcel in) {
        type = in.readInt();
        path = in.readString();
        videoThumbnailPath = in.readString();
        size = in.readLong();
        takeTime = in.readLong();
        videoDuration = in.readLong();
    }

    /**
     * Android uses this to rebuild Album objects and arrays from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(videoThumbnailPath);
        dest.writeLong(size);
        dest.writeLong(takeTime);
        dest.writeLong(videoDuration);
    }
}
