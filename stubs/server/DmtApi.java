/*
 * Stand-in server (see StubServer): money transfer (DMT 1, 2 and 3). Remitters (search,
 * registration, OTP verification), their beneficiaries (list, add, delete with OTP), banks with
 * IFSC, the account-name check, the agent charge (transfers are split into parts of at most 5000)
 * and the transfer itself: each part debits the wallet with its charge and is written to the
 * ledger under its route's product (DMT1, or DMT3 for the neft route that DMT 2 and 3 share), which
 * the report's product search looks for; all parts share one slip id, whose DMT invoice is served from the ledger.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DmtApi {
    /** The routes of the newest server, for tests to look at its state. */
    public static DmtApi instance;
    /** id, name, IFSC (also the bank code of the DMT 1 bank list). */
    static final String[][] BANKS = {{"1", "State Bank of India", "SBIN0000001"}, {"2", "HDFC Bank", "HDFC0000002"},
            {"3", "ICICI Bank", "ICIC0000003"}, {"4", "Punjab National Bank", "PUNB0000004"}};
    /** Account numbers the banks know, with the holder's name. */
    static final Map<String, String> ACCOUNTS = Map.of("50100012345678", "ANIL SHARMA",
            "30011122233", "PRIYA VERMA", "918273645501", "RAHUL GUPTA");
    static final double PART = 5000;

    public static class Remitter {
        public String id, mobile, fName, lName, dob, address;
        public boolean verified;
        public double limit = 50000;
        public final List<Bene> benes = new ArrayList<>();
    }

    public static class Bene {
        public String id, name, account, ifsc, bank;
    }

    private final Store store;
    public final Map<String, Remitter> remitters = new LinkedHashMap<>();
    private int nextId = 1;

    private DmtApi(Store store) {
        this.store = store;
        Remitter sunil = remitter("9876543210", "Sunil", "Kumar", true);
        bene(sunil, "ANIL SHARMA", "50100012345678", BANKS[0][2], BANKS[0][1]);
        bene(sunil, "PRIYA VERMA", "30011122233", BANKS[1][2], BANKS[1][1]);
        remitter("9876500000", "Kiran", "Das", false);
    }

    static void register(StubServer server) {
        DmtApi api = new DmtApi(server.store);
        instance = api;
        server.user("neft/mobile-verification", call -> api.search(call, false));
        server.user("premium/mobile-verification", call -> api.search(call, true));
        server.user("money/mobile-verification", call -> api.search(call, false));
        server.user("neft/remitter-register", api::registerRemitter);
        server.user("money/sender-registration", api::registerRemitter);
        server.user("neft/mobile-verification-with-otp", api::verifyRemitter);
        server.user("premium/mobile-verification-otp", api::verifyRemitter);
        server.user("money/sender-verification", api::verifyRemitter);
        server.user("neft/get-bene-list", call -> {
            Remitter r = api.remitters.get(call.param("mobile_number"));
            if (r == null || r.benes.isEmpty()) return StubServer.reply("23", "No beneficiary found");
            JsonObject json = StubServer.reply("22", "Beneficiary list");
            json.add("beneList", benes(r));
            return json;
        });
        server.user("neft/bene-delete-request", api::deleteRequest);
        server.user("money/delete-beneficiary", api::deleteRequest);
        server.user("neft/confirm-bene-delete", api::deleteConfirm);
        server.user("money/delete-beneficiary-otp", api::deleteConfirm);
        server.user("neft/get-bank-list", call -> {
            JsonObject json = StubServer.reply("1", "");
            JsonObject names = new JsonObject(), ifsc = new JsonObject();
            for (String[] bank : BANKS) {
                names.addProperty(bank[0], bank[1]);
                ifsc.addProperty(bank[2], bank[0]);
            }
            json.add("bankCodeName", names);
            json.add("bankCodeIfsc", ifsc);
            return json;
        });
        server.user("money/get-bankList", call -> {
            JsonObject json = StubServer.reply("success", "");
            json.addProperty("success", "1");
            JsonObject list = new JsonObject();
            for (String[] bank : BANKS) list.addProperty(bank[2], bank[1]);
            json.add("bankList", list);
            return json;
        });
        server.user("money/account-name-info", call -> {
            String name = ACCOUNTS.get(call.param("bank_account"));
            if (bank(call.param("ifsc")) == null) return StubServer.reply("failure", "Invalid IFSC code");
            if (name == null) return StubServer.reply("failure", "Account not found");
            JsonObject json = StubServer.reply("Transaction Successful", "Account verified");
            json.addProperty("statuscode", "TXN");
            JsonObject data = new JsonObject();
            data.addProperty("benename", name);
            json.add("data", data);
            return json;
        });
        server.user("neft/bene-add", call -> {
            String[] bank = null;
            for (String[] b : BANKS) if (b[0].equals(call.param("bankId"))) bank = b;
            String error = api.addBene(api.remitters.get(call.param("mobile_number")), call.param("beneName"),
                    call.param("accountNumber"), call.param("ifscCode"), bank);
            return error != null ? StubServer.reply("0", error) : StubServer.reply("35", "Beneficiary added successfully");
        });
        server.user("money/add_beneficiary", call -> {
            Remitter r = null;
            for (Remitter each : api.remitters.values()) if (each.id.equals(call.param("remId"))) r = each;
            String error = api.addBene(r, call.param("fName"), call.param("benAccount"), call.param("benIFSC"),
                    bank(call.param("benIFSC")));
            if (error != null) return StubServer.reply("failure", error);
            JsonObject json = StubServer.reply("Transaction Successful", "Beneficiary added");
            json.addProperty("statuscode", "TXN");
            return json;
        });
        server.user("money/get-agent-charge-amt", call -> {
            double amount = call.amount("amount");
            if (amount < 1) return StubServer.reply("0", "Enter a valid amount");
            JsonObject json = StubServer.reply("1", "Charges");
            json.addProperty("txn_pin", call.user.txnPin);
            JsonObject result = new JsonObject();
            double total = 0;
            for (double part : parts(amount)) {
                JsonObject item = new JsonObject();
                item.addProperty("txnAmount", Store.money(part));
                item.addProperty("charge", Store.money(charge(part)));
                item.addProperty("total", Store.money(part + charge(part)));
                result.add(String.valueOf(result.size() + 1), item);
                total += part + charge(part);
            }
            json.addProperty("totalAmount", Store.money(total));
            json.add("result", result);
            return json;
        });
        server.user("neft/transaction", call -> api.transfer(call, "DMT 3"));
        server.user("money-transfer-dmt1", call -> api.transfer(call, "DMT 1"));
        server.user("invoice/dmt", call -> {
            Txn txn = server.store.bySlip(call.param("id"));
            if (txn == null || txn.userId != call.user.id || !txn.invoiceType.equals("dmt"))
                return StubServer.reply(0, "No invoice found for this slip");
            return txn.invoice;
        });
    }

    private Remitter remitter(String mobile, String fName, String lName, boolean verified) {
        Remitter r = new Remitter();
        r.id = "R" + (nextId++);
        r.mobile = mobile;
        r.fName = fName;
        r.lName = lName;
        r.verified = verified;
        remitters.put(mobile, r);
        return r;
    }

    private void bene(Remitter r, String name, String account, String ifsc, String bank) {
        Bene b = new Bene();
        b.id = "B" + (nextId++);
        b.name = name;
        b.account = account;
        b.ifsc = ifsc;
        b.bank = bank;
        r.benes.add(b);
    }

    static String[] bank(String ifsc) {
        for (String[] bank : BANKS) if (bank[2].equals(ifsc)) return bank;
        return null;
    }

    /** Beneficiaries keyed "1".."n", as the lists read them. */
    static JsonObject benes(Remitter r) {
        JsonObject list = new JsonObject();
        for (Bene b : r.benes) {
            JsonObject item = new JsonObject();
            item.addProperty("accountNumber", b.account);
            item.addProperty("bankName", b.bank);
            item.addProperty("ifscCode", b.ifsc);
            item.addProperty("beneId", b.id);
            item.addProperty("beneName", b.name);
            item.addProperty("mobile", r.mobile);
            list.add(String.valueOf(list.size() + 1), item);
        }
        return list;
    }

    static List<Double> parts(double amount) {
        List<Double> parts = new ArrayList<>();
        for (double left = amount; left > 0; left -= PART) parts.add(Math.min(left, PART));
        return parts;
    }

    /** 1% of a part, at least 10. */
    static double charge(double part) {
        return Math.max(10, Math.round(part) / 100.0);
    }

    /** 13 a verified remitter (with its beneficiaries for DMT 1), 12 OTP sent, 11 not registered. */
    private JsonObject search(StubServer.Call call, boolean premium) {
        Remitter r = remitters.get(call.param("mobile_number"));
        if (r == null) return StubServer.reply("11", "Remitter not registered");
        if (!r.verified) {
            store.sendOtp("remitter", r.mobile);
            return StubServer.reply("12", "OTP sent to the remitter's mobile");
        }
        JsonObject json = StubServer.reply("13", "Remitter found");
        JsonObject details = new JsonObject();
        if (premium) {
            details.addProperty("mobile", r.mobile);
            details.addProperty("fname", r.fName);
            details.addProperty("lname", r.lName);
            details.addProperty("rem_bal", Store.money(r.limit));
            details.addProperty("verify", "1");
            json.add("message", details);
            return json;
        }
        details.addProperty("fName", r.fName);
        details.addProperty("lName", r.lName);
        details.addProperty("limit", Store.money(r.limit));
        details.addProperty("kycStatus", "0");
        details.addProperty("remitterId", r.id);
        json.add("remitterDetails", details);
        json.add("beneList", benes(r));
        return json;
    }

    private JsonObject registerRemitter(StubServer.Call call) {
        String mobile = call.param("mobile_number");
        if (!mobile.matches("\\d{10}")) return StubServer.reply("0", "Invalid mobile number");
        if (remitters.containsKey(mobile) && remitters.get(mobile).verified)
            return StubServer.reply("0", "Remitter already registered");
        for (String key : new String[]{"fname", "lname", "dateOfBirth", "address"})
            if (call.param(key).trim().isEmpty()) return StubServer.reply("0", key + " is required");
        Remitter r = remitter(mobile, call.param("fname"), call.param("lname"), false);
        r.dob = call.param("dateOfBirth");
        r.address = call.param("address");
        store.sendOtp("remitter", mobile);
        return StubServer.reply("12", "Remitter registered, OTP sent to " + mobile);
    }

    private JsonObject verifyRemitter(StubServer.Call call) {
        Remitter r = remitters.get(call.param("mobile_number"));
        if (r == null) return StubServer.reply("11", "Remitter not registered");
        if (!store.checkOtp("remitter", r.mobile, call.param("otp"))) return StubServer.reply("16", "Invalid OTP");
        r.verified = true;
        return StubServer.reply("13", "Remitter verified");
    }

    /** The remitter a beneficiary belongs to, or null. */
    private Remitter owner(String beneId) {
        for (Remitter r : remitters.values()) for (Bene b : r.benes) if (b.id.equals(beneId)) return r;
        return null;
    }

    private JsonObject deleteRequest(StubServer.Call call) {
        Remitter r = owner(call.param("beneId"));
        if (r == null) return StubServer.reply("0", "Beneficiary not found");
        store.sendOtp("bene-delete", r.mobile);
        return StubServer.reply("37", "OTP sent to the remitter's mobile");
    }

    private JsonObject deleteConfirm(StubServer.Call call) {
        Remitter r = owner(call.param("beneId"));
        if (r == null) return StubServer.reply("0", "Beneficiary not found");
        if (!store.checkOtp("bene-delete", r.mobile, call.param("otp"))) return StubServer.reply("16", "Invalid OTP");
        r.benes.removeIf(b -> b.id.equals(call.param("beneId")));
        return StubServer.reply("38", "Beneficiary deleted");
    }

    /** null when added, else why not. */
    private String addBene(Remitter r, String name, String account, String ifsc, String[] bank) {
        if (r == null || !r.verified) return "Remitter not verified";
        if (bank == null) return "Select a bank";
        if (name.trim().isEmpty() || !account.matches("\\d{9,18}")) return "Invalid beneficiary details";
        for (Bene b : r.benes) if (b.account.equals(account)) return "Beneficiary already added";
        bene(r, name, account, ifsc, bank[1]);
        return null;
    }

    /**
     * Sends the amount in parts. The reply's result holds each part as JSON text, or one Failure
     * item with the reason.
     */
    private JsonObject transfer(StubServer.Call call, String wallet) {
        User user = call.user;
        Remitter r = remitters.get(call.param("mobile_number"));
        Bene bene = null;
        if (r != null) for (Bene b : r.benes) if (b.id.equals(call.param("beneficiary_id"))) bene = b;
        double amount = call.amount("amount");
        List<Double> parts = parts(amount);
        double cost = 0;
        for (double part : parts) cost += part + charge(part);
        String off = AdminApi.off("4");
        String error = off != null ? off : r == null || !r.verified ? "Remitter not verified" : bene == null ? "Beneficiary not found"
                : amount < 1 ? "Enter a valid amount" : amount > r.limit ? "Amount exceeds the remitter's limit"
                : cost > user.balance ? "Insufficient wallet balance" : null;
        JsonObject json = new JsonObject();
        JsonObject result = new JsonObject();
        json.add("result", result);
        if (error != null) {
            result.addProperty("1", StubServer.reply("Failure", error).toString());
            return json;
        }
        String mode = call.param("channel").equals("2") ? "IMPS" : "NEFT";
        r.limit -= amount;
        JsonObject invoice = new JsonObject();
        JsonArray details = new JsonArray();
        String slipId = null;
        for (double part : parts) {
            user.balance -= part + charge(part);
            store.spend(Store.DMT_API, part);
            Txn txn = store.newTxn(user, wallet.replace(" ", ""), part);
            if (slipId == null) slipId = txn.slipId;
            txn.slipId = slipId;
            txn.providerName = wallet;
            txn.number = bene.account;
            txn.billerName = bene.name;
            txn.description = r.mobile;
            txn.charge = charge(part);
            txn.channel = mode;
            txn.rrn = String.valueOf(700000000000L + txn.id);
            txn.invoiceType = "dmt";
            txn.invoice = invoice;
            JsonObject item = new JsonObject();
            item.addProperty("status", txn.status);
            item.addProperty("refNo", txn.rrn);
            item.addProperty("txnId", txn.txnId);
            item.addProperty("amount", Store.money(part));
            item.addProperty("txnTIme", txn.createdAt);
            result.addProperty(String.valueOf(result.size() + 1), item.toString());
            JsonObject detail = new JsonObject();
            detail.addProperty("id", String.valueOf(txn.id));
            detail.addProperty("mode", mode);
            detail.addProperty("status", txn.status);
            detail.addProperty("serviceProvider", wallet);
            detail.addProperty("amount", Store.money(part));
            detail.addProperty("txnId", txn.txnId);
            detail.addProperty("bankRefNo", txn.rrn);
            detail.addProperty("txnTime", txn.createdAt);
            details.add(detail);
        }
        invoice.addProperty("status", 1);
        invoice.addProperty("totalAmount", Store.money(amount));
        JsonObject info = new JsonObject();
        Map<String, String> infos = new LinkedHashMap<>();
        infos.put("outletName", user.shopName);
        infos.put("contactNumber", user.mobile);
        infos.put("senderName", r.fName + " " + r.lName);
        infos.put("senderMobileNo", r.mobile);
        infos.put("ifsc", bene.ifsc);
        infos.put("beneName", bene.name);
        infos.put("accountNumber", bene.account);
        infos.put("walletName", wallet + " (" + mode + ")");
        infos.put("bankName", bene.bank);
        infos.forEach(info::addProperty);
        invoice.add("userInfos", info);
        invoice.add("txnDetails", details);
        json.addProperty("slipId", slipId);
        return json;
    }
}
