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
            if (callback != null) {
                callback.onLocationFound(location);
            }
            // Only a single fix is needed, so stop listening afterwards
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
            Intrinsics.checkNotNullParameter(str, "s");
            Intrinsics.checkNotNullParameter(bundle, "bundle");
        }

        @Override
        public void onProviderEnabled(String str) {
            Intrinsics.checkNotNullParameter(str, "s");
        }

        @Override
        public void onProviderDisabled(String str) {
            Intrinsics.checkNotNullParameter(str, "s");
        }
    };

    public interface LocationCallback {
        void onLocationFound(Location location);
    }
}
