package app.aeps.ui;

import com.zaldenix.in.activity.aeps.AepsSettlementTransferActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * A lambda function that looks up the channel code for the selected transfer channel option
 * in the given map and stores it in the activity.
 *
 */
public final class SettlementTransferLambda extends Lambda<Unit> implements Function1<String, Unit> {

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
    public Unit invoke(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        String channel = (String) this.map.get(value);
        Intrinsics.checkNotNull(channel);
        activity.channel = channel;
        return Unit.INSTANCE;
    }
}
