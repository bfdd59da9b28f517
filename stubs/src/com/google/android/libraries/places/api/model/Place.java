// Stand-in for Google Places SDK (not served here): a place with the fields a request asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    /**
     * Only three of the Places SDK's Place.Field values exist in this stub; the SDK's enum also
     * has ID, PHONE_NUMBER, RATING and many more.
     */
    public enum Field {
        ADDRESS, NAME, LAT_LNG
    }

    private final String name;
    private final String address;
    private final LatLng latLng;

    private Place(Builder builder) {
        name = builder.name;
        address = builder.address;
        latLng = builder.latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static class Builder {
        private String name;
        private String address;
        private LatLng latLng;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(this);
        }
    }
}
