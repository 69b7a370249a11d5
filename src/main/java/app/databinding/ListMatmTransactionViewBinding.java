package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.R;
import com.zaldenix.in.model.Matm;

/**
 * Binding of list_matm_transaction_view: one M-ATM transaction row, bound to its Matm variable.
 */
public class ListMatmTransactionViewBinding extends ViewDataBinding {

    /** Slots 1 to 13; slot 0 is the root. Slots 4 to 13 show the Matm's text fields. */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.action_toggle, 1);
        VIEW_IDS.put(R.id.ll_action_layout, 2);
        VIEW_IDS.put(R.id.tv_status, 3);
        VIEW_IDS.put(R.id.tv_txn_type, 4);
        VIEW_IDS.put(R.id.tv_txnId, 5);
        VIEW_IDS.put(R.id.tv_amount, 6);
        VIEW_IDS.put(R.id.tv_mobile, 7);
        VIEW_IDS.put(R.id.tv_date, 8);
        VIEW_IDS.put(R.id.tv_bank_name, 9);
        VIEW_IDS.put(R.id.tv_card_number, 10);
        VIEW_IDS.put(R.id.tv_rrNo, 11);
        VIEW_IDS.put(R.id.tv_balance, 12);
        VIEW_IDS.put(R.id.tv_message, 13);
    }

    public final View actionToggle;
    public final LinearLayout llActionLayout;
    public final TextView tvStatus;
    private final Object[] views;
    private Matm matm;

    public ListMatmTransactionViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, VIEW_IDS));
    }

    private ListMatmTransactionViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        actionToggle = (View) bindings[1];
        llActionLayout = (LinearLayout) bindings[2];
        tvStatus = (TextView) bindings[3];
        views = bindings;
        root.setTag(null);
        setRootTag(root);
    }

    public void setMatm(Matm matm) {
        this.matm = matm;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
        if (matm == null) return;
        String[] texts = {matm.getStatus(), matm.getTransactionType(), matm.getTxnId(), matm.getAmount(),
                matm.getCustomerMobile(), matm.getCreatedAt(), matm.getBankName(), matm.getCardNumber(),
                matm.getBankRRN(), matm.getBalanceAmount(), matm.getMessage()};
        for (int i = 0; i < texts.length; i++) ((TextView) views[i + 3]).setText(texts[i]);
        llActionLayout.setVisibility(matm.isActionLayoutVisible() ? View.VISIBLE : View.GONE);
    }
}
