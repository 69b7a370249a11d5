package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldenix.in.R;

import java.util.Arrays;

/** The binding of fragment_zaldenix_home. */
public class FragmentZaldenixHomeBindingImpl extends FragmentZaldenixHomeBinding {

    /** Slots 1 to 17 are the tiles in FragmentZaldenixHomeBinding's order; 18 to 20 the news, balance and e-KYC icon. */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        int[] ids = {R.id.bbps, R.id.lpg, R.id.broadband, R.id.dth, R.id.mobile_recharge, R.id.water_bill_payment,
                R.id.life_insurance, R.id.electricity_bill_payment, R.id.money, R.id.dmt2, R.id.dmt3, R.id.aeps,
                R.id.kyc, R.id.settlement, R.id.payouts, R.id.news_layout, R.id.aadhaar_balance, R.id.tv_news,
                R.id.tv_balance, R.id.ekyc_register};
        for (int i = 0; i < ids.length; i++) VIEW_IDS.put(ids[i], i + 1);
    }

    public long mDirtyFlags = -1L;

    public FragmentZaldenixHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, VIEW_IDS));
    }

    private FragmentZaldenixHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, Arrays.copyOfRange(bindings, 1, 18, View[].class),
                (TextView) bindings[18], (TextView) bindings[19], (ImageView) bindings[20]);
        root.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
