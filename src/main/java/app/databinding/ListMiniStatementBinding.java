package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.model.MiniStatement;

/** The views of list_mini_statement (one mini statement entry); ListMiniStatementBindingImpl maps them. */
public abstract class ListMiniStatementBinding extends ViewDataBinding {
    public final TextView dateText, narrationText, typeText, amountText;
    protected MiniStatement miniStatement;

    protected ListMiniStatementBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText,
                                       TextView narrationText, TextView typeText, TextView amountText) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.narrationText = narrationText;
        this.typeText = typeText;
        this.amountText = amountText;
    }

    public abstract void setMiniStatement(MiniStatement miniStatement);
}
