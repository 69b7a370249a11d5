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
    public final LocationUpdater owner;

    public MatmLocationListener(LocationUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationFound(Location location) {
        owner.activity.latitude = location.getLatitude();
        owner.activity.longitude = location.getLongitude();
        MatmActivity matmActivity = owner.activity;
        String deviceId = AppUtils.getImei(matmActivity);
        matmActivity.deviceId = deviceId == null ? "" : deviceId;
        MatmActivity.launchTransaction(owner.activity);
    }
}
