/*
 * Handles the add-commission button of the money invoice. It adds the typed commission to the
 * reply's total, rewrites the total and its words, then hides the commission panel.
 * DmtInvoiceCallback creates it only after totalAmount has parsed as a double, so parsing that
 * total again here does not fail.
 */
package app.invoice.response;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.databinding.ActivityMoneyInvoiceBinding;
import app.util.AmountInWords;
import app.util.AppUtils;

import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

public final class CommissionClickListener implements View.OnClickListener {

    public final ActivityMoneyInvoiceBinding binding;

    public final DmtInvoiceCallback callback;

    /**
     * Original total from the reply, kept as text; every click starts from it.
     */
    public final String totalAmount;


    public CommissionClickListener(ActivityMoneyInvoiceBinding binding,
                                   DmtInvoiceCallback callback,
                                   String totalAmount)
    {
        this.binding = binding;
        this.callback = callback;
        this.totalAmount = totalAmount;
    }

    @Override
    public final void onClick(View it) {
        String comm = binding.edCommission.getText().toString();

        // Empty input, or input that is no number such as ".", leaves the total unchanged, and
        // the panel is hidden either way.
        if (AppUtils.isAmount(comm))
        {
            double commission = Double.parseDouble(comm);

            // Adding to the stored total rather than the shown one keeps repeated clicks from
            // stacking: with total "1000", commission "25.5" shows 1025.5, and a later "10" shows
            // 1010.0.
            double total = Double.parseDouble(totalAmount) + commission;
            TextView tvTotalAmount = binding.tvTotalAmount;
            tvTotalAmount.setText(String.valueOf(total));

            TextView tvAmountInWord = binding.tvAmountInWord;
            tvAmountInWord.setText(AmountInWords.toWords(total));
        }

        // The activity is reached through the callback because this listener holds no activity of
        // its own.
        DmtInvoiceActivity activity = callback.activity;
        LinearLayout llAddCommission = binding.llAddCommission;

        activity.setViewsVisible(new View[]{llAddCommission}, false);
    }
}
