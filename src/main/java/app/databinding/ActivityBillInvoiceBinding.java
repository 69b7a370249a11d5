/*
 * Holds the bill invoice screen's views as public final fields so callers can reach each one
 * directly. ActivityBillInvoiceBindingImpl finds the views by id, casts each slot to its type and
 * calls the protected constructor. The constructor first runs the ViewDataBinding setup and then
 * stores each view in the field of the same name. The only state is this fixed set of references,
 * assigned once per instance.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the bill payment invoice (activity_bill_invoice), filled by ActivityBillInvoiceBindingImpl.
 * btnAddCommission is the view btn_set_commission.
 */
public abstract class ActivityBillInvoiceBinding extends ViewDataBinding {

    public final Button btnAddCommission;
    public final EditText edCommission;
    public final LinearLayout llAddCommission;
    /**
     * The subclass passes slot 0, the layout root, here. It calls setTag(null) on this field as
     * soon as the constructor returns, so the field must not be null.
     */
    public final RelativeLayout rootLayout;
    public final FloatingActionButton llPrintInvoice;
    public final NestedScrollView nestedScrollView;
    public final ProgressBar progressBar;
    /**
     * Fifteen TextViews in alphabetical order, the same order the constructor takes them in.
     */
    public final TextView tvAmount, tvAmountInWord, tvBbpsTransactionId, tvBillerName, tvConsumerNo,
            tvContactNumber, tvCustomerMobNumber, tvDate, tvPaymentChannel, tvPaymentMode, tvServiceProvider,
            tvShopName, tvStatus, tvTotalAmount, tvTransactionId;

    /**
     * Protected, so only subclasses and code in this package can call it. The views arrive in
     * field order, and the subclass's super call must follow that order.
     */
    protected ActivityBillInvoiceBinding(Object bindingComponent, View root, int localFieldCount, Button btnAddCommission,
            EditText edCommission, LinearLayout llAddCommission, RelativeLayout rootLayout,
            FloatingActionButton llPrintInvoice, NestedScrollView nestedScrollView, ProgressBar progressBar,
            TextView tvAmount, TextView tvAmountInWord, TextView tvBbpsTransactionId, TextView tvBillerName,
            TextView tvConsumerNo, TextView tvContactNumber, TextView tvCustomerMobNumber, TextView tvDate,
            TextView tvPaymentChannel, TextView tvPaymentMode, TextView tvServiceProvider, TextView tvShopName,
            TextView tvStatus, TextView tvTotalAmount, TextView tvTransactionId) {
        // Java requires this call first. localFieldCount passes through unchanged, and the
        // subclass gives 0.
        super(bindingComponent, root, localFieldCount);
        this.btnAddCommission = btnAddCommission;
        this.edCommission = edCommission;
        this.llAddCommission = llAddCommission;
        this.rootLayout = rootLayout;
        this.llPrintInvoice = llPrintInvoice;
        this.nestedScrollView = nestedScrollView;
        this.progressBar = progressBar;
        this.tvAmount = tvAmount;
        this.tvAmountInWord = tvAmountInWord;
        this.tvBbpsTransactionId = tvBbpsTransactionId;
        this.tvBillerName = tvBillerName;
        this.tvConsumerNo = tvConsumerNo;
        this.tvContactNumber = tvContactNumber;
        this.tvCustomerMobNumber = tvCustomerMobNumber;
        this.tvDate = tvDate;
        this.tvPaymentChannel = tvPaymentChannel;
        this.tvPaymentMode = tvPaymentMode;
        this.tvServiceProvider = tvServiceProvider;
        this.tvShopName = tvShopName;
        this.tvStatus = tvStatus;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTransactionId = tvTransactionId;
    }
}
