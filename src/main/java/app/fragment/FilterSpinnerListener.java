/*
 * Reacts to a choice in the report filter dialog's search-type spinner. It writes the chosen
 * search code into the owning fragment's filterType, shows either the date-range row or the text
 * box, and sets the keyboard the text box uses. The status and product row is toggled along with
 * the date row only when the fragment's title is Transaction Report; for any other title that row
 * is left as it is.
 */
package app.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.util.LookupHelper;

/**
 * Keeps LedgerReportFragment.filterType in step with the search-type spinner and switches between the
 * date-range inputs and the free-text box.
 */
public class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Spinner spinner;
    public final LinearLayout dateLayout;
    public final EditText searchText;
    public final LinearLayout statusProductLayout;

    public final LedgerReportFragment reportFragment;

    public FilterSpinnerListener(LedgerReportFragment reportFragment, Spinner spinner, LinearLayout dateLayout, EditText searchInput, LinearLayout statusProductLayout) {
        this.reportFragment = reportFragment;
        this.spinner = spinner;
        this.dateLayout = dateLayout;
        this.searchText = searchInput;
        this.statusProductLayout = statusProductLayout;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // filterType gets the result of looking the selected spinner up in searchTypeMap, so it
        // holds a code such as DATE rather than the label; the fragment's later checks on it
        // ignore case.
        reportFragment.filterType = (String) LookupHelper.getSelectedValue(spinner, reportFragment.searchTypeMap);


        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Date")) {
            dateLayout.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);

            if (reportFragment.title.equalsIgnoreCase("Transaction Report"))
                statusProductLayout.setVisibility(View.VISIBLE);



        } else {
            dateLayout.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);

            if (reportFragment.title.equalsIgnoreCase("Transaction Report"))
                statusProductLayout.setVisibility(View.GONE);

        }

        // Only the label Name gets a text keyboard; every other label, Date included, switches the
        // box to digits.
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Name")){
            searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
            searchText.setInputType(InputType.TYPE_CLASS_NUMBER);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
