/*
 * Keeps LedgerReportFragment's productOf in step with a product spinner, resolving each selected
 * item through the fragment's productMap.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ProductSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final LedgerReportFragment owner;
    public final Spinner spinner;

    public ProductSpinnerListener(LedgerReportFragment owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the stored spinner's selected item rather than position, so spinner entries
        // must be productMap keys; clearing the selection keeps the last productOf.
        owner.productOf = owner.productMap.get(spinner.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
