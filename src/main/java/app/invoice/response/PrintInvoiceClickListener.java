/*
 * On click, it hides the add-commission layout through the activity that the callback holds, then
 * passes that activity's nested scroll view to ScreenshotPrinter.printScrollView.
 */
package app.invoice.response;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.databinding.ActivityMoneyInvoiceBinding;
import app.util.ScreenshotPrinter;

import com.zaldenix.in.activity.invoice.DmtInvoiceActivity;

/**
 * Print handler for the invoice. It hides the commission panel, then prints the scroll view
 * contents. The totalAmount argument is not kept.
 */
public final class PrintInvoiceClickListener implements View.OnClickListener {

    public final ActivityMoneyInvoiceBinding binding;

    public final DmtInvoiceCallback callback;

    public PrintInvoiceClickListener(ActivityMoneyInvoiceBinding binding, DmtInvoiceCallback callback, String totalAmount)
    {
        this.binding = binding;
        this.callback = callback;
    }

    @Override
    public final void onClick(View it) {

        DmtInvoiceActivity activity = callback.activity;
        LinearLayout llAddCommission = binding.llAddCommission;
        // The panel is hidden before printing so it is absent from the printed contents. This
        // listener does not make it visible again afterwards.
        activity.setViewsVisible(new View[]{llAddCommission}, false);

        // The scroll view comes from the activity's own binding through a static accessor, not
        // from the binding field held by this listener.
        NestedScrollView nestedScrollView = DmtInvoiceActivity.getBinding(callback.activity).nestedScrollView;
        ScreenshotPrinter.printScrollView(nestedScrollView, callback.activity);
    }
}
