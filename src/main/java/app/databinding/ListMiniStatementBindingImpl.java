package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zaldenix.in.R;
import com.zaldenix.in.model.MiniStatement;

/** Binding over list_mini_statement: writes the entry's date, narration, type and amount. */
public class ListMiniStatementBindingImpl extends ListMiniStatementBinding {

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.tv_date, 1);
        VIEW_IDS.put(R.id.tv_narration, 2);
        VIEW_IDS.put(R.id.tv_txn_type, 3);
        VIEW_IDS.put(R.id.tv_amount, 4);
    }

    public ListMiniStatementBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, VIEW_IDS));
    }

    private ListMiniStatementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4]);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setMiniStatement(MiniStatement miniStatement) {
        this.miniStatement = miniStatement;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
        if (miniStatement == null) return;
        dateText.setText(miniStatement.getDate());
        narrationText.setText(miniStatement.getNarration());
        typeText.setText(miniStatement.getTxnType());
        amountText.setText(miniStatement.getAmount());
    }
}
