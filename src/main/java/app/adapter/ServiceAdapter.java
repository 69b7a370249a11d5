/*
 * Shows the services with a switch that is on when statusId is "1". Tapping the switch sends
 * toggleServices with the switch's new state. The reply's status_id is stored on the item and the
 * row is redrawn from it. On failure the row is redrawn from the unchanged item, so the switch
 * returns to its earlier position. The list is the one the caller passed in and is used as given.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiEndpoints;
import app.fragment.AdminReply;
import app.model.ServiceItem;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The services of Service Management; a row's switch turns its service on or off (toggleServices). */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
    public final ArrayList<ServiceItem> services;
    public final Context context;

    public ServiceAdapter(ArrayList<ServiceItem> services, Context context) {
        this.services = services;
        this.context = context;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name, category, message;
        public final CompoundButton status;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            category = view.findViewById(R.id.tv_category);
            message = view.findViewById(R.id.tv_message);
            status = view.findViewById(R.id.sw_status);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ServiceItem item = services.get(position);
        // Only "1" counts as active; any other value shows the switch off. A null statusId throws
        // here.
        boolean active = item.statusId.equals("1");
        holder.name.setText(item.name);
        holder.category.setText(item.category);
        holder.message.setText(item.message);
        holder.status.setChecked(active);
        holder.status.setText(active ? "Active" : "Inactive");
        // A click listener, not a checked-change listener, so the setChecked call during binding
        // never sends a request. isChecked already holds the state the user just chose.
        holder.status.setOnClickListener(v -> toggle(item, holder.status.isChecked()));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /** On failure the row goes back to the state the server keeps. */
    public void toggle(ServiceItem item, boolean active) {
        new AdminReply(context, null) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // The server's status is stored rather than the requested one, so the switch ends
                // on the state the server reports.
                item.statusId = json.getString("status_id");
                notifyItemChanged(services.indexOf(item));
                AppUtils.showMessage(context, json.getString("message"));
            }

            @Override
            public void onFailure(String message) {
                // The item was never changed, so redrawing it puts the switch back where it was
                // before the tap; the base failure handling then runs.
                notifyItemChanged(services.indexOf(item));
                super.onFailure(message);
            }
        }.post(ApiEndpoints.toggleServices, "service_id", item.id, "status", active ? "1" : "0");
    }
}
