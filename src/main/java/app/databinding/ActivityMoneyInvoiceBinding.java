/*
 * Holds the money invoice screen's views as public final fields: the commission row, print button,
 * scroll container, progress bar, a RecyclerView and eleven TextViews.
 * ActivityMoneyInvoiceBindingImpl looks up nineteen slots by id and passes every one to the
 * constructor, which stores each in the field at the same position. Compared with
 * ActivityBillInvoiceBinding, it adds the RecyclerView and has tvSenderName, tvBeneName and
 * tvBankName in place of tvBillerName and tvBbpsTransactionId.
 */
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
 * Base of ActivityMoneyInvoiceBindingImpl. Every field is set once in the constructor and never
 * reassigned.
 */
public abstract class ActivityMoneyInvoiceBinding extends ViewDataBinding {

    /**
     * btnAddCommission, edCommission and llAddCommission come from slots 14, 13 and 12
     * (btn_set_commission, ed_commission, ll_add_commission), so the button's field name and its
     * id differ.
     */
    public final Button btnAddCommission;
    public final EditText edCommission;
    public final LinearLayout llAddCommission;
    public final RelativeLayout rootLayout;
    public final FloatingActionButton llPrintInvoice;
    public final NestedScrollView nestedScrollView;
    public final ProgressBar progressBar;
    /**
     * Slot 11 (recycler_view). Nothing in this class sets an adapter or layout manager on it.
     */
    public final RecyclerView recyclerView;
    /**
     * The TextViews are named after the ids they hold; in ActivityMoneyInvoiceBindingImpl tvAccountNo is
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
    public ActivityMoneyInvoiceBinding( Object bindingComponent, View root, int localFieldCount, Button btnAddCommission, EditText edCommission, LinearLayout llAddCommission, RelativeLayout rootLayout, FloatingActionButton llPrintInvoice, NestedScrollView nestedScrollView, ProgressBar progressBar, RecyclerView recyclerView, TextView tvAccountNo, TextView tvAmountInWord, TextView tvBankName, TextView tvBeneName, TextView tvContactNumber, TextView tvIfseCode, TextView tvSenderName, TextView tvSenderNumber, TextView tvShopName, TextView tvTotalAmount, TextView tvTransactionType) {
        // Must run first. localFieldCount passes through unchanged, and the subclass gives 0.
        super( bindingComponent, root, localFieldCount);
        // Each final field is assigned exactly once here, in parameter order. Leaving one out
        // would not compile.
        this.btnAddCommission = btnAddCommission;
        this.edCommission = edCommission;
        this.llAddCommission = llAddCommission;
        this.rootLayout = rootLayout;
        this.llPrintInvoice = llPrintInvoice;
        this.nestedScrollView = nestedScrollView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvAccountNo = tvAccountNo;
        this.tvAmountInWord = tvAmountInWord;
        this.tvBankName = tvBankName;
        this.tvBeneName = tvBeneName;
        this.tvContactNumber = tvContactNumber;
        this.tvIfseCode = tvIfseCode;
        this.tvSenderName = tvSenderName;
        this.tvSenderNumber = tvSenderNumber;
        this.tvShopName = tvShopName;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTransactionType = tvTransactionType;
    }

}
