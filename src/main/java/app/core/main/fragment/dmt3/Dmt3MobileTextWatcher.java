/*
 * Watches the DMT 3 mobile field and, after every edit, hides the activity's errorText so an error
 * from an earlier search does not stay on screen while the number is corrected. The other two
 * callbacks do nothing.
 */
package app.core.main.fragment.dmt3;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zaldenix.in.activity.dmt3.DMT3Activity;

/** Hides the last search error once the number is edited. */
public class Dmt3MobileTextWatcher implements TextWatcher {

    private final DMT3Activity activity;

    public Dmt3MobileTextWatcher(DMT3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.errorText.setVisibility(View.GONE);
    }
}
