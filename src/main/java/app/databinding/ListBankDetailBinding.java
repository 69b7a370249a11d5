package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.AepsBank;

import com.zaldenix.in.R;

/** Binding over list_bank_detail: one settlement bank row; the root is the tappable bankLayout. */
public class ListBankDetailBinding extends ViewDataBinding {

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.tv_bank_name, 1);
        VIEW_IDS.put(R.id.tv_account_holder_name, 2);
        VIEW_IDS.put(R.id.tv_account_no, 3);
        VIEW_IDS.put(R.id.tv_ifsc, 4);
        VIEW_IDS.put(R.id.tv_balance, 5);
        VIEW_IDS.put(R.id.tv_status, 6);
    }

    public final View bankLayout;
    public final TextView statusText;
    private final Object[] views;
    private AepsBank bank;

    public ListBankDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, VIEW_IDS));
    }

    private ListBankDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        views = bindings;
        bankLayout = root;
        statusText = (TextView) bindings[6];
        root.setTag(null);
        setRootTag(root);
    }

    public void setBank(AepsBank bank) {
        this.bank = bank;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /** Status 1 is an approved account; any other is still pending. */
    @Override
    protected void executeBindings() {
        if (bank == null) return;
        String[] texts = {bank.bankName, bank.accountHolderName, bank.accountNo, bank.ifsc, bank.balance,
                bank.status == 1 ? "Approved" : "Pending"};
        for (int i = 0; i < texts.length; i++) ((TextView) views[i + 1]).setText(texts[i]);
    }
}
