/*
 * Keeps MemberSearchActivity's searchType in step with the spinner by mapping the current item
 * through the activity's searchTypeMap on each selection; clearing the selection keeps the
 * previous value.
 */
package app.matm.flow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.LookupHelper;

import com.zaldenix.in.activity.MemberSearchActivity;

/**
 * Item-selected listener for the member search spinner.
 * Updates the search type filter based on the selected item.
 */
public class MemberSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MemberSearchActivity activity;
    public final Spinner spinner;

    public MemberSpinnerListener(MemberSearchActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the stored spinner rather than the callback's position, so the spinner passed in
        // must be the one this listener is attached to.
        activity.searchType = (String) LookupHelper.getSelectedValue(spinner, activity.searchTypeMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
