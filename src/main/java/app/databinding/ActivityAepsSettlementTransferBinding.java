/*
 * Holds the settlement transfer screen's views as public fields, each assigned once from a
 * constructor argument. ActivityAepsSettlementTransferBindingImpl maps the layout into slots and
 * passes the views in this parameter order, handing over the layout root as cardView.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/** The views of activity_aeps_settlement_transfer (transfer to a settlement bank); ActivityAepsSettlementTransferBindingImpl maps them. */
public abstract class ActivityAepsSettlementTransferBinding extends ViewDataBinding {
    /**
     * Filled from the view with id btn_transfer in the Impl's table.
     */
    public final Button btnSettle;
    /**
     * The layout root, read by the Impl from slot 0; the Impl clears its tag after this
     * constructor returns.
     */
    public final CardView cardView;
    public final EditText edAmount;
    public final LinearLayout llBankDetail;
    public final Spinner spnSearchType;
    public final Toolbar toolbar;
    public final TextView tvAccountHolderName, tvAccountNo, tvApesBalance, tvBankId, tvBankName, tvIfsc, tvMobile,
            tvUserId, tvUsername;

    /**
     * Nine TextViews share a type, so the argument order must match the Impl's call exactly; a
     * swap compiles and fills the wrong field.
     */
    protected ActivityAepsSettlementTransferBinding(Object bindingComponent, View root, int localFieldCount, Button btnSettle,
                                            CardView cardView, EditText edAmount, LinearLayout llBankDetail,
                                            Spinner spnSearchType, Toolbar toolbar, TextView tvAccountHolderName,
                                            TextView tvAccountNo, TextView tvApesBalance, TextView tvBankId,
                                            TextView tvBankName, TextView tvIfsc, TextView tvMobile, TextView tvUserId,
                                            TextView tvUsername) {
        // localFieldCount goes to ViewDataBinding unchanged; the Impl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.btnSettle = btnSettle;
        this.cardView = cardView;
        this.edAmount = edAmount;
        this.llBankDetail = llBankDetail;
        this.spnSearchType = spnSearchType;
        this.toolbar = toolbar;
        this.tvAccountHolderName = tvAccountHolderName;
        this.tvAccountNo = tvAccountNo;
        this.tvApesBalance = tvApesBalance;
        this.tvBankId = tvBankId;
        this.tvBankName = tvBankName;
        this.tvIfsc = tvIfsc;
        this.tvMobile = tvMobile;
        this.tvUserId = tvUserId;
        this.tvUsername = tvUsername;
    }
}
