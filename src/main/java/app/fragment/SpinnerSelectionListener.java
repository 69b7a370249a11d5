package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.LookupHelper;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final UserListFragment lForce;
    public final Spinner myspinner;

    public SpinnerSelectionListener(UserListFragment force, Spinner spinner) {
        lForce = force;
        myspinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // position and id are unused; the key comes from the spinner's current item looked up in
        // lForce.searchTypeMap.
        lForce.searchType = (String) LookupHelper.getSelectedValue(myspinner, lForce.searchTypeMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
