/*
 * Bean for a location message. fastjson's JSONField renames every field on the wire, so the Java
 * names can differ from the short keys lng, lat, name, address and mapimg that serializing or
 * parsing uses.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 位置消息内容，键名同发送接口 content[lng] 等
 */
public class LocationContent {
    /**
     * Coordinates stay strings here. The map screens' open methods take that same string form, and
     * their onCreate turns blank or non-numeric text into 0.
     */
    @JSONField(name = "lng")
    private String longitude;
    @JSONField(name = "lat")
    private String latitude;
    @JSONField(name = "name")
    private String locationName;
    @JSONField(name = "address")
    private String locationAddress;
    @JSONField(name = "mapimg")
    private String mapImage;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }
}
