/*
 * Flattens a list of MenuGroup objects into the rows a RecyclerView shows: each group, followed by
 * its ParcelableText children when that group is expanded. listRows() rebuilds the rows from the
 * groups' expanded flags, so those flags are the state the row list comes from. A click on a group
 * with children toggles its flag and rebuilds the rows. Any other click records its title in
 * selectedTitle and reports it to the listener. Either way the whole list is redrawn, so expansion
 * and highlight changes show at once.
 */
package app.core.main.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.in.R;

import java.util.ArrayList;

/**
 * The drawer menu: a row per group and, under an open group, a row per sub-entry. A group
 * without sub-entries and a sub-entry are handed to the listener; a group with sub-entries opens
 * or closes. The row whose title is {@link #selectedTitle} is highlighted.
 */
public class NavMenuAdapter extends RecyclerView.Adapter<NavMenuAdapter.Row> {

    public interface MenuSelectListener {
        void onItemSelected(String title);
    }

    /**
     * Compared by string equality with each bound row's title, so a group and a sub-entry sharing
     * a title are highlighted together; null highlights nothing.
     */
    public String selectedTitle;
    private final Context context;
    private final ArrayList<MenuGroup> groups;
    private final MenuSelectListener listener;
    /** The visible rows: a MenuGroup or a ParcelableText. */
    private final ArrayList<Object> rows = new ArrayList<>();

    public NavMenuAdapter(Context context, ArrayList<MenuGroup> groups, MenuSelectListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        listRows();
    }

    /**
     * Must rerun after any expanded flag changes, because getItemCount and onBindViewHolder read
     * rows, not groups. Example: group A (open, children a1 and a2) and group B (closed) give rows
     * A, a1, a2, B.
     */
    private void listRows() {
        rows.clear();
        for (MenuGroup group : groups) {
            rows.add(group);
            if (group.expanded) rows.addAll(group.children);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.list_nav_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        Object row = rows.get(position);
        String title = row instanceof MenuGroup ? ((MenuGroup) row).title : ((ParcelableText) row).title;
        holder.title.setText(title);
        // INVISIBLE rather than GONE keeps the icon's space in the row.
        holder.icon.setVisibility(row instanceof MenuGroup ? View.VISIBLE : View.INVISIBLE);
        if (row instanceof MenuGroup) holder.icon.setImageResource(((MenuGroup) row).iconRes);
        // Color 0 is fully transparent, which clears a highlight left on a recycled holder.
        holder.itemView.setBackgroundColor(title.equals(selectedTitle)
                ? ContextCompat.getColor(context, R.color.colorAccent) : 0);
        holder.itemView.setOnClickListener(v -> {
            // A group with no children falls through to the else branch and is selected like a
            // sub-entry.
            if (row instanceof MenuGroup && !((MenuGroup) row).children.isEmpty()) {
                ((MenuGroup) row).expanded = !((MenuGroup) row).expanded;
                listRows();
            } else {
                selectedTitle = title;
                listener.onItemSelected(title);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Row(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_menu_icon);
            title = view.findViewById(R.id.tv_menu_title);
        }
    }
}
