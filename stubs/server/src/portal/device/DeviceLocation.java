/*
 * Stands in for the phone's location providers (GPS and network, Android's LocationManager) for the device
 * (PortalDevice): the fix of -Dportal.location.lat/lng (stubs/src/portal/device/LocationSetting) is their last known
 * location, and they report it to the app's listeners once a second while time passes, as a phone's providers do.
 */
package portal.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

final class DeviceLocation {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationSetting.Fix fix = LocationSetting.currentFix();
    private long reported = Long.MIN_VALUE;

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

    /** Once a second of the phone's clock, each provider reports the fix to whoever listens. */
    void report() {
        long now = SystemClock.uptimeMillis();
        if (fix == null || now - reported < 1000) {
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
}
