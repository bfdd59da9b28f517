/*
 * Update information that Gson fills from the keys version, update, note, url and force, and that
 * travels between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so both must change together. The force flag is
 * stored as an int and exposed as a boolean.
 */
package cn.calsaza.business.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppVersion implements Parcelable {

    @SerializedName("version")
    private String versionName;

    @SerializedName("update")
    private String updateTime;
    private String size;

    @SerializedName("note")
    private String updateNote;

    @SerializedName("url")
    private String apkUrl;

    //1强制更新  0非强制更新
    @SerializedName("force")
    private int forceUpdate;

    public AppVersion() {
    }

    protected AppVersion(Parcel in) {
        versionName = in.readString();
        updateTime = in.readString();
        size = in.readString();
        updateNote = in.readString();
        apkUrl = in.readString();
        forceUpdate = in.readInt();
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    public String getVersionName() {
        // Returns "1.0" when no name is set or when stripping leaves nothing. A leading v or V
        // triggers replace, which removes every occurrence of that letter and writes the result
        // back to the field. For example "v2.1" becomes "2.1", and "v" becomes empty and returns
        // "1.0".
        if (versionName == null) {
            return "1.0";
        }
        if(versionName.startsWith("v")) {
            versionName = versionName.replace("v","");
        } else if(versionName.startsWith("V")) {
            versionName = versionName.replace("V","");
        }
        if (TextUtils.isEmpty(versionName)) {
            return "1.0";
        }
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateNote() {
        return updateNote;
    }

    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isForceUpdate() {
        // Only 1 counts as forced; any other value from JSON, such as 2, reads as not forced.
        return forceUpdate == 1;
    }

    public void setForceUpdate(boolean forceUpdate) {
        // Stores true as 1 and false as 0, so isForceUpdate reads back the same boolean.
        this.forceUpdate = forceUpdate ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(updateTime);
        dest.writeString(size);
        dest.writeString(updateNote);
        dest.writeString(apkUrl);
        dest.writeInt(forceUpdate);
    }
}
