/*
 * Builds a fixed list of six report sub-entries in display order, each a NavMenuItem with icon id
 * 0 and no sub-entries.
 */
package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Reports. */
public class ReportMenuItems extends ArrayList<NavMenuItem> {

    public ReportMenuItems(Context context) {
        for (String title : new String[]{"Transaction", "Recharge", "DMT", "Account Statement", "Wallet Load", "Matm Request"})
            add(new NavMenuItem(title, 0));
    }
}
