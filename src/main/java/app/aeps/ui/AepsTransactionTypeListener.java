package app.aeps.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zaldenix.in.activity.aeps.AepsActivity;

/**
 * Implements {@link android.widget.AdapterView.OnItemSelectedListener}.
 * Listens to changes in the transaction spinner.
 * When the second option is selected the amount layout will be made visible and transaction type will be set to CW.
 */
public class AepsTransactionTypeListener implements AdapterView.OnItemSelectedListener {
    /**
     * The spinner options.
     */
    public final String[] options;

    /**
     * The instance of the {@link AepsActivity}.
     */
    public final AepsActivity activity;

    /**
     * Instantiates a new listener for the service type spinner.
     * @param activity the instance of {@link AepsActivity}
     * @param options the options for the spinner
     */
    public AepsTransactionTypeListener(AepsActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Reads the spinner's selected text rather than the position, matching it against the options
     * while ignoring case. The options must hold at least two entries.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.serviceTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(options[0])) {
            activity.amountLayout.setVisibility(View.GONE);
            activity.transactionType = "BE";
        } else if (activity.serviceTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(options[1])) {
            // Only CW needs an amount, so the amount field is shown only here.
            activity.amountLayout.setVisibility(View.VISIBLE);
            activity.transactionType = "CW";
        } else {
            activity.amountLayout.setVisibility(View.GONE);
            // Any choice other than the first two options becomes MS.
            activity.transactionType = "MS";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing.
    }
}
