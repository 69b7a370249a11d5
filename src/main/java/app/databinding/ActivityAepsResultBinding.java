/*
 * Holds the AEPS result screen's views as public fields, each assigned once from a constructor
 * argument. ActivityAepsResultBindingImpl maps the layout and passes the views in this parameter
 * order, which differs from its slot order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The views of activity_aeps_result (the AEPS result screen); ActivityAepsResultBindingImpl maps them. */
public abstract class ActivityAepsResultBinding extends ViewDataBinding {
    /**
     * Filled from the view with id iv_image in the Impl's table.
     */
    public final ImageView ivStatus;
    /**
     * btnHome and btnInvoice are LinearLayouts, not Buttons, so click handling is set on the
     * layouts themselves.
     */
    public final LinearLayout llBottomLayout, btnHome, btnInvoice, llStatement;
    public final NestedScrollView scrollView;
    public final RecyclerView rvMiniStatement;
    public final TextView tvAadharNumber, tvAvailBalance, tvBankRRNumber, tvMessage, tvMobile, tvStatus, tvTitle,
            tvTransactionAmount, tvTransactionId, tvTransactionTime, tvTransactionType;

    /**
     * Parameter order is the contract with the subclass: eleven TextViews and four LinearLayouts
     * share types, so a swapped argument compiles and fills the wrong field.
     */
    protected ActivityAepsResultBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivStatus,
                                        LinearLayout llBottomLayout, LinearLayout btnHome, LinearLayout btnInvoice,
                                        LinearLayout llStatement, NestedScrollView scrollView, RecyclerView rvMiniStatement,
                                        TextView tvAadharNumber, TextView tvAvailBalance, TextView tvBankRRNumber,
                                        TextView tvMessage, TextView tvMobile, TextView tvStatus, TextView tvTitle,
                                        TextView tvTransactionAmount, TextView tvTransactionId,
                                        TextView tvTransactionTime, TextView tvTransactionType) {
        // localFieldCount goes to ViewDataBinding unchanged; the Impl passes 0, so no observable
        // fields are tracked.
        super(bindingComponent, root, localFieldCount);
        this.ivStatus = ivStatus;
        this.llBottomLayout = llBottomLayout;
        this.btnHome = btnHome;
        this.btnInvoice = btnInvoice;
        this.llStatement = llStatement;
        this.scrollView = scrollView;
        this.rvMiniStatement = rvMiniStatement;
        this.tvAadharNumber = tvAadharNumber;
        this.tvAvailBalance = tvAvailBalance;
        this.tvBankRRNumber = tvBankRRNumber;
        this.tvMessage = tvMessage;
        this.tvMobile = tvMobile;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvTransactionAmount = tvTransactionAmount;
        this.tvTransactionId = tvTransactionId;
        this.tvTransactionTime = tvTransactionTime;
        this.tvTransactionType = tvTransactionType;
    }
}
