/*
 * Fetches the commission rates and lays them out as rows in a vertical LinearLayout. The endpoint
 * comes from the session role id. On reply, a header row is added first, then one row for each
 * entry in the "commission" array. addRow is static and takes the table as a parameter, so it
 * reads no fragment state.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;
import app.main.SessionManager;

import com.zaldenix.in.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The commission table of the user's role: admin, distributor or retailer rates. */
public class CommissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout table = view.findViewById(R.id.ll_table);
        int role = SessionManager.getInstance(getActivity()).getRoleId();
        // The role picks the endpoint: 1 gives adminCommission and 4 gives distributorCommission.
        // Any other value, for example 2, gives retailerCommission.
        new AdminReply(getActivity(), view.findViewById(R.id.progressBar)) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // The table is never cleared here, so the header and rows are added after anything
                // ll_table already holds.
                addRow(table, "Service", "Slab", "Commission");
                JSONArray rows = json.getJSONArray("commission");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    addRow(table, row.getString("service"), row.getString("slab"), row.getString("commission"));
                }
            }
        }.post(role == 1 ? ApiEndpoints.adminCommission : role == 4 ? ApiEndpoints.distributorCommission
                : ApiEndpoints.retailerCommission);
    }

    /** Adds a row of up to three cells to the table. */
    public static void addRow(LinearLayout table, String... cells) {
        // attachToRoot is false, so the row is attached only once, by addView below.
        View row = LayoutInflater.from(table.getContext()).inflate(R.layout.list_admin_row, table, false);
        int[] ids = {R.id.tv_first, R.id.tv_second, R.id.tv_third};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = row.findViewById(ids[i]);
            // Cells beyond the three ids are ignored, and missing cells hide their TextView. For
            // example, two cells leave tv_third GONE.
            if (i < cells.length) cell.setText(cells[i]);
            else cell.setVisibility(View.GONE);
        }
        table.addView(row);
    }
}
