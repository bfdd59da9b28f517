/*
 * Immutable event holding one location fix: a text location, latitude and longitude, and the
 * province, city and district names. The constructor sets all six values once, and the getters
 * only read them.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 定位成功
 */
public class EventOnLocateSuccess {
    private final String location;
    /**
     * Coordinates are doubles here, while LocationInfo keeps them as strings, so code moving
     * between the two must convert them.
     */
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    public EventOnLocateSuccess(String location, double latitude, double longitude, String province, String city, String district) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
