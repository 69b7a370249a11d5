package app.core.main.menu;

import java.util.ArrayList;

/** One drawer entry: its title, its icon (drawable id) and its sub-entries (empty when none). */
public class NavMenuItem {

    public String title;
    public int iconRes;
    public ArrayList<NavMenuItem> subItems;

    public NavMenuItem(String title, int iconRes) {
        this(title, iconRes, new ArrayList<>());
    }

    public NavMenuItem(String title, int iconRes, ArrayList<NavMenuItem> subItems) {
        this.title = title;
        this.iconRes = iconRes;
        this.subItems = subItems;
    }
}
