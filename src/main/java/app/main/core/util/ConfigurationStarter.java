package app.main.core.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * The pre-flight of an M-ATM transaction: asks for the permissions the card SDK works with
 * (location and phone state) when any is missing, then runs the next step once answered.
 */
public final class ConfigurationStarter {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private ConfigurationStarter() {
    }

    public static void start(ComponentActivity activity, Runnable next) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                activity.getActivityResultRegistry().register("matm_configuration",
                        new ActivityResultContracts.RequestMultiplePermissions(), granted -> next.run()).launch(PERMISSIONS);
                return;
            }
        }
        next.run();
    }
}
