package app.matm.flow;

import android.location.Location;

import app.util.LocationHelper;

import com.zaldenix.in.activity.MatmActivity;

import app.util.AppUtils;

/**
 * Location callback for MatmActivity.
 * Stores the received latitude/longitude and the device id on the activity,
 * then continues with the transaction launch.
 */
public final class MatmLocationListener implements LocationHelper.LocationCallback {
    public final MatmActivity activity;

    public MatmLocationListener(MatmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationFound(Location location) {
        activity.latitude = location.getLatitude();
        activity.longitude = location.getLongitude();
        String deviceId = AppUtils.getImei(activity);
        activity.deviceId = deviceId == null ? "" : deviceId;
        MatmActivity.launchTransaction(activity);
    }
}
