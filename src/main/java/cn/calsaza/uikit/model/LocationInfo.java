/*
 * Mutable holder for one location result: coordinates, a street address, a place name, and the
 * province, city and district, each with a getter and setter. Latitude and longitude are strings
 * here, unlike the doubles in EventOnLocateSuccess, so code converting between the two must parse
 * or format them.
 */
package cn.calsaza.uikit.model;

/**
 * 定位结果
 */
public class LocationInfo {

    private String latitude;
    private String longitude;
    /**
     * address and locationName are separate fields, and nothing in this class derives one from the
     * other.
     */
    private String address;
    private String locationName;
    private String province;
    private String city;
    private String district;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
