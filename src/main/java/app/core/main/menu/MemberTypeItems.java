package app.core.main.menu;

import android.content.Context;

import java.util.ArrayList;

/** The sub-entries of Members. */
public class MemberTypeItems extends ArrayList<MenuItem2> {

    public MemberTypeItems(Context context) {
        for (String title : new String[]{"All Members", "Distributors", "Retailers"})
            add(new MenuItem2(title, 0));
    }
}
