/*
 * Stand-in server (see StubServer): login, first-time device verification, forgotten password,
 * the app's newest version and the wallet balance.
 */
package stubs.server;

import com.google.gson.JsonObject;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AuthApi {
    /** Password-reset tokens handed out with the reset OTP, to the user they are for. */
    private static final Map<String, User> resetTokens = new HashMap<>();

    private AuthApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        resetTokens.clear();
        server.open("agentLogin", call -> login(store, call));
        server.open("first-time-verification-otp", call -> {
            String mobile = call.param("mobile_number");
            if (store.userByMobile(mobile) == null) return StubServer.reply("2", "Mobile number is not registered");
            store.sendOtp("device", mobile);
            return StubServer.reply("1", "OTP sent to " + mobile);
        });
        server.open("first-time-verification", call -> {
            User user = store.userByMobile(call.param("mobile_number"));
            if (user == null || !store.checkOtp("device", user.mobile, call.param("otp")))
                return StubServer.reply("2", "Invalid OTP");
            user.deviceVerified = true;
            return StubServer.reply("1", "Device verified, please login");
        });
        server.open("forget-password", call -> {
            User user = store.userByMobile(call.param("mobile"));
            if (user == null) return StubServer.reply("2", "Mobile number is not registered");
            store.sendOtp("reset", user.mobile);
            String token = store.newToken();
            resetTokens.put(token, user);
            JsonObject json = StubServer.reply("1", "OTP sent to " + user.mobile);
            json.addProperty("token", token);
            return json;
        });
        server.open("store-password", call -> {
            User user = resetTokens.get(call.param("token"));
            String password = call.param("password");
            if (user == null) return StubServer.reply("2", "The reset request has expired");
            if (password.length() < 6) return StubServer.reply("2", "Password must have at least 6 characters");
            if (!password.equals(call.param("password_confirmation")))
                return StubServer.reply("2", "Passwords do not match");
            if (!store.checkOtp("reset", user.mobile, call.param("otp"))) return StubServer.reply("2", "Invalid OTP");
            resetTokens.remove(call.param("token"));
            user.password = password;
            return StubServer.reply("1", "Password changed, please login");
        });
        server.open("app-version", call -> {
            JsonObject json = StubServer.reply("1", "");
            json.addProperty("version", store.latestVersion);
            return json;
        });
        server.user("get-remaining-balance", call -> {
            JsonObject json = StubServer.reply("1", "");
            json.addProperty("balance", Store.money(call.user.balance));
            return json;
        });
    }

    private static JsonObject login(Store store, StubServer.Call call) {
        String mobile = decrypt(store.apiKey, call.param("mobileNumber"));
        String password = decrypt(store.apiKey, call.param(store.passwordKey));
        User user = mobile == null ? null : store.userByMobile(mobile);
        if (user == null || !user.password.equals(password))
            return StubServer.reply(2, "Incorrect mobile number or password");
        if (!user.active) return StubServer.reply(4, "Your account is inactive");
        if (!user.deviceVerified) return StubServer.reply(3, "Please verify this device first");
        user.token = store.newToken();
        JsonObject json = StubServer.reply(1, "Login successful");
        json.addProperty("role_id", user.roleId);
        json.addProperty("id", user.id);
        json.addProperty("token", user.token);
        json.addProperty("name", user.name);
        json.addProperty("mobile", user.mobile);
        json.addProperty("email", user.email);
        json.addProperty("user_balance", Store.money(user.balance));
        json.addProperty("otp_number", 0);
        json.addProperty("profile_picture", user.profilePicture);
        json.addProperty("shop_name", user.shopName);
        json.addProperty("address", user.address);
        json.addProperty("shop_address", user.shopAddress);
        json.addProperty("joining_date", user.joiningDate);
        json.addProperty("last_update", user.lastUpdate);
        return json;
    }

    /** AES (ECB, PKCS5) of Base64 text with the shared key; null when it does not decrypt. */
    static String decrypt(String key, String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decodeBase64(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
