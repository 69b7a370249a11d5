/*
 * Stand-in server (see StubServer): the payment screens. A fund request is a LOAD_CASH
 * ledger entry of the requester: status Pending (statusId 3), providerName the payment method,
 * billerName the bank, rrn the bank reference, serviceId the wallet, remark the requester's; the
 * requester's parent sees it in Agent Request View and approves it (Success, 1: the money moves
 * from the parent to the requester) or rejects it (Failure, 2), with a remark, a payment mode and
 * a bank charge (channel). Money moves between two users as a pair of FUND
 * entries, Debit for the payer and Credit for the payee (providerName and number: the other party,
 * rrn: the reference), which the payment report lists.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PaymentApi {
    static final JsonObject METHODS = map("1", "IMPS", "2", "NEFT", "3", "Cash Deposit");
    static final JsonObject BANKS = map("11", "State Bank of India", "12", "HDFC Bank");
    static final JsonObject REMARKS = map("1", "Payment received", "2", "Payment not received");
    static final JsonObject STATUSES = map("1", "Approve", "2", "Reject", "3", "Pending");
    static final JsonObject MODES = map("1", "Cash", "2", "Bank transfer");
    static final JsonObject CHARGES = map("0", "No charge", "1", "Bank charge");
    static final int PAGE_SIZE = 10;

    private PaymentApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.user("get-paymentmethodbanklist", call -> {
            JsonObject json = StubServer.reply("1", "");
            json.add("pmethods", METHODS);
            JsonArray banks = new JsonArray();
            for (String id : BANKS.keySet()) banks.add(map("netbank_id", id, "bank_name", BANKS.get(id).getAsString()));
            json.add("netbankings_pay", banks);
            return json;
        });
        server.user("request-fund-payment", call -> {
            double amount = call.amount("amount");
            if (amount <= 0) return StubServer.reply("2", "Enter a valid amount");
            if (!METHODS.has(call.param("pmethod")) || !BANKS.has(call.param("payba")))
                return StubServer.reply("2", "Choose a request type and a bank");
            Txn txn = store.newTxn(call.user, "LOAD_CASH", amount);
            txn.status = "Pending";
            txn.statusId = 3;
            txn.providerName = METHODS.get(call.param("pmethod")).getAsString();
            txn.billerName = BANKS.get(call.param("payba")).getAsString();
            txn.rrn = call.param("bankref");
            txn.serviceId = call.param("wallet");
            txn.remark = call.param("remark");
            txn.description = "Fund request";
            return StubServer.reply("1", "Fund request of " + Store.money(amount) + " sent");
        });
        server.user("agent-request-view", call -> {
            JsonArray rows = new JsonArray();
            for (int i = store.ledger.size() - 1; i >= 0; i--) {
                Txn txn = store.ledger.get(i);
                if (isRequestTo(store, txn, call.user)) rows.add(requestRow(store, txn));
            }
            return list("result", rows);
        });
        server.user("get-loadcash-record", call -> {
            Txn txn = request(store, call);
            JsonArray rows = new JsonArray();
            if (txn != null) {
                JsonObject row = requestRow(store, txn);
                row.add("remarkId", REMARKS);
                row.add("statusId", STATUSES);
                row.add("paymentMode", MODES);
                row.add("bankCharge", CHARGES);
                rows.add(row);
            }
            return list("result", rows);
        });
        server.user("agent-request-approve", call -> {
            Txn txn = request(store, call);
            if (txn == null || txn.statusId != 3) return StubServer.reply(2, "This request is not pending");
            String status = call.param("statusId");
            if (!status.equals("1") && !status.equals("2")) return StubServer.reply(2, "Choose approve or reject");
            txn.remark = REMARKS.has(call.param("remark")) ? REMARKS.get(call.param("remark")).getAsString() : "";
            // The channel keeps the payment mode and bank charge chosen with the decision.
            txn.channel = MODES.has(call.param("paymentMode")) && CHARGES.has(call.param("bankCharge"))
                    ? MODES.get(call.param("paymentMode")).getAsString() + ", " + CHARGES.get(call.param("bankCharge")).getAsString() : "";
            if (status.equals("2")) {
                txn.status = "Failure";
                txn.statusId = 2;
                return StubServer.reply(27, "Request rejected");
            }
            User agent = store.users.get(txn.userId);
            String refused = move(store, call.user, agent, txn.amount, txn.remark, txn.rrn);
            if (refused != null) return StubServer.reply(2, refused);
            txn.status = "Success";
            txn.statusId = 1;
            return StubServer.reply(1, Store.money(txn.amount) + " credited to " + agent.name);
        });
        server.user("distfundlist", call -> members(store, call, 4));
        server.user("retailer-fund-transfer", call -> members(store, call, 5));
        server.user("fund-transafer", call -> {
            User member = member(store, call);
            String refused = member == null ? "Member not found"
                    : move(store, call.user, member, call.amount("amount"), call.param("remark"), "");
            return refused != null ? StubServer.reply("2", refused)
                    : StubServer.reply("1", Store.money(call.amount("amount")) + " transferred to " + member.name);
        });
        server.user("fund-return", call -> {
            User member = member(store, call);
            String refused = member == null ? "Member not found"
                    : move(store, member, call.user, call.amount("amount"), call.param("remark"), "");
            return refused != null ? StubServer.reply("2", refused)
                    : StubServer.reply("1", Store.money(call.amount("amount")) + " returned from " + member.name);
        });
        server.user("payment-report", call -> {
            String search = call.param("searchInput").toLowerCase(Locale.ROOT);
            List<Txn> found = new ArrayList<>();
            for (int i = store.ledger.size() - 1; i >= 0; i--) {
                Txn txn = store.ledger.get(i);
                if (txn.userId == call.user.id && txn.product.equals("FUND")
                        && (txn.txnId + " " + txn.rrn + " " + txn.providerName + " " + txn.number).toLowerCase(Locale.ROOT).contains(search))
                    found.add(txn);
            }
            int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
            JsonArray rows = new JsonArray();
            for (Txn txn : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)))
                rows.add(map("date", txn.createdAt, "wallet", "Main Wallet", "orderId", txn.txnId, "creditAmount", Store.money(txn.amount),
                        "status", txn.status, "transferToFrom", txn.providerName, "refId", txn.rrn, "remark", txn.remark));
            JsonObject json = list("reports", rows);
            json.addProperty("page", "page=" + (page + 1));
            return json;
        });
        server.user("purchase-balance", call -> {
            JsonObject json = StubServer.reply("1", "");
            json.addProperty("balance", Store.money(call.user.balance));
            return json;
        });
    }

    static JsonObject map(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }

    static JsonObject list(String name, JsonArray rows) {
        JsonObject json = StubServer.reply("1", "");
        json.addProperty("count", rows.size());
        json.add(name, rows);
        return json;
    }

    static boolean isRequestTo(Store store, Txn txn, User parent) {
        return txn.product.equals("LOAD_CASH") && store.users.get(txn.userId).parentId == parent.id;
    }

    /** The fund request loadCashId, when it was made to the caller. */
    static Txn request(Store store, StubServer.Call call) {
        for (Txn txn : store.ledger)
            if (String.valueOf(txn.id).equals(call.param("loadCashId")) && isRequestTo(store, txn, call.user)) return txn;
        return null;
    }

    static JsonObject requestRow(Store store, Txn txn) {
        User agent = store.users.get(txn.userId);
        JsonObject row = map("id", String.valueOf(txn.id), "name", agent.name, "mobile", agent.mobile, "paymentType", txn.providerName,
                "bankRef", txn.rrn, "amount", Store.money(txn.amount), "status", txn.status);
        row.addProperty("statusId", txn.statusId);
        return row;
    }

    /** Users of the role under the caller (any, for the admin), narrowed by searchType/searchInput and paged when a page is asked. */
    static JsonObject members(Store store, StubServer.Call call, int role) {
        String type = call.param("searchType"), input = call.param("searchInput").toLowerCase(Locale.ROOT);
        List<User> found = new ArrayList<>();
        for (User user : store.users.values()) {
            String field = type.equals("NAME") ? user.name.toLowerCase(Locale.ROOT) : type.equals("MOBILE") ? user.mobile : String.valueOf(user.id);
            if (user.roleId == role && (call.user.roleId == 1 || user.parentId == call.user.id)
                    && (type.equals("USER_ID") ? input.isEmpty() || field.equals(input) : field.contains(input)))
                found.add(user);
        }
        if (!call.param("page").isEmpty()) {
            int page = Integer.parseInt(call.param("page"));
            found = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
        }
        JsonArray rows = new JsonArray();
        for (User user : found)
            rows.add(map("id", String.valueOf(user.id), "name", user.name, "mobile", user.mobile, "balance", Store.money(user.balance)));
        return list("result", rows);
    }

    /** The member member_id, when the caller may move its funds. */
    static User member(Store store, StubServer.Call call) {
        User member = store.users.get((int) call.amount("member_id"));
        return member != null && member != call.user && member.roleId != 1
                && (call.user.roleId == 1 || member.parentId == call.user.id) ? member : null;
    }

    /** Moves money between two wallets as a Debit and a Credit entry; null, or why it can't. */
    static String move(Store store, User from, User to, double amount, String remark, String reference) {
        if (amount <= 0) return "Enter a valid amount";
        if (from.balance < amount) return from.name + " has insufficient balance";
        from.balance -= amount;
        to.balance += amount;
        Txn debit = entry(store, from, to, amount, "Debit", remark);
        Txn credit = entry(store, to, from, amount, "Credit", remark);
        debit.rrn = reference.isEmpty() ? credit.txnId : reference;
        credit.rrn = reference.isEmpty() ? debit.txnId : reference;
        return null;
    }

    static Txn entry(Store store, User user, User other, double amount, String status, String remark) {
        Txn txn = store.newTxn(user, "FUND", amount);
        txn.status = status;
        txn.providerName = other.name;
        txn.number = other.mobile;
        txn.remark = remark;
        txn.description = "Fund " + status.toLowerCase(Locale.ROOT);
        return txn;
    }
}
