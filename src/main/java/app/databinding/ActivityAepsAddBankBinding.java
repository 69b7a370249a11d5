/*
 * Holds the views of the add-bank form as public fields, each set once by the constructor from
 * arguments a subclass supplies.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/** The views of activity_aeps_add_bank (the settlement bank form); ActivityAepsAddBankBindingImpl maps them. */
public abstract class ActivityAepsAddBankBinding extends ViewDataBinding {
    public final Button btnAddBank;
    public final EditText edAccountHolderName, edAccountNumber, edBankName, edBranchName, edIfsc;
    public final Toolbar toolbar;

    /**
     * Parameter order is the contract with the subclass: the five EditTexts share a type, so
     * swapped arguments compile and fill the wrong fields.
     */
    protected ActivityAepsAddBankBinding(Object bindingComponent, View root, int localFieldCount, Button btnAddBank,
                           EditText edAccountHolderName, EditText edAccountNumber, EditText edBankName,
                           EditText edBranchName, EditText edIfsc, Toolbar toolbar) {
        // localFieldCount goes to ViewDataBinding unchanged; ActivityAepsAddBankBindingImpl passes
        // 0.
        super(bindingComponent, root, localFieldCount);
        this.btnAddBank = btnAddBank;
        this.edAccountHolderName = edAccountHolderName;
        this.edAccountNumber = edAccountNumber;
        this.edBankName = edBankName;
        this.edBranchName = edBranchName;
        this.edIfsc = edIfsc;
        this.toolbar = toolbar;
    }
}
