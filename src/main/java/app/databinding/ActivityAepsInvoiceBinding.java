/*
 * Holds the invoice screen's views as public fields. The constructor takes one array of views and
 * reads slots 1 to 20 by fixed position; slot 0 is not read. ActivityAepsInvoiceBindingImpl fills
 * that array so that slot n holds the view of the nth id in its table.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The views of activity_aeps_invoice; ActivityAepsInvoiceBindingImpl maps them. */
public abstract class ActivityAepsInvoiceBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final NestedScrollView nestedScrollView;
    public final FloatingActionButton llPrintInvoice;
    public final TextView tvAmountInWord, tvTotalAmount, tvShopName, tvContactNumber, tvId, tvBankName, tvAadharNumber,
            tvStatus, tvCustomerMobNumber, tvTransactionId, tvBankRef, tvProviderName, tvDate, tvTxnAmount, tvAvailBalance;
    public final LinearLayout llStatement;
    public final RecyclerView recyclerView;

    /**
     * views needs at least 21 entries, or reading slot 20 throws ArrayIndexOutOfBoundsException; a
     * slot whose view has another type fails its cast with ClassCastException.
     */
    protected ActivityAepsInvoiceBinding(Object bindingComponent, View root, int localFieldCount, Object[] views) {
        super(bindingComponent, root, localFieldCount);
        // Each index must match the slot the Impl gives that id: R.id.progressBar is first in its
        // table, so it sits at 1.
        progressBar = (ProgressBar) views[1];
        nestedScrollView = (NestedScrollView) views[2];
        llPrintInvoice = (FloatingActionButton) views[3];
        tvAmountInWord = (TextView) views[4];
        tvTotalAmount = (TextView) views[5];
        tvShopName = (TextView) views[6];
        tvContactNumber = (TextView) views[7];
        tvId = (TextView) views[8];
        tvBankName = (TextView) views[9];
        tvAadharNumber = (TextView) views[10];
        tvStatus = (TextView) views[11];
        tvCustomerMobNumber = (TextView) views[12];
        tvTransactionId = (TextView) views[13];
        tvBankRef = (TextView) views[14];
        tvProviderName = (TextView) views[15];
        tvDate = (TextView) views[16];
        tvTxnAmount = (TextView) views[17];
        tvAvailBalance = (TextView) views[18];
        llStatement = (LinearLayout) views[19];
        // recycler_view is the twentieth id in the Impl's table, so it is read from slot 20, the
        // last.
        recyclerView = (RecyclerView) views[20];
    }
}
