// Stand-in for a device's location fix and a map service's POI data (not served here): reads the fix from system properties and the POIs from the JSON file the run names.
package portal.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fix: system properties portal.location.lat / portal.location.lng (and optional
 * portal.location.city, .district, .province, .address).
 * The POIs: system property portal.poi.file naming a JSON array of {name, address, city, lat, lng}.
 */
public final class LocationSetting {

    public static final class Fix {
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final String address;

        Fix(double latitude, double longitude, String province, String city, String district, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
        }
    }

    public static final class Poi {
        public String name;
        public String address;
        public String city;
        public double lat;
        public double lng;
    }

    private LocationSetting() {
    }

    /**
     * @return the configured fix, or null when portal.location.lat/lng are not set or not numbers
     */
    public static Fix currentFix() {
        String lat = System.getProperty("portal.location.lat");
        String lng = System.getProperty("portal.location.lng");
        if (lat == null || lng == null) {
            return null;
        }
        try {
            return new Fix(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
                    System.getProperty("portal.location.province"),
                    System.getProperty("portal.location.city"),
                    System.getProperty("portal.location.district"),
                    System.getProperty("portal.location.address"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the POIs of portal.poi.file; empty when no file is named or it can't be read
     */
    public static List<Poi> pois() {
        String file = System.getProperty("portal.poi.file");
        if (file == null || file.isEmpty()) {
            return Collections.emptyList();
        }
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            Poi[] pois = new Gson().fromJson(reader, Poi[].class);
            return pois == null ? Collections.<Poi>emptyList() : new ArrayList<>(Arrays.asList(pois));
        } catch (IOException | JsonParseException e) {
            return Collections.emptyList();
        }
    }

    /**
     * POIs within radius metres of the point (radius <= 0: any distance), nearest first, at most limit.
     */
    public static List<Poi> nearby(double lat, double lng, double radius, int limit) {
        List<Poi> result = new ArrayList<>();
        for (Poi poi : pois()) {
            if (radius <= 0 || distance(lat, lng, poi.lat, poi.lng) <= radius) {
                result.add(poi);
            }
        }
        sortByDistance(result, lat, lng);
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    /**
     * POIs whose name or address holds the keyword (ignoring case), in the city when one is given,
     * nearest to the point first when one is given, at most limit.
     */
    public static List<Poi> search(String keyword, String city, Double lat, Double lng, int limit) {
        List<Poi> result = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return result;
        }
        String key = keyword.trim().toLowerCase();
        for (Poi poi : pois()) {
            boolean matches = (poi.name != null && poi.name.toLowerCase().contains(key))
                    || (poi.address != null && poi.address.toLowerCase().contains(key));
            if (matches && sameCity(city, poi.city)) {
                result.add(poi);
            }
        }
        if (lat != null && lng != null) {
            sortByDistance(result, lat, lng);
        }
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void sortByDistance(List<Poi> pois, double lat, double lng) {
        Collections.sort(pois, Comparator.comparingDouble(poi -> distance(lat, lng, poi.lat, poi.lng)));
    }

    // "深圳" and "深圳市" name the same city
    private static boolean sameCity(String wanted, String city) {
        if (wanted == null || wanted.trim().isEmpty()) {
            return true;
        }
        if (city == null || city.trim().isEmpty()) {
            return false;
        }
        String a = wanted.trim().toLowerCase();
        String b = city.trim().toLowerCase();
        return a.startsWith(b) || b.startsWith(a);
    }
}
