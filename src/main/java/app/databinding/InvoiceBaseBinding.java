package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shared base for invoice bindings. Every field is set once in the constructor and never
 * reassigned.
 */
public abstract class InvoiceBaseBinding extends ViewDataBinding {

    public final Button buttonAction;
    public final EditText inputField;
    public final LinearLayout bottomLayout;
    public final RelativeLayout rootLayout;
    public final FloatingActionButton fabInvoice;
    public final NestedScrollView scrollContainer;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    /**
     * The numbered TextViews carry no fixed meaning; each subclass decides which view goes where.
     * In RemittanceInvoiceBinding, textOne is slot 6 (tv_accountNo) and textNine is slot 2
     * (tv_shopName).
     */
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final TextView textFour;
    public final TextView textFive;
    public final TextView textSix;
    public final TextView textSeven;
    public final TextView textEight;
    public final TextView textNine;
    public final TextView textTen;
    public final TextView textEleven;

    /**
     * rootLayout is the fourth view argument. Subclasses pass slot 0 there and use it right after
     * this constructor returns.
     */
    public InvoiceBaseBinding( Object localFieldCount, View root, int presenterV, Button buttonAction, EditText inputField, LinearLayout bottomLayout, RelativeLayout rootLayout, FloatingActionButton fabInvoice, NestedScrollView scrollContainer, ProgressBar progressBar, RecyclerView recyclerView, TextView textOne, TextView textTwo, TextView textThree, TextView textFour, TextView textFive, TextView textSix, TextView textSeven, TextView textEight, TextView textNine, TextView textTen, TextView textEleven) {
        super( localFieldCount, root, presenterV);
        this.buttonAction = buttonAction;
        this.inputField = inputField;
        this.bottomLayout = bottomLayout;
        this.rootLayout = rootLayout;
        this.fabInvoice = fabInvoice;
        this.scrollContainer = scrollContainer;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
        this.textTen = textTen;
        this.textEleven = textEleven;
    }

}
