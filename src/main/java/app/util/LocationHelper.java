/*
 * Keeps static state for a one-shot location request: a caller sets locationManager and callback,
 * and once locationListener is registered with that manager it hands the first fix to the callback
 * and then unregisters itself. All of these are shared static fields, so the callback set last
 * receives the fix.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationHelper {
    public static final LocationHelper instance = new LocationHelper();
    public static LocationManager locationManager;
    public static LocationCallback callback;
    public static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intrinsics.checkNotNullParameter(location, "location");
            // A null callback drops the fix, but updates are still removed below.
            if (callback != null) {
                callback.onLocationFound(location);
            }
            // Only a single fix is needed, so stop listening afterwards
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // These null checks throw on a null argument; otherwise the status and provider
            // callbacks do nothing.
            Intrinsics.checkNotNullParameter(provider, "s");
            Intrinsics.checkNotNullParameter(extras, "bundle");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "s");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "s");
        }
    };

    public interface LocationCallback {
        void onLocationFound(Location location);
    }
}
