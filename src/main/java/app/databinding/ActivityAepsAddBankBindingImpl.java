/*
 * Maps the add-bank layout's views into the parent binding's fields. VIEW_IDS gives each view id a
 * slot. mapBindings fills an array of eight slots from the layout, and the private constructor
 * casts each slot into the parent constructor. No variables are bound, so it never reports pending
 * work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.zaldenix.in.R;

/** Binding over activity_aeps_add_bank: slot 0 is the root, the ids below the rest. */
public class ActivityAepsAddBankBindingImpl extends ActivityAepsAddBankBinding {

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.btn_add_bank, 1);
        VIEW_IDS.put(R.id.ed_account_holder_name, 2);
        VIEW_IDS.put(R.id.ed_account_number, 3);
        VIEW_IDS.put(R.id.ed_bank_name, 4);
        VIEW_IDS.put(R.id.ed_branch_name, 5);
        VIEW_IDS.put(R.id.ed_ifsc, 6);
        VIEW_IDS.put(R.id.toolbar, 7);
    }

    public ActivityAepsAddBankBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is one past the highest slot, 7, so adding an id to VIEW_IDS means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
    }

    private ActivityAepsAddBankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (EditText) bindings[2], (EditText) bindings[3],
                (EditText) bindings[4], (EditText) bindings[5], (EditText) bindings[6], (Toolbar) bindings[7]);
        // Clears the root's tag before setRootTag records this binding against the root.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
