/*
 * Maps the item chosen in EkycActivity's device spinner to a device name and stores it through
 * setDeviceName. The spinner's selected text is compared case-insensitively with the first two
 * options, and anything else falls through to "STARTEK".
 */
package app.aeps.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zaldenix.in.activity.aeps.EkycActivity;

import kotlin.text.StringsKt;

/**
 * A listener class for the device spinner.
 *
 */
public final class EkycDeviceSelectListener implements AdapterView.OnItemSelectedListener {
    public final EkycActivity activity;

    public final String[] options;

    public EkycDeviceSelectListener(EkycActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        String deviceName;
        // Position and id are unused, and options must hold at least two entries or the index
        // reads here fail.
        if (StringsKt.equals(activity.getBinding().deviceSpinner.getSelectedItem().toString(), options[0], true)) {
            deviceName = "MANTRA";
        } else if (StringsKt.equals(activity.getBinding().deviceSpinner.getSelectedItem().toString(), options[1], true)) {
            deviceName = "MORPHO";
        } else {
            deviceName = "STARTEK";
        }
        activity.setDeviceName(deviceName);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
