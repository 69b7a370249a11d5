/*
 * Lists the members of the type passed in the fragment arguments and offers a member search. On
 * view creation it fills the search-type spinner from an insertion-ordered label-to-code map. It
 * wires the search button to open MemberSearchActivity with the type, searchType and the trimmed
 * input. It also posts the type to the members endpoint through an AdminReply that fills a
 * MemberAdapter.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MemberAdapter;
import app.api.ApiEndpoints;
import app.util.AppUtils;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MemberSearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The members of one type ("ALL", "DISTRIBUTORS", "RETAILERS") with activate/deactivate; the
 * search bar opens MemberSearchActivity with the search type the spinner selects.
 */
public class UserListFragment extends Fragment {
    /**
     * Keys are the spinner labels and values are the codes sent as search_type. LinkedHashMap
     * keeps insertion order, so the labels appear as Name, Mobile Number, Member ID.
     */
    public HashMap<String, String> searchTypeMap = new LinkedHashMap<>();
    /**
     * searchType starts empty and is what the search intent sends. This class never assigns it
     * after that; only the listener given this fragment on the spinner can.
     */
    public String searchType = "", type;
    public MemberAdapter adapter;

    /**
     * The type is kept in the argument Bundle, which the framework restores when the fragment is
     * recreated; onViewCreated reads it back.
     */
    public static UserListFragment newInstance(String type) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws when the fragment was built without arguments, for example
        // through the no-argument constructor instead of newInstance.
        type = requireArguments().getString("type");
        // These puts run on every onViewCreated. Putting an existing key replaces its value and
        // keeps its position, so a recreated view gets no duplicate labels.
        searchTypeMap.put("Name", "NAME");
        searchTypeMap.put("Mobile Number", "MOBILE");
        searchTypeMap.put("Member ID", "ID");
        Spinner spinner = view.findViewById(R.id.spn_searchType);
        spinner.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.spinner_layout, searchTypeMap.keySet().toArray(new String[0])));
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, spinner));
        EditText input = view.findViewById(R.id.ed_searchInput);
        view.findViewById(R.id.btn_search).setOnClickListener(v -> {
            // Whitespace-only input is rejected, and the same trimmed text is what the intent
            // carries.
            if (input.getText().toString().trim().isEmpty()) {
                AppUtils.showMessage(getActivity(), "Enter search input");
                return;
            }
            startActivity(new Intent(getActivity(), MemberSearchActivity.class).putExtra("type", type)
                    .putExtra("search_type", searchType).putExtra("search_input", input.getText().toString().trim()));
        });
        TextView noResult = view.findViewById(R.id.tv_noResult);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MemberAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The reply object gets the progress bar and posts ApiEndpoints.members with the single
        // parameter "type" set to this fragment's type.
        new AdminReply(getActivity(), view.findViewById(R.id.progressBar)) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                // The "members" array is appended to the adapter; a reply without it throws
                // JSONException. The no-result text shows only if the adapter is still empty after
                // the append.
                adapter.addAll(json.getJSONArray("members"));
                noResult.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.post(ApiEndpoints.members, "type", type);
    }
}
