/*
 * Stand-in server (see StubServer): AEPS. Banks with their IINs; a bank account per Aadhaar number
 * (balance enquiry, cash withdrawal, which credits the agent's AEPS balance, mini statement); the
 * agent's settlement banks and transfers out of the AEPS balance; the agent's eKYC (an OTP, then a
 * fingerprint). Each AEPS transaction goes to the ledger with a slip id, and invoice/aeps reads it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.reply;

final class AepsApi {

    /** A customer's account at a bank; statement entries are {date, txnType, amount, narration}. */
    private static final class Account {
        final String iin;
        double balance;
        final List<String[]> statement = new ArrayList<>();

        Account(String iin, double balance, String[]... statement) {
            this.iin = iin;
            this.balance = balance;
            this.statement.addAll(List.of(statement));
        }
    }

    /** An agent's settlement bank account; status 1 approved, 0 waiting for approval. */
    private static final class Bank {
        int id, userId, status;
        String accountNumber, bankName, branchName, ifsc, name, createdAt;
    }

    private final Store store;
    private final Map<String, String> banks = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Double> aepsBalance = new HashMap<>();
    private final List<Bank> settlementBanks = new ArrayList<>();
    private final Set<Integer> kycOtpValidated = new HashSet<>(), kycDone = new HashSet<>();

    private AepsApi(Store store) {
        this.store = store;
        banks.put("State Bank of India", "607094");
        banks.put("Punjab National Bank", "607027");
        banks.put("Bank of Baroda", "606985");
        banks.put("HDFC Bank", "607152");
        // Customer accounts are a fixed in-memory table keyed by Aadhaar number, each tied to one
        // IIN. A real AEPS request reaches the issuing bank through the NPCI switch instead. An
        // Aadhaar number not listed here, or listed under another IIN, is refused with status 2
        // and no slip.
        accounts.put("123456789012", new Account("607094", 12000,
                new String[]{"2024-06-01", "Cr", "5000.00", "SALARY CREDIT"}, new String[]{"2024-06-03", "Dr", "1500.00", "ATM WDL"}));
        accounts.put("234567890123", new Account("607027", 800, new String[]{"2024-05-28", "Cr", "1000.00", "NEFT CREDIT"}));
        aepsBalance.put(3, 2500.0);
        addBank(3, 1, "30112233445", "State Bank of India", "Agra Main", "SBIN0001234", "Ravi Retailer");
    }

    static void register(StubServer server) {
        AepsApi api = new AepsApi(server.store);
        server.user("aeps/get-bank-list", call -> {
            JsonObject json = reply(1, "Bank list");
            JsonObject data = new JsonObject();
            api.banks.forEach(data::addProperty);
            json.add("data", data);
            return json;
        });
        server.user("aeps/transaction", api::transaction);
        server.user("invoice/aeps", call -> {
            Txn txn = server.store.bySlip(call.param("id"));
            if (txn == null || txn.userId != call.user.id || !txn.invoiceType.equals("aeps"))
                return reply(0, "Invoice not found");
            return txn.invoice;
        });
        server.user("aeps/settelment-bank", call -> call.method.equals("POST") ? api.settle(call) : api.settlementBanks(call));
        server.user("aeps/add-settlement-bank", api::addSettlementBank);
        server.user("aeps/kyc-send-otp", api::sendKycOtp);
        server.user("aeps/kyc-resend-otp", api::sendKycOtp);
        server.user("aeps/kyc-validate-otp", call -> {
            if (!server.store.checkOtp("aeps-kyc", call.user.mobile, call.param("otp"))) return reply("2", "Invalid OTP");
            api.kycOtpValidated.add(call.user.id);
            return reply("1", "OTP validated, please capture the fingerprint");
        });
        server.user("aeps/kyc", call -> {
            if (!api.kycOtpValidated.contains(call.user.id)) return reply("2", "Please validate the OTP first");
            if (!fingerprint(call.param("txtPidData"))) return reply("2", "Biometric data is not valid, please capture again");
            api.kycDone.add(call.user.id);
            return reply("1", "eKYC completed successfully");
        });
    }

    /** An RD-service capture that succeeded and carries biometric data. */
    private static boolean fingerprint(String pid) {
        // A capture passes this check when its text holds errCode="0" and a non-empty Data
        // element; it is never matched against the Aadhaar holder's enrolled fingerprint, unlike a
        // real AEPS request, where UIDAI authenticates the biometric before the bank acts.
        return pid.contains("errCode=\"0\"") && pid.matches("(?s).*<Data[^>]*>[^<]+</Data>.*");
    }

    private JsonElement transaction(StubServer.Call call) {
        String type = call.param("transactionType"), iin = call.param("IIN"), aadhaar = call.param("aadhaarNumber");
        String bankName = null;
        for (Map.Entry<String, String> bank : banks.entrySet()) if (bank.getValue().equals(iin)) bankName = bank.getKey();
        String title = Map.of("BE", "Balance Enquiry", "CW", "Cash Withdrawal", "MS", "Mini Statement").get(type);
        double amount = "CW".equals(type) ? call.amount("amount") : 0;
        String off = AdminApi.off("5");
        if (off != null) return reply(0, off);
        if (bankName == null) return reply(0, "Invalid bank");
        if (title == null) return reply(0, "Invalid transaction type");
        if (!aadhaar.matches("\\d{12}") || !call.param("customerNumber").matches("\\d{10}"))
            return reply(0, "Invalid Aadhaar or mobile number");
        if (amount < 0 || amount > 10000 || "CW".equals(type) && amount < 1)
            return reply(0, "Withdrawal amount must be between 1 and 10000");
        if (!fingerprint(call.param("txtPidData"))) return reply(0, "Biometric data is not valid, please capture again");
        Account account = accounts.get(aadhaar);
        JsonObject json = new JsonObject();
        json.addProperty("transactionType", title);
        json.addProperty("transactionAmount", Store.money(amount));
        if (account == null || !account.iin.equals(iin)) {
            // Refused by the bank before any transaction: no slip.
            json.addProperty("status", 2);
            for (String key : new String[]{"bankRefNo", "txnId", "availableBalance"}) json.addProperty(key, "");
            json.addProperty("txnTime", Store.now());
            json.addProperty("statusMessage", "Failed");
            json.addProperty("message", "Aadhaar number is not linked with " + bankName);
            return json;
        }
        boolean ok = account.balance >= amount;
        if (ok && amount > 0) {
            account.balance -= amount;
            account.statement.add(new String[]{Store.now().substring(0, 10), "Dr", Store.money(amount), "AEPS CW " + call.user.shopName});
            aepsBalance.merge(call.user.id, amount, Double::sum);
            store.spend(Store.AEPS_API, amount);
        }
        Txn txn = store.newTxn(call.user, "AEPS", amount);
        txn.providerName = bankName;
        txn.number = aadhaar;
        txn.serviceId = type;
        txn.description = title;
        txn.status = ok ? "SUCCESS" : "FAILED";
        txn.statusId = ok ? 1 : 2;
        // The bank reference number is the ledger id padded to twelve digits after the offset, so
        // txn id 7 gives 410000000007. In a real AEPS flow this reference comes back from the
        // switch.
        txn.rrn = String.format(Locale.ROOT, "%012d", 410000000000L + txn.id);
        txn.invoiceType = "aeps";
        json.addProperty("status", txn.statusId);
        json.addProperty("statusMessage", ok ? "Success" : "Failed");
        json.addProperty("message", ok ? title + " successful" : "Insufficient funds in the account");
        json.addProperty("bankRefNo", txn.rrn);
        json.addProperty("txnId", txn.txnId);
        json.addProperty("txnTime", txn.createdAt);
        json.addProperty("availableBalance", Store.money(account.balance));
        json.addProperty("slipId", txn.slipId);
        JsonArray statement = new JsonArray();
        for (String[] entry : account.statement.subList(Math.max(0, account.statement.size() - 5), account.statement.size())) {
            JsonObject row = new JsonObject();
            String[] keys = {"date", "txnType", "amount", "narration"};
            for (int i = 0; i < 4; i++) row.addProperty(keys[i], entry[i]);
            statement.add(row);
        }
        if ("MS".equals(type) && ok) json.add("miniStatement", statement);
        JsonObject details = new JsonObject();
        String[][] fields = {{"outletName", call.user.shopName}, {"contactNumber", call.user.mobile},
                {"id", String.valueOf(txn.id)}, {"bankName", bankName}, {"aadhaarNumber", "XXXXXXXX" + aadhaar.substring(8)},
                {"status", txn.status}, {"customerMobileNumber", call.param("customerNumber")}, {"txnId", txn.txnId},
                {"bankRef", txn.rrn}, {"serviceProvider", title}, {"txnTime", txn.createdAt},
                {"transactionAmount", Store.money(amount)}, {"availableBalance", Store.money(account.balance)}};
        for (String[] field : fields) details.addProperty(field[0], field[1]);
        details.addProperty("isMiniStatement", json.has("miniStatement"));
        details.add("mini_statement", statement);
        txn.invoice = reply(1, "Invoice");
        txn.invoice.add("details", details);
        return json;
    }

    private void addBank(int userId, int status, String accountNumber, String bankName, String branchName, String ifsc, String name) {
        Bank bank = new Bank();
        bank.id = settlementBanks.size() + 1;
        bank.userId = userId;
        bank.status = status;
        bank.accountNumber = accountNumber;
        bank.bankName = bankName;
        bank.branchName = branchName;
        bank.ifsc = ifsc;
        bank.name = name;
        bank.createdAt = Store.now();
        settlementBanks.add(bank);
    }

    private JsonElement settlementBanks(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (Bank bank : settlementBanks) {
            if (bank.userId != call.user.id) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", bank.id);
            row.addProperty("user_id", bank.userId);
            row.addProperty("status_id", bank.status);
            row.addProperty("account_number", bank.accountNumber);
            row.addProperty("bank_name", bank.bankName);
            row.addProperty("branch_name", bank.branchName);
            row.addProperty("ifsc", bank.ifsc);
            row.addProperty("name", bank.name);
            row.addProperty("created_at", bank.createdAt);
            row.addProperty("updated_at", bank.createdAt);
            row.addProperty("avalilable_balance", Store.money(aepsBalance.getOrDefault(call.user.id, 0.0)));
            data.add(row);
        }
        JsonObject json = reply(1, "Settlement banks");
        json.add("data", data);
        return json;
    }

    /** A new bank waits for approval (status 0) before money can go to it. */
    private JsonElement addSettlementBank(StubServer.Call call) {
        String account = call.param("account_number");
        for (String key : new String[]{"bank_name", "account_number", "ifsc", "name", "branch_name"})
            if (call.param(key).isEmpty()) return reply(2, "All field are required");
        if (!call.param("ifsc").matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")) return reply(2, "Invalid IFSC code");
        if (!account.matches("\\d{9,18}")) return reply(2, "Invalid account number");
        for (Bank bank : settlementBanks)
            if (bank.userId == call.user.id && bank.accountNumber.equals(account)) return reply(2, "This account is already added");
        addBank(call.user.id, 0, account, call.param("bank_name"), call.param("branch_name"),
                call.param("ifsc").toUpperCase(Locale.ROOT), call.param("name"));
        return reply(1, "Bank added, it can be used once it is approved");
    }

    /** Moves money from the agent's AEPS balance to an approved settlement bank. */
    private JsonElement settle(StubServer.Call call) {
        Bank bank = null;
        for (Bank each : settlementBanks)
            if (each.userId == call.user.id && String.valueOf(each.id).equals(call.param("bankId"))) bank = each;
        String mode = Map.of("1", "NEFT", "2", "IMPS").get(call.param("channel"));
        double amount = call.amount("amount"), balance = aepsBalance.getOrDefault(call.user.id, 0.0);
        if (bank == null) return reply(2, "Bank not found");
        if (bank.status != 1) return reply(2, "This bank is not approved yet");
        if (mode == null) return reply(2, "Select a transfer mode");
        if (amount < 100) return reply(2, "Amount can't be less than 100");
        if (amount > balance) return reply(2, "Insufficient AEPS balance");
        aepsBalance.put(call.user.id, balance - amount);
        Txn txn = store.newTxn(call.user, "AEPS", amount);
        txn.providerName = bank.bankName;
        txn.number = bank.accountNumber;
        txn.channel = mode;
        txn.description = "AEPS settlement";
        return reply(1, "Rs " + Store.money(amount) + " settled to " + bank.bankName + " A/c " + bank.accountNumber + " via " + mode);
    }

    private JsonElement sendKycOtp(StubServer.Call call) {
        if (!banks.containsValue(call.param("IIN"))) return reply("2", "Select a valid bank");
        if (kycDone.contains(call.user.id)) return reply("2", "Your eKYC is already completed");
        store.sendOtp("aeps-kyc", call.user.mobile);
        return reply("1", "OTP sent to your registered mobile number");
    }
}
