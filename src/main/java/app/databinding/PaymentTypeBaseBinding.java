package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Base for PaymentTypeBinding. It holds eight of the views its constructor receives.
 */
public abstract class PaymentTypeBaseBinding extends ViewDataBinding {

    public final Button buttonFirst;
    public final Button buttonSecond;
    public final EditText edAmount;
    public final EditText edMobile;
    public final LinearLayout llAmount;
    public final RadioButton rbBe;
    public final RadioGroup rgType;
    public final Toolbar toolbar;

    /**
     * Only radioFirst of the seven RadioButtons is kept. appBarLayout and titleText are accepted
     * and dropped.
     */
    public PaymentTypeBaseBinding( Object localFieldCount, View root, int presenterV, AppBarLayout appBarLayout, Button buttonFirst, Button buttonSecond, EditText amountInput, EditText mobileInput, LinearLayout typeLayout, RadioButton radioFirst, RadioButton radioSecond, RadioButton radioThird, RadioButton radioFourth, RadioButton radioFifth, RadioButton radioSixth, RadioButton radioSeventh, RadioGroup typeGroup, Toolbar toolbar, TextView titleText) {
        super( localFieldCount, root, presenterV);
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.edAmount = amountInput;
        this.edMobile = mobileInput;
        this.llAmount = typeLayout;
        this.rbBe = radioFirst;
        this.rgType = typeGroup;
        this.toolbar = toolbar;
    }

}
