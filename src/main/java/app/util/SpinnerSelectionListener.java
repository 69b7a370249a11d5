package app.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final h.j.a.b_2 callback;
    public final Spinner spinner;

    public SpinnerSelectionListener(h.j.a.b_2 callback, Spinner spinner) {
        this.callback = callback;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        callback.c(spinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
