/*
 * Holds the recharge invoice screen's views as public final fields: the root, print button, scroll
 * container, progress bar and twelve TextViews. ActivityRechargeInvoiceBindingImpl passes its
 * sixteen mapped slots to the protected constructor, which stores each by position. It has the
 * shape of ActivityBillInvoiceBinding without the commission views, and its text fields include
 * tvId, tvNumber and tvRefNo.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the recharge invoice (activity_recharge_invoice), filled by ActivityRechargeInvoiceBindingImpl.
 */
public abstract class ActivityRechargeInvoiceBinding extends ViewDataBinding {

    /**
     * Receives slot 0, the layout root. The subclass calls setTag(null) on it right after
     * construction, so it must not be null.
     */
    public final RelativeLayout rootLayout;
    public final FloatingActionButton llPrintInvoice;
    public final NestedScrollView nestedScrollView;
    public final ProgressBar progressBar;
    /**
     * Twelve TextViews in alphabetical order, matching the constructor's parameter order.
     */
    public final TextView tvAmount, tvAmountInWord, tvContactNumber, tvDate, tvId, tvNumber, tvRefNo,
            tvServiceProvider, tvShopName, tvStatus, tvTotalAmount, tvTransactionId;

    protected ActivityRechargeInvoiceBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout,
            FloatingActionButton llPrintInvoice, NestedScrollView nestedScrollView, ProgressBar progressBar,
            TextView tvAmount, TextView tvAmountInWord, TextView tvContactNumber, TextView tvDate, TextView tvId,
            TextView tvNumber, TextView tvRefNo, TextView tvServiceProvider, TextView tvShopName, TextView tvStatus,
            TextView tvTotalAmount, TextView tvTransactionId) {
        // Runs first, as Java requires. localFieldCount passes through, and the subclass gives 0.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.llPrintInvoice = llPrintInvoice;
        this.nestedScrollView = nestedScrollView;
        this.progressBar = progressBar;
        this.tvAmount = tvAmount;
        this.tvAmountInWord = tvAmountInWord;
        this.tvContactNumber = tvContactNumber;
        this.tvDate = tvDate;
        this.tvId = tvId;
        this.tvNumber = tvNumber;
        this.tvRefNo = tvRefNo;
        this.tvServiceProvider = tvServiceProvider;
        this.tvShopName = tvShopName;
        this.tvStatus = tvStatus;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTransactionId = tvTransactionId;
    }
}
