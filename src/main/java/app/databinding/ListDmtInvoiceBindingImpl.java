package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.model.TxnDetail;

import java.util.Arrays;

/** The binding of list_dmt_invoice: writes the item's fields into the row. */
public class ListDmtInvoiceBindingImpl extends ListDmtInvoiceBinding {

    /** Slots 1 to 8 in ListDmtInvoiceBinding's field order; slot 0 is the root. */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        int[] ids = {R.id.tv_id, R.id.tv_mode, R.id.tv_status, R.id.tv_service_provider, R.id.tv_amount,
                R.id.tv_txn_id, R.id.tv_bank_ref_no, R.id.tv_txn_time};
        for (int i = 0; i < ids.length; i++) VIEW_IDS.put(ids[i], i + 1);
    }

    public long mDirtyFlags = -1L;

    public ListDmtInvoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, VIEW_IDS));
    }

    private ListDmtInvoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, Arrays.copyOfRange(bindings, 1, 9, TextView[].class));
        root.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setItem(TxnDetail item) {
        mItem = item;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        if (mItem == null) return;
        tvId.setText(mItem.getId());
        tvMode.setText(mItem.getMode());
        tvStatus.setText(mItem.getStatus());
        tvServiceProvider.setText(mItem.getServiceProvider());
        tvAmount.setText(mItem.getAmount());
        tvTxnId.setText(mItem.getTxnId());
        tvBankRefNo.setText(mItem.getBankRefNo());
        tvTxnTime.setText(mItem.getTxnTime());
    }
}
