package app.matm.flow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.LookupHelper;

import com.zaldenix.in.activity.ReportSearchActivity;

/**
 * Item-selected listener for a second report filter spinner.
 * Stores the value mapped to the selected item.
 */
public class ReportSecondSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportSearchActivity activity;
    public final Spinner spinner;

    public ReportSecondSpinnerListener(ReportSearchActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        activity.productFilter = (String) LookupHelper.getSelectedValue(spinner, activity.productValueMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
