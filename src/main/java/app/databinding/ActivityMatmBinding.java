/*
 * Exposes the screen's launch and history buttons, amount and mobile inputs, amount row, type
 * RadioGroup, one RadioButton and toolbar as final fields. ActivityMatmBindingImpl maps sixteen
 * views from the layout and passes all of them to the constructor. The app bar, six of the radio
 * buttons and the transaction TextView are only arguments and are held nowhere, so this class
 * gives no way back to them.
 */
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
 * Base for ActivityMatmBindingImpl. It holds eight of the views its constructor receives.
 */
public abstract class ActivityMatmBinding extends ViewDataBinding {

    public final Button btnLaunch;
    public final Button btnShowHistory;
    public final EditText edAmount;
    public final EditText edMobile;
    public final LinearLayout llAmount;
    public final RadioButton rbBe;
    public final RadioGroup rgType;
    public final Toolbar toolbar;

    /**
     * Only rbBe of the seven RadioButtons is kept. appBarLayout and tvTransaction are accepted
     * and dropped.
     */
    public ActivityMatmBinding( Object bindingComponent, View root, int localFieldCount, AppBarLayout appBarLayout, Button btnLaunch, Button btnShowHistory, EditText edAmount, EditText edMobile, LinearLayout llAmount, RadioButton rbBe, RadioButton rbCa, RadioButton rbCd, RadioButton rbCp, RadioButton rbCw, RadioButton rbMs, RadioButton rbRp, RadioGroup rgType, Toolbar toolbar, TextView tvTransaction) {
        // localFieldCount passes straight through, and the subclass gives 0.
        super( bindingComponent, root, localFieldCount);
        this.btnLaunch = btnLaunch;
        this.btnShowHistory = btnShowHistory;
        this.edAmount = edAmount;
        this.edMobile = edMobile;
        this.llAmount = llAmount;
        this.rbBe = rbBe;
        this.rgType = rgType;
        this.toolbar = toolbar;
    }

}
