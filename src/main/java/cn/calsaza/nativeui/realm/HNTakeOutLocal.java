/*
 * Realm record of one location, with longitude, latitude and address all stored as strings.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HNTakeOutLocal extends RealmObject {
    private String longitude;
    private String latitude;
    private String address;

    /**
     * Realm requires this no-argument form; it leaves all three fields null.
     */
    public HNTakeOutLocal() {
    }

    /**
     * Longitude comes before latitude here, the reverse of the common order, so swapped arguments
     * compile without any warning.
     */
    public HNTakeOutLocal(String longitude, String latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
