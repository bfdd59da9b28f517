/*
 * Carries a product linked to a short video as four strings, and implements Parcelable so it can
 * be passed between Android components. The Parcel constructor and writeToParcel must read and
 * write the fields in the same order: title, price, image, url.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TODO 短视频关联的商品
 */
public class DataGoodsResp implements Parcelable {

    private String title;
    private String price;
    private String image;
    private String url;

    public DataGoodsResp() {
    }

    /**
     * A new field needs its read here at the same position as its write in writeToParcel, or every
     * later field is read into the wrong place.
     */
    protected DataGoodsResp(Parcel in) {
        title = in.readString();
        price = in.readString();
        image = in.readString();
        url = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<DataGoodsResp> CREATOR = new Creator<DataGoodsResp>() {
        @Override
        public DataGoodsResp createFromParcel(Parcel in) {
            return new DataGoodsResp(in);
        }

        @Override
        public DataGoodsResp[] newArray(int size) {
            return new DataGoodsResp[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(image);
        dest.writeString(url);
    }
}
