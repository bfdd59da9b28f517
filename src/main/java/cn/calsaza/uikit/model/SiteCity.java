/*
 * City model read from JSON by Gson. @SerializedName maps the cityid and name keys onto cityId and
 * chineseName, while domain matches by its own field name.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 当前分站城市，JSON 字段与 SiteCityResp 一致
 */
public class SiteCity {

    @SerializedName("cityid")
    private String cityId;

    private String domain;

    @SerializedName("name")
    private String chineseName;

    public String getCityId() {
        // Falls back to "0" when cityId is null or empty, so this getter never returns null or an
        // empty string.
        return TextUtils.isEmpty(cityId) ? "0" : cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
