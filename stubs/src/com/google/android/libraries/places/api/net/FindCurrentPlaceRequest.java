// Stand-in for Google Places SDK (not served here): the place fields to return.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

public class FindCurrentPlaceRequest {
    private final List<Place.Field> placeFields;

    private FindCurrentPlaceRequest(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public static FindCurrentPlaceRequest newInstance(List<Place.Field> placeFields) {
        return new FindCurrentPlaceRequest(new ArrayList<>(placeFields));
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }
}
