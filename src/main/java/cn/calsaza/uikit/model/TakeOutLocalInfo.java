/*
 * Position holder parsed with fastjson. The @JSONField names on the setters map the lng and lat
 * keys onto longitude and latitude, while address matches by its own name.
 */
package cn.calsaza.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 外卖页面 localStorage 中 waimai_local 保存的位置，如 {"time":..,"lng":..,"lat":..,"address":".."}
 */
public class TakeOutLocalInfo {

    private String longitude;
    private String latitude;
    private String address;

    public String getLongitude() {
        return longitude;
    }

    /**
     * The annotation sits on the setter, which fastjson uses when filling the object from JSON.
     */
    @JSONField(name = "lng")
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    @JSONField(name = "lat")
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
