/*
 * Stand-in server (see StubServer): its state. Users come from users.json beside this file; the
 * request key names and the AES key come from the app's own settings file, which the server
 * shares. OTPs are generated here and logged, as an SMS stand-in.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class Store {

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<Txn> ledger = new ArrayList<>();
    /** The last OTP sent for each purpose and mobile, as "purpose:mobile". */
    public final Map<String, String> otps = new HashMap<>();
    public final String userKey;
    public final String tokenKey;
    public final String passwordKey;
    public final String apiKey;
    /** Name and balance of each outside API provider, drawn down by the transactions sent through it. */
    public final Map<String, Double> apiBalances = new LinkedHashMap<>();
    /** The newest published version of the app: the setting stub.latest_version. */
    public String latestVersion = System.getProperty("stub.latest_version", "1.0");

    static final String RECHARGE_API = "Recharge API", DMT_API = "Money Transfer API", AEPS_API = "AEPS API";

    private final SecureRandom random = new SecureRandom();
    private int nextTxn = 1;

    public Store(Properties settings, User[] users) {
        userKey = settings.getProperty("user_key");
        tokenKey = settings.getProperty("token_key");
        passwordKey = settings.getProperty("password_key");
        apiKey = (settings.getProperty("key_part") + userKey + passwordKey.substring(0, passwordKey.length() - 2))
                .toUpperCase(Locale.ROOT);
        for (User user : users) this.users.put(user.id, user);
        apiBalances.put(RECHARGE_API, 250000.0);
        apiBalances.put(DMT_API, 500000.0);
        apiBalances.put(AEPS_API, 75000.0);
    }

    /** The app's settings and the users file; paths are relative to the project root. */
    public static Store load() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stub.settings", "src/main/assets/settings.properties"))) {
            settings.load(in);
        }
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                System.getProperty("stub.users", "stubs/server/users.json")), StandardCharsets.UTF_8)) {
            return new Store(settings, new Gson().fromJson(in, User[].class));
        }
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) if (user.mobile.equals(mobile)) return user;
        return null;
    }

    /** Generates, keeps and "sends" (logs) an OTP. */
    public String sendOtp(String purpose, String mobile) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        otps.put(purpose + ":" + mobile, otp);
        StubServer.LOG.info("[SMS] to " + mobile + ": your OTP is " + otp);
        return otp;
    }

    /** True once for the OTP last sent for this purpose and mobile. */
    public boolean checkOtp(String purpose, String mobile, String otp) {
        String key = purpose + ":" + mobile;
        if (otp == null || !otp.equals(otps.get(key))) return false;
        otps.remove(key);
        return true;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A ledger entry for the user, numbered, with ids and the time; the caller fills the rest. */
    public Txn newTxn(User user, String product, double amount) {
        Txn txn = new Txn();
        txn.id = nextTxn++;
        txn.userId = user.id;
        txn.product = product;
        txn.amount = amount;
        txn.txnId = "TX" + (100000 + txn.id);
        txn.slipId = "SL" + (500000 + txn.id);
        txn.createdAt = now();
        txn.balanceAfter = user.balance;
        ledger.add(txn);
        return txn;
    }

    /** Draws a transaction's amount from the balance of the API provider that carried it. */
    public void spend(String api, double amount) {
        apiBalances.merge(api, -amount, Double::sum);
    }

    public Txn bySlip(String slipId) {
        for (Txn txn : ledger) if (txn.slipId.equals(slipId)) return txn;
        return null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
