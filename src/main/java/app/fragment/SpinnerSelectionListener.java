package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.LookupHelper;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final UserListFragment fragment;
    public final Spinner spinner;

    public SpinnerSelectionListener(UserListFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position and id are unused; the key comes from the spinner's current item looked up in
        // fragment.searchTypeMap.
        fragment.searchType = (String) LookupHelper.getSelectedValue(spinner, fragment.searchTypeMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
