package app.util;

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
            h.j.b.d.e(location, "location");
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
            h.j.b.d.e(str, "s");
            h.j.b.d.e(bundle, "bundle");
        }

        @Override
        public void onProviderEnabled(String str) {
            h.j.b.d.e(str, "s");
        }

        @Override
        public void onProviderDisabled(String str) {
            h.j.b.d.e(str, "s");
        }
    };

    public interface LocationCallback {
        void onLocationFound(Location location);
    }
}
