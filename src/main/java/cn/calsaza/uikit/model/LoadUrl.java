/*
 * Holds a URL plus two flags and carries them between Android components as a Parcelable. The
 * parcel constructor reads the url string and then one byte per flag in the same order that
 * writeToParcel writes them. Any new field must be added at the same position in both methods, or
 * every later field is read from the wrong bytes. The two-argument constructor leaves
 * needCheckTakeOut false until its setter is called.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadUrl implements Parcelable {
    private String url;
    private boolean advLoad;
    private boolean needCheckTakeOut;

    public LoadUrl() {}
    public LoadUrl(String url, boolean advLoad) {
        this.url = url;
        this.advLoad = advLoad;
    }

    protected LoadUrl(Parcel in) {
        url = in.readString();
        // A nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores for
        // each flag.
        advLoad = in.readByte() != 0;
        needCheckTakeOut = in.readByte() != 0;
    }

    /**
     * The Parcelable framework uses this to rebuild single instances and typed arrays when reading
     * a parcel.
     */
    public static final Creator<LoadUrl> CREATOR = new Creator<LoadUrl>() {
        @Override
        public LoadUrl createFromParcel(Parcel in) {
            return new LoadUrl(in);
        }

        @Override
        public LoadUrl[] newArray(int size) {
            return new LoadUrl[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAdvLoad() {
        return advLoad;
    }

    public void setAdvLoad(boolean advLoad) {
        this.advLoad = advLoad;
    }

    public boolean isNeedCheckTakeOut() {
        return needCheckTakeOut;
    }

    public void setNeedCheckTakeOut(boolean needCheckTakeOut) {
        this.needCheckTakeOut = needCheckTakeOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (advLoad ? 1 : 0));
        dest.writeByte((byte) (needCheckTakeOut ? 1 : 0));
    }
}
