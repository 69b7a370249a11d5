/*
 * Stand-in server (see StubServer): the micro-ATM. matm/store gives the
 * agent its merchant details for the card SDK and records the transaction as pending in the
 * ledger (product MATM); matm/fetch-data is the M-ATM report read back from those entries.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class MatmApi {
    /** The most a withdrawal or deposit may move in one M-ATM transaction. */
    static final double LIMIT = 10000;

    private MatmApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        Map<Integer, JsonObject> merchants = new HashMap<>();
        server.user("matm/store", call -> {
            double amount = call.amount("amount");
            String off = AdminApi.off("6");
            if (off != null) return StubServer.reply(0, off);
            if (amount > LIMIT) return StubServer.reply(0, "Maximum amount per M-ATM transaction is " + Store.money(LIMIT));
            JsonObject merchant = merchants.computeIfAbsent(call.user.id, id -> {
                JsonObject details = new JsonObject();
                details.addProperty("merchantId", "ZM" + (1000 + id));
                details.addProperty("merchantPin", store.newToken().substring(0, 8));
                details.addProperty("merchantPassword", store.newToken().substring(0, 10));
                details.addProperty("superMerchantId", "1200");
                details.addProperty("superMerchantPassword", store.newToken().substring(0, 10));
                return details;
            });
            Txn txn = store.newTxn(call.user, "MATM", amount);
            txn.providerName = call.param("txnType");
            txn.number = call.param("customerMobile");
            txn.remark = call.param("remark");
            txn.status = "PENDING";
            txn.statusId = 3;
            JsonObject data = merchant.deepCopy();
            data.addProperty("matmId", String.valueOf(txn.id));
            data.addProperty("txnId", txn.txnId);
            JsonObject reply = StubServer.reply(1, "Transaction initiated");
            reply.add("data", data);
            return reply;
        });
        server.user("matm/fetch-data", call -> {
            JsonArray rows = new JsonArray();
            JsonObject merchant = merchants.getOrDefault(call.user.id, new JsonObject());
            for (int i = store.ledger.size() - 1; i >= 0; i--) {
                Txn txn = store.ledger.get(i);
                if (txn.userId != call.user.id || !txn.product.equals("MATM")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(txn.id));
                row.addProperty("userId", String.valueOf(txn.userId));
                row.addProperty("txnId", txn.txnId);
                row.addProperty("amount", Store.money(txn.amount));
                row.addProperty("customerMobile", txn.number);
                row.addProperty("transactionType", txn.providerName);
                row.addProperty("remark", txn.remark);
                row.addProperty("status", txn.status);
                row.addProperty("txnStatus", txn.status);
                row.addProperty("statusId", txn.statusId);
                row.addProperty("bankRRN", txn.rrn);
                for (String key : new String[]{"merchantId", "superMerchantId", "superMerchantPassword"})
                    row.addProperty(key, merchant.get(key).getAsString());
                // The card's side (bank, card, balance) is the SDK's: this server never hears it.
                for (String key : new String[]{"balanceAmount", "bankName", "cardNumber", "fingPayTxnId", "message", "stan"})
                    row.addProperty(key, "");
                row.addProperty("txnTime", txn.createdAt);
                row.addProperty("createdAt", txn.createdAt);
                rows.add(row);
            }
            JsonObject reply = StubServer.reply(1, "M-ATM report");
            reply.add("data", rows);
            return reply;
        });
    }
}
