package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Reports. */
public class RetailerMenuItems extends ArrayList<MenuItem2> {

    public RetailerMenuItems(Context context) {
        for (String title : new String[]{"Transaction", "Recharge", "DMT", "Account Statement", "Wallet Load", "Matm Request"})
            add(new MenuItem2(title, 0));
    }
}
