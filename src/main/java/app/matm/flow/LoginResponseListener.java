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
                int roll_id = json.getInt("role_id");
                status = json.getInt("status");
                int id = json.getInt("id");
                String token = json.getString("token");
                String name = json.getString("name");
                String mobile = json.getString("mobile");
                String email = json.getString("email");
                String user_balance = json.getString("user_balance");
                int otp_number = json.getInt("otp_number");
                String profile_pic = json.getString("profile_picture");
                int role_id = json.getInt("role_id");
                String message = json.getString("message");
                String shop_name = json.getString("shop_name");
                String address = json.getString("address");
                String shop_address = json.getString("shop_address");
                String joining_date = json.getString("joining_date");
                String lastUpdate = json.getString("last_update");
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
                SessionManager.getInstance(activity).setUserBalance(user_balance);
                SessionManager.getInstance(activity).setOtpNumber(otp_number);
                SessionManager.getInstance(activity).setRoleId(role_id);
                SessionManager.getInstance(activity).setEmail(email);
                SessionManager.getInstance(activity).setProfilePic(profile_pic);
                SessionManager.getInstance(activity).setShopName(shop_name);
                SessionManager.getInstance(activity).setShopAddress(shop_address);
                SessionManager.getInstance(activity).setAddress(address);
                SessionManager.getInstance(activity).setJoiningDate(joining_date);
                SessionManager.getInstance(activity).setLastUpdate(lastUpdate);

                if (roll_id == 1) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (roll_id == 5) {
                    Intent intent1 = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent1);
                    activity.finish();
                } else if (roll_id == 4) {
                    Intent intent1 = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent1);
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
                Intent intent3 = new Intent(activity, FirstTimeVerification.class);
                activity.startActivity(intent3);
                activity.finish();
            } else if (status == 4) {
                AppUtils.showMessage(activity, "4");
            }

            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.loginButton.setVisibility(View.VISIBLE);
            LoginActivity.enableInputs(activity);

        } catch (JSONException e) {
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
