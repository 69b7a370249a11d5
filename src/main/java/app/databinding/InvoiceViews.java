/*
 * Keeps eight views of an invoice form behind final fields. The constructor receives thirty-five
 * views by position and stores only the root, the dob button, the dob layout and text, the
 * insurance and state-circle layouts, and the bill title and title texts. The class has no
 * methods, so callers read the fields directly after construction.
 */
package app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

public final class InvoiceViews {

    /**
     * Comes from the first parameter, rootLayout, not from progressLayout. Both are
     * RelativeLayouts, so the compiler cannot catch a swap between them.
     */
    public final RelativeLayout root;
    public final ImageButton imgBtnDob;
    public final LinearLayout llDob;
    public final LinearLayout llInsurance;
    public final LinearLayout llStateCircle;
    public final TextView tvBillTitle;
    public final TextView tvDob;
    public final TextView tvTitle;

    /**
     * Takes every view by position but keeps only eight. The AppBarLayout, buttons, edits,
     * progress bars, spinners, progressLayout and remaining text views are dropped.
     */
    public InvoiceViews(RelativeLayout rootLayout, AppBarLayout appBarLayout,
            Button fetchBillButton, Button homeButton, Button submitButton,

            EditText amountInput, EditText billerNameInput, EditText caNumberInput,
            EditText emailInput, EditText eroNumberInput, ImageButton dobButton,

            LinearLayout browsePlanLayout, LinearLayout detailsLayout,
            LinearLayout dobLayout, LinearLayout emailLayout, LinearLayout eroNumberLayout,
            LinearLayout insuranceLayout, LinearLayout stateCircleLayout, ProgressBar operatorProgress1,
            ProgressBar operatorProgress2, ProgressBar fetchBillProgress, ProgressBar submitProgress,

            RelativeLayout progressLayout, Spinner circleSpinner, Spinner operatorSpinner,
             TextView amountInWordView, TextView balanceView,
            TextView billDateView, TextView billTitleView, TextView billerNumberView,

            TextView dobView, TextView dueDateView, TextView eroNumberView,
            TextView incorrectView, TextView titleView) {
        this.root = rootLayout;
        this.imgBtnDob = dobButton;
        // dobLayout is the third of seven LinearLayouts, and insuranceLayout and stateCircleLayout
        // are the sixth and seventh. Views passed out of order land in these fields without error.
        this.llDob = dobLayout;
        this.llInsurance = insuranceLayout;
        this.llStateCircle = stateCircleLayout;
        // billTitleView is the fourth TextView argument and titleView the last. Because all the
        // TextViews share a type, only their position decides which field each one fills.
        this.tvBillTitle = billTitleView;
        this.tvDob = dobView;
        this.tvTitle = titleView;
    }

}
