/*
 * A bean for a map location sent by the page. The coordinates are kept as the strings received, so
 * callers must parse them and handle null or non-numeric text.
 */
package cn.calsaza.business.model;

/**
 * 打开地图的位置信息（网页传入）
 */
public class MapDataModel {
    /**
     * These are strings, not numbers: a value such as "39.9" must be parsed before any
     * calculation.
     */
    private String latitude;
    private String longitude;
    private String locationName;
    private String locationAddress;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
}
