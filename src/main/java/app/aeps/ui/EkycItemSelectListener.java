/*
 * On a click in the bank list, looks up the bank input's current text in the map and stores the
 * value found as the activity's selectedIin.
 */
package app.aeps.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zaldenix.in.activity.aeps.EkycActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/**
 * An OnItemClick listener that stores the value mapped to the bank selected from the list.
 *
 */
public final class EkycItemSelectListener implements AdapterView.OnItemClickListener {
    public final EkycActivity activity;

    public final LinkedHashMap map;

    public EkycItemSelectListener(EkycActivity activity, LinkedHashMap map) {
        this.activity = activity;
        this.map = map;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The key is the text now in bankInput, not the clicked position. If that text is not a
        // key, get returns null and the check below throws.
        Object iin = map.get(activity.getBinding().bankInput.getText().toString());
        Intrinsics.checkNotNull(iin);
        activity.selectedIin = (String) iin;
    }
}
