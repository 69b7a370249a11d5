/*
 * Keeps FundTransferSearchActivity's selected search type in step with a spinner and switches the
 * search box's keyboard to suit the chosen type.
 */
package app.matm.flow;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.util.LookupHelper;

import com.zaldenix.in.activity.FundTransferSearchActivity;

public class SearchTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    public final FundTransferSearchActivity activity;
    public final Spinner spinner;
    public final EditText editText;

    public SearchTypeSelectedListener(FundTransferSearchActivity activity, Spinner spinner, EditText editText) {
        this.activity = activity;
        this.spinner = spinner;
        this.editText = editText;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The stored value comes from activity.searchTypeMap through LookupHelper, not from the
        // spinner's label. The label is used only for the keyboard choice below.
        activity.selectedSearchType = (String) LookupHelper.getSelectedValue(spinner, activity.searchTypeMap);

        // Only a label equal to "Name", ignoring case, gets a text keyboard; every other type gets
        // a numeric one.
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Name")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
