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

/**
 * Plain holder of views. It does not extend ViewDataBinding and has no dirty state.
 */
public final class InvoiceViews {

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
     * progress bars, spinners, contentLayout and remaining text views are dropped. Numbered names
     * do not follow position: layoutFirst is the third LinearLayout, and textFirst is the fourth
     * TextView.
     */
    public InvoiceViews(RelativeLayout rootLayout, AppBarLayout appBarLayout,
            Button buttonFirst, Button buttonSecond, Button buttonThird,

            EditText editFirst, EditText editSecond, EditText editThird,
            EditText editFourth, EditText editFifth, ImageButton actionButton,

            LinearLayout layoutFourth, LinearLayout layoutFifth,
            LinearLayout layoutFirst, LinearLayout layoutSixth, LinearLayout layoutSeventh,
            LinearLayout layoutSecond, LinearLayout layoutThird, ProgressBar progressFirst,
            ProgressBar progressSecond, ProgressBar progressThird, ProgressBar progressFourth,

            RelativeLayout contentLayout, Spinner spinnerFirst, Spinner spinnerSecond,
             TextView textFourth, TextView textFifth,
            TextView textSixth, TextView textFirst, TextView textSeventh,

            TextView textSecond, TextView textEighth, TextView textNinth,
            TextView textTenth, TextView textThird) {
        this.root = rootLayout;
        this.imgBtnDob = actionButton;
        this.llDob = layoutFirst;
        this.llInsurance = layoutSecond;
        this.llStateCircle = layoutThird;
        this.tvBillTitle = textFirst;
        this.tvDob = textSecond;
        this.tvTitle = textThird;
    }

}
