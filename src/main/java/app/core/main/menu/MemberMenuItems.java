/*
 * Builds a fixed list of three member sub-entries in display order, each a NavMenuItem with icon
 * id 0 and no sub-entries.
 */
package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Members. */
public class MemberMenuItems extends ArrayList<NavMenuItem> {

    public MemberMenuItems(Context context) {
        for (String title : new String[]{"All Members", "Distributors", "Retailers"})
            add(new NavMenuItem(title, 0));
    }
}
