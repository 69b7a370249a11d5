/*
 * Shows the user's PIN from the server and replaces it with a new one when the button is pressed.
 * Both the first load and the button go through loadPin, which posts the given URL through an
 * AdminReply and writes the reply's "pin" into pinView.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the transaction PIN (getGeneratedPin); the button makes a new one (generateNewPin). */
public class ChangePinFragment extends Fragment {
    public TextView pinView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pinView must be set before the first loadPin call, because onReply writes to it.
        pinView = view.findViewById(R.id.tv_pin);
        View progress = view.findViewById(R.id.progressBar);
        loadPin(ApiEndpoints.getGeneratedPin, progress);
        view.findViewById(R.id.btn_generate).setOnClickListener(v -> loadPin(ApiEndpoints.generateNewPin, progress));
    }

    public void loadPin(String url, View progress) {
        new AdminReply(getActivity(), progress) {
            @Override
            public void onReply(JSONObject json) throws JSONException {
                pinView.setText(json.getString("pin"));
                // Only the generateNewPin call shows the reply's "message". The first
                // getGeneratedPin load updates the PIN without a message.
                if (url.equals(ApiEndpoints.generateNewPin)) AppUtils.showMessage(context, json.getString("message"));
            }
        }.post(url);
    }
}
