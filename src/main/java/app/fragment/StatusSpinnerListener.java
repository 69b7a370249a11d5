/*
 * Copies the status spinner's selection into LedgerReportFragment's statusOf, resolved through the
 * fragment's statusMap.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final LedgerReportFragment owner;
    public final Spinner spinner;

    public StatusSpinnerListener(LedgerReportFragment owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Uses the selected item, not position, so spinner entries must be statusMap keys;
        // clearing the selection keeps the last statusOf.
        owner.statusOf = owner.statusMap.get(spinner.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
