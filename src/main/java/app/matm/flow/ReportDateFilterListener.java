/*
 * Reacts to each choice in the report search field spinner. It first stores the mapped value in
 * the activity's searchType. It then switches between the date layout and the text input, keeping
 * isDateSearch in step with the choice. When the activity was opened from Transaction Report, the
 * transaction layout shows and hides together with the date layout. Labels are matched ignoring
 * case.
 */
package app.matm.flow;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.util.LookupHelper;

import com.zaldenix.in.activity.ReportSearchActivity;

/**
 * Item-selected listener for the report search field spinner.
 * Shows the date layout when "Date" is selected, otherwise the text input,
 * and sets the input type based on the selection.
 */
public class ReportDateFilterListener implements AdapterView.OnItemSelectedListener {

    public final ReportSearchActivity activity;
    public final Spinner spinner;
    public final LinearLayout dateLayout;
    public final EditText searchInput;
    public final LinearLayout transactionLayout;

    public ReportDateFilterListener(ReportSearchActivity activity, Spinner spinner, LinearLayout dateLayout,
                                     EditText searchInput, LinearLayout transactionLayout) {
        this.activity = activity;
        this.spinner = spinner;
        this.dateLayout = dateLayout;
        this.searchInput = searchInput;
        this.transactionLayout = transactionLayout;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        activity.searchType = (String) LookupHelper.getSelectedValue(spinner, activity.searchFieldMap);
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Date")) {
            dateLayout.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            // launchOrigin must be non-null here, since equalsIgnoreCase is called on it in both
            // branches.
            if (activity.launchOrigin.equalsIgnoreCase("Transaction Report")) {
                transactionLayout.setVisibility(View.VISIBLE);
            }
            activity.isDateSearch = true;
        } else {
            dateLayout.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            activity.isDateSearch = false;
            if (activity.launchOrigin.equalsIgnoreCase("Transaction Report")) {
                transactionLayout.setVisibility(View.GONE);
            }
        }
        // Only the Name label keeps a text keyboard; any other label, Date included, switches the
        // input to TYPE_CLASS_NUMBER.
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (!spinner.getSelectedItem().toString().equalsIgnoreCase("Name")) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        }
        searchInput.setInputType(inputType);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
