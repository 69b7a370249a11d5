package app.core.main.menu;

import java.util.ArrayList;

/** One drawer entry: its title, its icon (drawable id) and its sub-entries (empty when none). */
public class MenuItem2 {

    public String title;
    public int code;
    public ArrayList<MenuItem2> subItems;

    public MenuItem2(String title, int code) {
        this(title, code, new ArrayList<>());
    }

    public MenuItem2(String title, int code, ArrayList<MenuItem2> subItems) {
        this.title = title;
        this.code = code;
        this.subItems = subItems;
    }
}
