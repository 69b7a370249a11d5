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

    public final Button btnAddCommission;
    public final EditText edCommission;
    public final LinearLayout llAddCommission;
    public final RelativeLayout rootLayout;
    public final FloatingActionButton llPrintInvoice;
    public final NestedScrollView nestedScrollView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    /**
     * The TextViews are named after the ids they hold; in RemittanceInvoiceBinding tvAccountNo is
     * slot 6 (tv_accountNo) and tvShopName is slot 2 (tv_shopName).
     */
    public final TextView tvAccountNo;
    public final TextView tvAmountInWord;
    public final TextView tvBankName;
    public final TextView tvBeneName;
    public final TextView tvContactNumber;
    public final TextView tvIfseCode;
    public final TextView tvSenderName;
    public final TextView tvSenderNumber;
    public final TextView tvShopName;
    public final TextView tvTotalAmount;
    public final TextView tvTransactionType;

    /**
     * rootLayout is the fourth view argument. Subclasses pass slot 0 there and use it right after
     * this constructor returns.
     */
    public InvoiceBaseBinding( Object localFieldCount, View root, int presenterV, Button buttonAction, EditText inputField, LinearLayout bottomLayout, RelativeLayout rootLayout, FloatingActionButton fabInvoice, NestedScrollView scrollContainer, ProgressBar progressBar, RecyclerView recyclerView, TextView textOne, TextView textTwo, TextView textThree, TextView textFour, TextView textFive, TextView textSix, TextView textSeven, TextView textEight, TextView textNine, TextView textTen, TextView textEleven) {
        super( localFieldCount, root, presenterV);
        this.btnAddCommission = buttonAction;
        this.edCommission = inputField;
        this.llAddCommission = bottomLayout;
        this.rootLayout = rootLayout;
        this.llPrintInvoice = fabInvoice;
        this.nestedScrollView = scrollContainer;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvAccountNo = textOne;
        this.tvAmountInWord = textTwo;
        this.tvBankName = textThree;
        this.tvBeneName = textFour;
        this.tvContactNumber = textFive;
        this.tvIfseCode = textSix;
        this.tvSenderName = textSeven;
        this.tvSenderNumber = textEight;
        this.tvShopName = textNine;
        this.tvTotalAmount = textTen;
        this.tvTransactionType = textEleven;
    }

}
