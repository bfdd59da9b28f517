/*
 * Stands in for the phone's location providers (GPS and network, Android's LocationManager) for the device
 * (PortalDevice): the fix of -Dportal.location.lat/lng (stubs/src/portal/device/LocationSetting) is their last known
 * location, and they report it to the app's listeners once a second while time passes, as a phone's providers do.
 * Also stands in for the phone's geocoding service (android.location.Geocoder): the fix's position resolves to the
 * fix's place (portal.location.province/city/district/address).
 */
package portal.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

final class DeviceLocation {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationSetting.Fix fix = LocationSetting.currentFix();
    private final Map<LocationListener, Boolean> served = new IdentityHashMap<>();
    private long reported;

    /** The providers are on when there is a fix, their last known location the fix. */
    DeviceLocation() {
        ShadowLocationManager manager = manager();
        for (String provider : PROVIDERS) {
            manager.setProviderEnabled(provider, fix != null);
            if (fix != null) {
                manager.setLastKnownLocation(provider, location(provider));
            }
        }
    }

    /** A listener that starts waiting gets the fix at once; then each provider reports it once a second of the phone's clock. */
    void report() {
        if (fix == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean waiting = false;
        for (LocationListener listener : manager().getLocationUpdateListeners()) {
            waiting |= served.put(listener, true) == null;
        }
        if (!waiting && now - reported < 1000) {
            return;
        }
        reported = now;
        for (String provider : PROVIDERS) {
            manager().simulateLocation(location(provider));
        }
    }

    private static ShadowLocationManager manager() {
        return Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private Location location(String provider) {
        Location location = new Location(provider);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        location.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 30);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Geocoder as a phone's geocoding service answers it: the fix's place for a position near the fix, none elsewhere. */
    @Implements(Geocoder.class)
    public static class Geocoding {

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            LocationSetting.Fix fix = LocationSetting.currentFix();
            List<Address> found = new ArrayList<>();
            if (fix == null || maxResults < 1 || Math.abs(fix.latitude - latitude) > 0.01 || Math.abs(fix.longitude - longitude) > 0.01) {
                return found;
            }
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAdminArea(fix.province);
            address.setLocality(fix.city);
            address.setSubLocality(fix.district);
            if (fix.address != null) {
                address.setAddressLine(0, fix.address);
            }
            found.add(address);
            return found;
        }
    }
}
