/*
 * Parcelable value for a chosen place: name, address, latitude and longitude, with setters for
 * filling it in and a CREATOR that rebuilds it from a Parcel on the receiving side.
 */
package cn.calsaza.uikit.ui.post.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的位置
 */
public class Location implements Parcelable {

    private String locationName;
    private String address;
    /**
     * Coordinates stay 0.0 when never set, which cannot be told apart from a real zero coordinate.
     */
    private double latitude;
    private double longitude;

    public Location() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every field.
     */
    protected Location(Parcel in) {
        locationName = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
