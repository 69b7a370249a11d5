/*
 * Shows API balances as a two-column table. On view creation it posts the session's id and token
 * to apiBalance through AdminReply. On status "1" it fills ll_table using
 * CommissionFragment.addRow.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;

import com.zaldenix.in.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The balance left with each outside API provider (admin). */
public class ApiBalanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the commission layout, which supplies ll_table and progressBar.
        return inflater.inflate(R.layout.fragment_commission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout table = view.findViewById(R.id.ll_table);
        new AdminReply(getActivity(), view.findViewById(R.id.progressBar)) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // The header row is added first, then one row per entry of balances in array
                // order; an empty array leaves only the header.
                CommissionFragment.addRow(table, "API", "Balance");
                JSONArray rows = json.getJSONArray("balances");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    CommissionFragment.addRow(table, row.getString("name"), row.getString("balance"));
                }
            }
        }.post(ApiEndpoints.apiBalance);
    }
}
