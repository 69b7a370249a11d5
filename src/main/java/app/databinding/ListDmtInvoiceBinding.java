package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.model.TxnDetail;

/** Base of ListDmtInvoiceBindingImpl: one transfer part on the DMT invoice. */
public abstract class ListDmtInvoiceBinding extends ViewDataBinding {

    public final TextView tvId, tvMode, tvStatus, tvServiceProvider, tvAmount, tvTxnId, tvBankRefNo, tvTxnTime;
    protected TxnDetail mItem;

    /** The eight text views in field order. */
    protected ListDmtInvoiceBinding(Object bindingComponent, View root, int localFieldCount, TextView[] views) {
        super(bindingComponent, root, localFieldCount);
        tvId = views[0];
        tvMode = views[1];
        tvStatus = views[2];
        tvServiceProvider = views[3];
        tvAmount = views[4];
        tvTxnId = views[5];
        tvBankRefNo = views[6];
        tvTxnTime = views[7];
    }

    public abstract void setItem(TxnDetail item);
}
