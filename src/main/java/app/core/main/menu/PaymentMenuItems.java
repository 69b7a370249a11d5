/*
 * Builds a fixed list of five payment sub-entries in display order, each a NavMenuItem with icon
 * id 0 and no sub-entries.
 */
package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Payment. */
public class PaymentMenuItems extends ArrayList<NavMenuItem> {

    public PaymentMenuItems(Context context) {
        for (String title : new String[]{"Distributor Fund Transfer", "Retailer Fund Transfer", "Agent Request View",
                "Payment Report", "Purchase Balance"})
            add(new NavMenuItem(title, 0));
    }
}
