package app.aeps.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zaldenix.in.activity.aeps.AepsActivity;

/**
 * Implements {@link android.widget.AdapterView.OnItemSelectedListener}.
 * Listens to changes in the device spinner.
 * Depending on the selected option the device name will be set to MANTRA, MORPHO or StarTek.
 */
public class AepsDeviceListener implements AdapterView.OnItemSelectedListener {

    /**
     * The device spinner options.
     */
    public final String[] options;
    /**
     * The instance of the {@link AepsActivity}.
     */
    public final AepsActivity activity;

    /**
     * Instantiates a new listener for the device type spinner.
     * @param activity the instance of {@link AepsActivity}
     * @param options the options for the spinner
     */
    public AepsDeviceListener(AepsActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Matches the device spinner's selected text against the first two options, ignoring case. The
     * options must hold at least two entries.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        String deviceName;
        if (activity.deviceSpinner.getSelectedItem().toString().equalsIgnoreCase(options[0])) {
            deviceName = "MANTRA";
        } else if (activity.deviceSpinner.getSelectedItem().toString().equalsIgnoreCase(options[1])) {
            deviceName = "MORPHO";
        } else {
            // Any other choice, including later options, becomes StarTek.
            deviceName = "StarTek";
        }
        activity.deviceName = deviceName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
