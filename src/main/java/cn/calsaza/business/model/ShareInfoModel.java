/*
 * Share content, made up of title, summary, link, cover image URL, a fallback drawable resource
 * and a share-image flag, that travels between Android components as a Parcelable. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, so both must change
 * together. The boolean goes across as one byte.
 */
package cn.calsaza.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ShareInfoModel implements Parcelable {

    //分享标题
    private String title;
    //内容
    private String summary;
    //跳转链接
    private String url;
    //封面图片
    private String imageUrl;
    //默认图片
    @DrawableRes
    private int defaultImageRes = -1;

    /**
     * Neither constructor that takes arguments sets this, so it stays false unless setShareImage
     * is called or a parcel supplies it.
     */
    private boolean isShareImage = false;

    /**
     * Leaves every string null, defaultImageRes at -1 and isShareImage false.
     */
    public ShareInfoModel() {

    }

    protected ShareInfoModel(Parcel in) {
        title = in.readString();
        summary = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        defaultImageRes = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 byte that writeToParcel writes.
        isShareImage = in.readByte() != 0;
    }

    public static final Creator<ShareInfoModel> CREATOR = new Creator<ShareInfoModel>() {
        @Override
        public ShareInfoModel createFromParcel(Parcel in) {
            return new ShareInfoModel(in);
        }

        @Override
        public ShareInfoModel[] newArray(int size) {
            return new ShareInfoModel[size];
        }
    };

    /**
     * Stores all five values as given with no checks; isShareImage keeps its false default.
     */
    public ShareInfoModel(String shareTitle, String shareSummary, String shareUrl
            , String shareImageUrl, int defaultImageRes) {
        this.title = shareTitle;
        this.summary = shareSummary;
        this.url = shareUrl;
        this.imageUrl = shareImageUrl;
        this.defaultImageRes = defaultImageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }
    public boolean isShareImage() {
        return isShareImage;
    }

    public void setShareImage(boolean shareImage) {
        isShareImage = shareImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeInt(defaultImageRes);
        // The boolean is written as byte 1 or 0 because it is read back with readByte.
        dest.writeByte((byte) (isShareImage ? 1 : 0));
    }
}
