/*
 * Shows members parsed from a JSON reply, each with its role, mobile, balance and an Active or
 * Inactive state in the success or failed colour. The row button posts userActiveDeactive through
 * AdminReply, asking for the opposite of the member's current state. The reply's "active" value
 * then becomes the member's state and that row is redrawn. Members are only ever appended through
 * addAll; nothing in the adapter removes them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiEndpoints;
import app.fragment.AdminReply;
import app.model.Member;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Members with their state; a row's button activates or deactivates the member (userActiveDeactive). */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.Holder> {
    public final ArrayList<Member> members = new ArrayList<>();
    public final Context context;

    public MemberAdapter(Context context) {
        this.context = context;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name, details, status;
        public final Button action;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            details = view.findViewById(R.id.tv_details);
            status = view.findViewById(R.id.tv_status);
            action = view.findViewById(R.id.btn_action);
        }
    }

    /** Appends the members of a reply's "members" array. */
    public void addAll(JSONArray array) throws JSONException {
        // Every key must be present. A missing key throws JSONException partway through the loop,
        // and the members already added stay in the list without a refresh notification.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Member member = new Member();
            member.id = object.getString("id");
            member.name = object.getString("name");
            member.mobile = object.getString("mobile");
            member.role = object.getString("role");
            member.balance = object.getString("balance");
            member.active = object.getBoolean("active");
            members.add(member);
        }
        // The whole list is redrawn because the number of rows just appended is not tracked.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Member member = members.get(position);
        holder.name.setText(member.name + " (" + member.id + ")");
        holder.details.setText(member.role + " | " + member.mobile + " | Balance " + member.balance);
        holder.status.setText(member.active ? "Active" : "Inactive");
        holder.status.setTextColor(ContextCompat.getColor(context, member.active ? R.color.success : R.color.failed));
        holder.action.setText(member.active ? "Deactivate" : "Activate");
        // The status sent is read when the button is clicked: an active member sends "0" and an
        // inactive one sends "1".
        holder.action.setOnClickListener(v -> new AdminReply(context, null) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // The state comes from the reply rather than being flipped locally, so the row
                // shows what the server holds.
                member.active = json.getBoolean("active");
                // The row is found by looking the member up again, not from the position it was
                // bound at, in case rows have moved since binding.
                notifyItemChanged(members.indexOf(member));
                AppUtils.showMessage(context, json.getString("message"));
            }
        }.post(ApiEndpoints.userActiveDeactive, "member_id", member.id, "status", member.active ? "0" : "1"));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
