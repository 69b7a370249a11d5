/*
 * Takes seventeen tile views as one array and copies them by index into named final fields. It
 * then stores the news TextView, the balance TextView and the ekycRegister ImageView, which are
 * passed separately. Each field is set once, here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Base of FragmentZaldenixHomeBindingImpl: the home screen's tiles, news line and balance. */
public abstract class FragmentZaldenixHomeBinding extends ViewDataBinding {

    public final View bbps, lpg, broadband, dth, mobileRecharge, waterBillPayment, lifeInsurance,
            electricityBillPayment, money, dmt2, dmt3, aeps, kyc, settlement, payouts, newsLayout, aadhaarBalance;
    public final TextView tvNews, tvBalance;
    public final ImageView ekycRegister;

    /** The seventeen tiles in field order, then the news line, the balance and the e-KYC icon. */
    protected FragmentZaldenixHomeBinding(Object bindingComponent, View root, int localFieldCount, View[] tiles,
                          TextView tvNews, TextView tvBalance, ImageView ekycRegister) {
        super(bindingComponent, root, localFieldCount);
        // tiles needs at least seventeen entries. A shorter array throws
        // ArrayIndexOutOfBoundsException, and entries past index 16 are ignored. A reordered array
        // still compiles but puts views in the wrong fields.
        bbps = tiles[0];
        lpg = tiles[1];
        broadband = tiles[2];
        dth = tiles[3];
        mobileRecharge = tiles[4];
        waterBillPayment = tiles[5];
        lifeInsurance = tiles[6];
        electricityBillPayment = tiles[7];
        money = tiles[8];
        dmt2 = tiles[9];
        dmt3 = tiles[10];
        aeps = tiles[11];
        kyc = tiles[12];
        settlement = tiles[13];
        payouts = tiles[14];
        // Index 15 is the news container, separate from the tvNews TextView passed as its own
        // argument.
        newsLayout = tiles[15];
        aadhaarBalance = tiles[16];
        this.tvNews = tvNews;
        this.tvBalance = tvBalance;
        this.ekycRegister = ekycRegister;
    }
}
