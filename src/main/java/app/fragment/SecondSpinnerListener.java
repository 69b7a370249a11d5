package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.HashMap;

public class SecondSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ReportFragment2 owner;
    public final Spinner spinner;

    public SecondSpinnerListener(ReportFragment2 owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The key comes from the spinner, not position. A label missing from productMap sets
        // productOf to null.
        HashMap<String, String> productMap = owner.productMap;
        owner.productOf = productMap.get(spinner.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
