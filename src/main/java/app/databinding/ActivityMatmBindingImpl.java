package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zaldenix.in.R;

public class ActivityMatmBindingImpl extends ActivityMatmBinding {

    /**
     * Slots 1 to 16. Slot 0 is the root LinearLayout, read as rootLayout below.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.appBarLayout, 1);
        VIEW_IDS.put(R.id.toolbar, 2);
        VIEW_IDS.put(R.id.ll_amount, 3);
        VIEW_IDS.put(R.id.ed_amount, 4);
        VIEW_IDS.put(R.id.ed_mobile, 5);
        VIEW_IDS.put(R.id.rg_type, 6);
        VIEW_IDS.put(R.id.rb_be, 7);
        VIEW_IDS.put(R.id.rb_cw, 8);
        VIEW_IDS.put(R.id.rb_cd, 9);
        VIEW_IDS.put(R.id.rb_ms, 10);
        VIEW_IDS.put(R.id.rb_ca, 11);
        VIEW_IDS.put(R.id.rb_rp, 12);
        VIEW_IDS.put(R.id.rb_cp, 13);
        VIEW_IDS.put(R.id.btn_launch, 14);
        VIEW_IDS.put(R.id.btn_show_history, 15);
        VIEW_IDS.put(R.id.tv_transaction, 16);
    }

    public final LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public ActivityMatmBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 = 16 mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, VIEW_IDS));
    }

    // Takes the views mapped once from the layout
    private ActivityMatmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Radio buttons go in slot order 7, 11, 9, 13, 8, 10, 12, not 7 to 13. Only the first,
        // rb_be from slot 7, is stored by the base. The TextView in slot 16 is passed but not
        // kept.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[1],
                (Button) bindings[14],
                (Button) bindings[15],
                (EditText) bindings[4],
                (EditText) bindings[5],
                (LinearLayout) bindings[3],
                (RadioButton) bindings[7],
                (RadioButton) bindings[11],
                (RadioButton) bindings[9],
                (RadioButton) bindings[13],
                (RadioButton) bindings[8],
                (RadioButton) bindings[10],
                (RadioButton) bindings[12],
                (RadioGroup) bindings[6],
                (Toolbar) bindings[2],
                (TextView) bindings[16]);
        // Slot 0 must be a LinearLayout; the cast fails if the layout root changes type.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set before requestRebind() so hasPendingBindings() returns true until executeBindings() clears it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears all flags at once.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
