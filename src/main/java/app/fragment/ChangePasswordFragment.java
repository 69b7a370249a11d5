/*
 * Lets the signed-in user change the password. The submit button checks the three fields locally,
 * and only then posts them through AdminReply. AdminReply adds the session id and token and routes
 * the reply.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;
import app.util.AppUtils;

import com.zaldenix.in.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the signed-in user's password: old, new and confirmation go to changePassword. */
public class ChangePasswordFragment extends Fragment {
    public EditText oldPassword, newPassword, confirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        oldPassword = view.findViewById(R.id.ed_oldPassword);
        newPassword = view.findViewById(R.id.ed_newPassword);
        confirmPassword = view.findViewById(R.id.ed_confirmPassword);
        View progress = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String old = oldPassword.getText().toString(), password = newPassword.getText().toString();
            // An empty old or new password is caught first. The confirmation is checked only after
            // both are filled, so an empty confirmation with a filled new password reports a
            // mismatch.
            if (old.isEmpty() || password.isEmpty()) {
                AppUtils.showMessage(getActivity(), "Enter old and new password");
            } else if (!password.equals(confirmPassword.getText().toString())) {
                AppUtils.showMessage(getActivity(), "New password and confirm password do not match");
            } else {
                // Other statuses and request failures are handled by AdminReply, which leaves the
                // fields as typed.
                new AdminReply(getActivity(), progress) {
                    @Override
                    public void onReply(JSONObject json) throws JSONException {
                        // The fields are cleared only on status "1", before the server's message
                        // appears in a success dialog.
                        oldPassword.setText("");
                        newPassword.setText("");
                        confirmPassword.setText("");
                        showStatus(json.getString("message"), 1);
                    }
                }.post(ApiEndpoints.changePassword, "old_password", old, "password", password,
                        "password_confirmation", confirmPassword.getText().toString());
            }
        });
    }
}
