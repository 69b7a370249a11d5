/*
 * Holds fourteen views of a transfer form in final fields set once in the constructor. Three of
 * the seventeen constructor arguments are accepted but not stored: the AppBarLayout, editFourth
 * and captionText. There are no methods, so callers use the fields directly.
 */
package app.databinding;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.AppBarLayout;

public final class TransferFormViews {
    /**
     * Taken from the first constructor argument. Nothing here checks any argument for null.
     */
    public final ScrollView scrollRoot;
    public final AutoCompleteTextView searchInput;
    public final Button buttonFirst;
    public final Button buttonSecond;
    public final Button buttonThird;
    public final Button buttonFourth;
    public final Button buttonFifth;
    public final CardView cardFirst;
    public final CardView cardSecond;
    public final EditText editFirst;
    public final EditText editSecond;
    public final EditText editThird;
    public final Spinner spinnerType;
    public final TextView titleText;

    /**
     * Arguments are matched by position. The five Buttons, the two CardViews and the four
     * EditTexts each share a type, so a caller that swaps two within a group still compiles.
     * editFourth comes right after editThird and is not kept, so only the first three edits are
     * stored.
     */
    public TransferFormViews(ScrollView scrollRoot, AppBarLayout appBarLayout,
            AutoCompleteTextView searchInput, Button buttonFirst, Button buttonSecond,
            Button buttonThird, Button buttonFourth, Button buttonFifth, CardView cardFirst,
            CardView cardSecond, EditText editFirst, EditText editSecond, EditText editThird,
            EditText editFourth, Spinner spinnerType, TextView titleText,
            TextView captionText) {
        this.scrollRoot = scrollRoot;
        this.searchInput = searchInput;
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
        this.buttonFourth = buttonFourth;
        this.buttonFifth = buttonFifth;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.editFirst = editFirst;
        this.editSecond = editSecond;
        this.editThird = editThird;
        this.spinnerType = spinnerType;
        this.titleText = titleText;
    }

}
