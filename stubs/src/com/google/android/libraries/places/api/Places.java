// Stand-in for Google Places SDK (not served here): FindCurrentPlace answers with the POIs of system property portal.poi.file within 1000 m of the fix in portal.location.lat/lng, nearest likeliest; without a fix the task fails.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

import portal.device.LocationSetting;

// The served Places 6.x has no FindCurrentPlace; this one answers it from the run's settings.
public class Places {
    private static final int RADIUS = 1000;
    private static final int MAX_PLACES = 20;

    public static PlacesClient createClient(Context context) {
        return Places::findCurrentPlace;
    }

    private static Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        LocationSetting.Fix fix = LocationSetting.currentFix();
        if (fix == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                    "no location fix (portal.location.lat/lng not set)")));
        }
        List<Place.Field> fields = request.getPlaceFields();
        List<LocationSetting.Poi> pois = LocationSetting.nearby(fix.latitude, fix.longitude, RADIUS, MAX_PLACES);
        // likelihoods in inverse proportion to the distance, summing to 1
        double[] weights = new double[pois.size()];
        double total = 0;
        for (int i = 0; i < weights.length; i++) {
            LocationSetting.Poi poi = pois.get(i);
            weights[i] = 1 / (1 + LocationSetting.distance(fix.latitude, fix.longitude, poi.lat, poi.lng));
            total += weights[i];
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        for (int i = 0; i < weights.length; i++) {
            LocationSetting.Poi poi = pois.get(i);
            Place.Builder place = Place.builder();
            if (fields.contains(Place.Field.NAME)) {
                place.setName(poi.name);
            }
            if (fields.contains(Place.Field.ADDRESS)) {
                place.setAddress(poi.address);
            }
            if (fields.contains(Place.Field.LAT_LNG)) {
                place.setLatLng(new LatLng(poi.lat, poi.lng));
            }
            likelihoods.add(PlaceLikelihood.newInstance(place.build(), weights[i] / total));
        }
        return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
    }
}
