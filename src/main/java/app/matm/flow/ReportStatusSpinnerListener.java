/*
 * Keeps ReportSearchActivity.statusFilter in step with the status spinner. On each selection it
 * looks up the selected item in the activity's statusValueMap through LookupHelper and ignores the
 * position and id arguments.
 */
package app.matm.flow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.LookupHelper;

import com.zaldenix.in.activity.ReportSearchActivity;

/**
 * Item-selected listener for the report search's status spinner.
 * Stores the value mapped to the selected item.
 */
public class ReportStatusSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportSearchActivity activity;
    public final Spinner spinner;

    public ReportStatusSpinnerListener(ReportSearchActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A lookup result that is not a String throws ClassCastException here, while a null result
        // sets statusFilter to null. onNothingSelected leaves the previous filter in place.
        activity.statusFilter = (String) LookupHelper.getSelectedValue(spinner, activity.statusValueMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
