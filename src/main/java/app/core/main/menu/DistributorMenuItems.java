package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Payment. */
public class DistributorMenuItems extends ArrayList<MenuItem2> {

    public DistributorMenuItems(Context context) {
        for (String title : new String[]{"Distributor Fund Transfer", "Retailer Fund Transfer", "Agent Request View",
                "Payment Report", "Purchase Balance"})
            add(new MenuItem2(title, 0));
    }
}
