/*
 * Forwards each spinner selection to a Kotlin function as the selected item's string form.
 */
package app.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import kotlin.jvm.functions.Function1;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final Function1<String, ?> callback;
    public final Spinner spinner;

    public SpinnerSelectionListener(Function1<String, ?> callback, Spinner spinner) {
        this.callback = callback;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selection from the stored spinner rather than from parent or position, and the
        // callback's return value is discarded.
        callback.invoke(spinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
