/*
 * Handles a dialog button click by opening the system location source settings screen through the
 * stored context; the dialog and the which argument are ignored, so any button behaves the same.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {

    public final Context context;

    public LocationSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
