/*
 * Stand-in server (see StubServer): the reports, read from the ledger the other jobs
 * write. ledger-report lists the user's own transactions (LEDGER_REPORT) or those of the user's
 * network (NETWORK_LEDGER_REPORT), wallet-load-report the user's fund (load-cash) requests, which
 * Agent Request View shows the parent; both apply the search filters and page by the "page" token.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class ReportApi {
    static final int PAGE_SIZE = 10;
    /** The search dialog's productOf codes and the ledger products each matches. */
    static final Map<String, String> PRODUCTS = Map.of("1", "RECHARGE", "2", "VERIFY", "4", "DMT1",
            "5", "DMT[23]", "10", "AEPS", "15", "BILL");

    private ReportApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.user("ledger-report", call -> {
            boolean own = call.param("requestType").equals("LEDGER_REPORT");
            String of = call.param("requestOf");
            List<Txn> rows = new ArrayList<>();
            for (Txn txn : store.ledger)
                if ((own ? txn.userId == call.user.id : inNetwork(store, call.user, txn.userId))
                        && (of.isEmpty() || txn.product.startsWith(of)) && matches(store, call, txn)) rows.add(0, txn);
            return page(call, rows, txn -> ledgerRow(store, txn));
        });
        server.user("wallet-load-report", call -> {
            List<Txn> rows = new ArrayList<>();
            for (Txn txn : store.ledger)
                if (txn.userId == call.user.id && txn.product.equals("LOAD_CASH") && matches(store, call, txn))
                    rows.add(0, txn);
            return page(call, rows, txn -> {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(txn.id));
                row.addProperty("created_at", txn.createdAt);
                row.addProperty("payment_method", txn.providerName);
                row.addProperty("bank_name", txn.billerName);
                row.addProperty("ref_id", txn.rrn);
                row.addProperty("amount", Store.money(txn.amount));
                row.addProperty("request_type", txn.serviceId);
                row.addProperty("status", txn.status);
                row.addProperty("remark", txn.remark);
                return row;
            });
        });
    }

    /** Admins see everybody; others themselves and the users below them. */
    static boolean inNetwork(Store store, User user, int userId) {
        if (user.roleId == 1) return true;
        for (User u = store.users.get(userId); u != null; u = store.users.get(u.parentId))
            if (u.id == user.id) return true;
        return false;
    }

    /** The search: a date range with product and status, or one field by SEARCH_TYPE. */
    static boolean matches(Store store, StubServer.Call call, Txn txn) {
        String type = call.param("SEARCH_TYPE"), input = call.param("SEARCH_INPUT").trim();
        if (!call.param("start_date").isEmpty()) {
            String day = txn.createdAt.substring(0, 10), product = PRODUCTS.get(call.param("productOf"));
            return day.compareTo(call.param("start_date")) >= 0 && day.compareTo(call.param("end_date")) <= 0
                    && (product == null || txn.product.matches(product))
                    && (call.param("statusOf").matches("0?") || call.param("statusOf").equals(String.valueOf(txn.statusId)));
        }
        switch (type) {
            case "RECORD_ID": return input.equals(String.valueOf(txn.id));
            case "TXN_ID": return input.equalsIgnoreCase(txn.txnId) || input.equalsIgnoreCase(txn.rrn);
            case "ACCOUNT_NO": return input.equals(txn.number);
            case "MOB_NO": return input.equals(txn.number) || input.equals(store.users.get(txn.userId).mobile);
            default: return type.isEmpty();
        }
    }

    /** One page of rows; "page" names the next one, and an empty page (count 0) ends the list. */
    static JsonObject page(StubServer.Call call, List<Txn> rows, Function<Txn, JsonObject> toJson) {
        int page = Math.max(1, (int) call.amount("page"));
        JsonArray reports = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++)
            reports.add(toJson.apply(rows.get(i)));
        JsonObject reply = StubServer.reply("1", reports.size() + " records");
        reply.addProperty("count", reports.size());
        reply.addProperty("page", "page=" + (page + 1));
        reply.add("reports", reports);
        return reply;
    }

    static JsonObject ledgerRow(Store store, Txn txn) {
        JsonObject row = new JsonObject();
        row.addProperty("id", txn.id);
        row.addProperty("userName", store.users.get(txn.userId).name);
        row.addProperty("product", txn.product);
        row.addProperty("txnId", txn.txnId);
        row.addProperty("providerName", txn.providerName);
        row.addProperty("number", txn.number);
        row.addProperty("amount", txn.amount);
        row.addProperty("sarCharge", txn.charge);
        row.addProperty("commission", txn.commission);
        row.addProperty("remainingBalance", Store.money(txn.balanceAfter));
        row.addProperty("status", txn.status);
        row.addProperty("created_at", txn.createdAt);
        row.addProperty("serviceId", txn.serviceId);
        row.addProperty("rRNo", txn.rrn);
        row.addProperty("statusId", txn.statusId);
        row.addProperty("apiId", txn.apiId);
        row.addProperty("billerName", txn.billerName);
        row.addProperty("remark", txn.remark);
        row.addProperty("channel", txn.channel);
        row.addProperty("description", txn.description);
        row.addProperty("tds", txn.tds);
        row.addProperty("isInvoice", !txn.invoiceType.isEmpty());
        row.addProperty("invoiceType", txn.invoiceType);
        row.addProperty("slipId", txn.slipId);
        return row;
    }
}
