package app.aeps.ui;

import com.zaldenix.in.activity.aeps.AepsSettlementTransferActivity;

import h.g_2;
import h.j.a.b_2;
import h.j.b.d;
import h.j.b.e_2;

import java.util.HashMap;

/**
 * A lambda function that looks up the channel for the selected settlement bank option
 * in the given map and stores it in the activity.
 *
 */
public final class SettlementTransferLambda extends e_2 implements b_2<String, g_2> {

    public final AepsSettlementTransferActivity activity;

    public final HashMap map;

    public SettlementTransferLambda(AepsSettlementTransferActivity activity, HashMap map) {
        super(1);
        this.activity = activity;
        this.map = map;
    }

    /**
     * Takes the selected option text and stores the channel mapped to it. The map needs an entry
     * for every option offered.
     */
    @Override
    public Object c(Object value) {
        String bankName = (String) value;
        d.e(bankName, "value");
        String channel = (String) this.map.get(bankName);
        d.c(channel);
        activity.channel = channel;
        return g_2.a;
    }
}
