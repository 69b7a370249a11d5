package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.HashMap;

public class FirstSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ReportFragment2 owner;
    public final Spinner spinner;

    public FirstSpinnerListener(ReportFragment2 owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is ignored; the key is read back from the spinner. A label missing
        // from statusMap sets statusOf to null.
        HashMap<String, String> statusMap = owner.statusMap;
        owner.statusOf = statusMap.get(spinner.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
