package app.core.main.menu;

import java.util.ArrayList;

/** A drawer row: a title with an icon, and the sub-entries it opens when it has any. */
public class MenuGroup {

    public final String title;
    public final ArrayList<ParcelableText> children;
    public final int iconRes;
    public boolean expanded;

    public MenuGroup(String title, ArrayList<ParcelableText> children, int iconRes) {
        this.title = title;
        this.children = children;
        this.iconRes = iconRes;
    }
}
