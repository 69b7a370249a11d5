/*
 * Handles the login reply for LoginActivity. On status 1 it reads the full user profile and stores
 * it in SessionManager together with the auto-login choice, then opens MainActivity for roles 1, 4
 * and 5. Status 2 shows the server message inline, 3 moves on to FirstTimeVerification, and 4
 * shows a message through AppUtils. After a parse error or a network error, and after every status
 * branch, it hides the progress views, shows the login button again and re-enables the inputs.
 */
package app.matm.flow;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;
import app.main.SessionManager;
import app.ui.listener.JsonResponseListener;

import com.zaldenix.in.activity.FirstTimeVerification;
import com.zaldenix.in.activity.LoginActivity;
import com.zaldenix.in.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements JsonResponseListener {
    public final LoginActivity activity;

    public LoginResponseListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int status = json.getInt("status");
            if (status == 1) {
                // Every field is read before any session write, so a missing key throws before the
                // session changes. role_id is read twice: roleId picks the next screen and
                // savedRoleId is stored, and both hold the same value.
                int roleId = json.getInt("role_id");
                status = json.getInt("status");
                int id = json.getInt("id");
                String token = json.getString("token");
                String name = json.getString("name");
                String mobile = json.getString("mobile");
                String email = json.getString("email");
                String userBalance = json.getString("user_balance");
                int otpNumber = json.getInt("otp_number");
                String profilePic = json.getString("profile_picture");
                int savedRoleId = json.getInt("role_id");
                String message = json.getString("message");
                String shopName = json.getString("shop_name");
                String address = json.getString("address");
                String shopAddress = json.getString("shop_address");
                String joiningDate = json.getString("joining_date");
                String lastUpdate = json.getString("last_update");
                // With auto-login on, the password from the activity is saved. Otherwise the saved
                // password and flag are cleared and auto-login is set to false.
                if (activity.autoLogin) {
                    SessionManager.getInstance(activity).setLoginPassword(activity.password);
                    SessionManager.getInstance(activity).setAutoLogin(true);
                } else {
                    SessionManager.getInstance(activity).clearLoginPassword();
                    SessionManager.getInstance(activity).clearAutoLogin();
                    SessionManager.getInstance(activity).setAutoLogin(false);
                }
                SessionManager.getInstance(activity).setId(id);
                SessionManager.getInstance(activity).setToken(token);
                SessionManager.getInstance(activity).setName(name);
                SessionManager.getInstance(activity).setMobile(mobile);
                SessionManager.getInstance(activity).setUserBalance(userBalance);
                SessionManager.getInstance(activity).setOtpNumber(otpNumber);
                SessionManager.getInstance(activity).setRoleId(savedRoleId);
                SessionManager.getInstance(activity).setEmail(email);
                SessionManager.getInstance(activity).setProfilePic(profilePic);
                SessionManager.getInstance(activity).setShopName(shopName);
                SessionManager.getInstance(activity).setShopAddress(shopAddress);
                SessionManager.getInstance(activity).setAddress(address);
                SessionManager.getInstance(activity).setJoiningDate(joiningDate);
                SessionManager.getInstance(activity).setLastUpdate(lastUpdate);

                // Roles 1, 5 and 4 each open MainActivity and finish this activity. Any other role
                // stays on the login screen with the session already filled.
                if (roleId == 1) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (roleId == 5) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (roleId == 4) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else if (status == 2) {
                activity.progressContainer.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                activity.loginButton.setVisibility(View.VISIBLE);
                activity.incorrectText.setText(json.getString("message"));
                activity.incorrectText.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                AppUtils.showMessage(activity, json.getString("message"));
                Intent intent = new Intent(activity, FirstTimeVerification.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (status == 4) {
                // Status 4 shows only the literal text "4".
                AppUtils.showMessage(activity, "4");
            }

            // This runs after every status branch, including those that finished the activity, so
            // the UI is reset even for an unknown status.
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.loginButton.setVisibility(View.VISIBLE);
            LoginActivity.enableInputs(activity);

        } catch (JSONException e) {
            // The exception message goes into incorrectText and is also shown as a separate
            // message.
            LoginActivity.enableInputs(activity);
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.incorrectText.setVisibility(View.VISIBLE);
            activity.incorrectText.setText(e.getMessage());
            AppUtils.showMessage(activity, e.getMessage());
        }
    }

    @Override
    public void onError(String error) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.loginButton.setVisibility(View.VISIBLE);
        activity.incorrectText.setText("Login failed : Something went wrong, please try again after sometime");
        activity.incorrectText.setVisibility(View.VISIBLE);

        LoginActivity.enableInputs(activity);
    }
}
