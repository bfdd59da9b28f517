/*
 * Wraps the multi-language text configuration, holding one TextSiteConfigResp. It implements
 * Parcelable so it can be passed through an Android Parcel, for example in an Intent or a Bundle.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TODO 多语言文本响应实体
 */

public class MultiLanguageTextResp implements Parcelable {

    private TextSiteConfigResp siteConfig;

    /**
     * Must read values in the same order and with the same types that writeToParcel() writes them.
     * At present neither side touches the parcel, so any field added to one side must be added to
     * the other.
     */
    protected MultiLanguageTextResp(Parcel in) {
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; newArray returns a
     * typed array of the requested size.
     */
    public static final Creator<MultiLanguageTextResp> CREATOR = new Creator<MultiLanguageTextResp>() {
        @Override
        public MultiLanguageTextResp createFromParcel(Parcel in) {
            return new MultiLanguageTextResp(in);
        }

        @Override
        public MultiLanguageTextResp[] newArray(int size) {
            return new MultiLanguageTextResp[size];
        }
    };

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }

    public void setSiteConfig(TextSiteConfigResp siteConfig) {
        this.siteConfig = siteConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
