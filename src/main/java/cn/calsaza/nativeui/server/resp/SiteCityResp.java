/*
 * Describes one site city parsed from JSON by either fastjson or Gson, and can be passed between
 * Android components as a Parcelable. The JSON keys "cityid", "name" and "default" are renamed
 * onto Java fields. The Parcel constructor and writeToParcel must handle the ten fields in the
 * same order. getCityId substitutes "0" for a missing id.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 站点城市列表对象
 */

public class SiteCityResp implements Parcelable {

    private int id;

    /**
     * Both annotations name the key, so either JSON library maps "cityid" onto this field.
     */
    @JSONField(name = "cityid")
    @SerializedName("cityid")
    private String cityId;

    private String domain;

    private String url;

    @JSONField(name = "name")
    @SerializedName("name")
    private String chineseName;

    private String pinyin;

    private int type;

    /**
     * default is a Java keyword, so the key is mapped onto a differently named field.
     */
    @JSONField(name = "default")
    @SerializedName("default")
    private int defaultCity;

    private int count;

    private int hot;

    /**
     * Empty instance whose fields are then filled by a JSON library or by the setters.
     */
    public SiteCityResp() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them, with hot before count;
     * reordering one side without the other would put values into the wrong fields.
     */
    protected SiteCityResp(Parcel in) {
        id = in.readInt();
        cityId = in.readString();
        domain = in.readString();
        url = in.readString();
        chineseName = in.readString();
        pinyin = in.readString();
        type = in.readInt();
        defaultCity = in.readInt();
        hot = in.readInt();
        count = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SiteCityResp> CREATOR = new Creator<SiteCityResp>() {
        @Override
        public SiteCityResp createFromParcel(Parcel in) {
            return new SiteCityResp(in);
        }

        @Override
        public SiteCityResp[] newArray(int size) {
            return new SiteCityResp[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns "0" when the id is null or empty, so callers always get a non-null string.
     */
    public String getCityId() {
        return (TextUtils.isEmpty(cityId)) ? "0" : cityId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDefaultCity(int defaultCity) {
        this.defaultCity = defaultCity;
    }

    public int getDefaultCity() {
        return defaultCity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    @Override
    public String toString() {
        // Prints the raw cityId, so a missing id shows as null here rather than the "0" that
        // getCityId returns.
        return "id=" + id + "  cityId=" + cityId + "  domain=" + domain + "  url=" + url + "  name=" + chineseName
                + "  pinyin=" + pinyin + "  type=" + type + "  default=" + defaultCity + "  hot=" + hot + "  count=" + count;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cityId);
        dest.writeString(domain);
        dest.writeString(url);
        dest.writeString(chineseName);
        dest.writeString(pinyin);
        dest.writeInt(type);
        dest.writeInt(defaultCity);
        dest.writeInt(hot);
        dest.writeInt(count);
    }

}
