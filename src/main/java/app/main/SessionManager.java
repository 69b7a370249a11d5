/*
 * Stores login session values as key/value pairs in a private SharedPreferences file. The
 * preferences object is static and loaded once, by the first instance constructed, and getInstance
 * shares one manager. Getters return a default when a key is absent. Setters write with apply(),
 * so a new value is visible to getters at once while the disk write finishes in the background.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.MatmDetails;

import com.google.gson.Gson;

/**
 * Reads and writes the login session values in the "shared_preference" file.
 */
public class SessionManager {

    /**
     * Static, so every instance shares it; the constructor loads it only while it is still null,
     * so the first context used decides the file's owner.
     */
    public static SharedPreferences preferences;
    public static SessionManager instance;

    public SessionManager(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);

    }

    /**
     * After the first call the context argument is ignored and the same instance is returned.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Removing the key makes any later read fall back to its default.
     */
    public void clearAutoLogin() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("auto_login");
        editor.apply();
    }

    public void clearLoginPassword() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("login_password");
        editor.apply();
    }

    public boolean isFirstTimeVerify() {
        return preferences.getBoolean("first_time_verify", false);
    }

    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    public int getId() {
        // Returns 0 when no id is stored; HomeFragment sends this value in the news request URL.
        return preferences.getInt("id", 0);
    }

    public int getRoleId() {
        // The key is spelled "roll_id" in both the getter and setRoleId; changing one without the
        // other loses the stored value.
        return preferences.getInt("roll_id", 0);
    }

    public String getName() {
        return preferences.getString("name", "");
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public String getUserBalance(){
        // The balance is kept as a string and defaults to "0.00"; the home screen shows it
        // unformatted.
        return preferences.getString("user_balance","0.00");
    }

    public MatmDetails getMatmDetails(){
        // Stored as a JSON string and parsed with Gson on every call. When the key is absent, the
        // method returns a MatmDetails built from four empty strings rather than null.
        String matmDetails = preferences.getString("matm_details", null);
        if(matmDetails != null){
            Gson gson = new Gson();
            return gson.fromJson(matmDetails, MatmDetails.class);
        }
        else {
            return new MatmDetails("","","","");
        }

    }


    public String getProfilePic() {
        return preferences.getString("profile_pic", "");
    }

    /**
     * Each setter writes a single key with apply(); none of them clear other keys.
     */
    public void setLoginPassword(String value) { preferences.edit().putString("login_password", value).apply(); }
    public void setAutoLogin(boolean value) { preferences.edit().putBoolean("auto_login", value).apply(); }
    public void setId(int value) { preferences.edit().putInt("id", value).apply(); }
    public void setToken(String value) { preferences.edit().putString("token", value).apply(); }
    public void setName(String value) { preferences.edit().putString("name", value).apply(); }
    public void setMobile(String value) { preferences.edit().putString("mobile", value).apply(); }
    public void setUserBalance(String value) { preferences.edit().putString("user_balance", value).apply(); }
    public void setOtpNumber(int value) { preferences.edit().putInt("otp_number", value).apply(); }
    public void setRoleId(int value) { preferences.edit().putInt("roll_id", value).apply(); }
    public void setEmail(String value) { preferences.edit().putString("email", value).apply(); }
    public void setProfilePic(String value) { preferences.edit().putString("profile_pic", value).apply(); }
    public void setShopName(String value) { preferences.edit().putString("shop_name", value).apply(); }
    public void setShopAddress(String value) { preferences.edit().putString("shop_address", value).apply(); }
    public void setAddress(String value) { preferences.edit().putString("address", value).apply(); }
    public void setJoiningDate(String value) { preferences.edit().putString("joining_date", value).apply(); }
    public void setLastUpdate(String value) { preferences.edit().putString("last_update", value).apply(); }
}
