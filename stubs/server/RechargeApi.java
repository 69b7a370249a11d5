/*
 * Stand-in server (see StubServer): operators and billers by type, electricity states, biller
 * details, bill fetch, recharge and bill payment (each debits the wallet and writes a ledger entry
 * with a slip id), and the recharge and bill invoices read back from the ledger.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RechargeApi {

    /** id, type, name, state (electricity), flags: e = needs ERO no., b = needs biller no., p = operator answers "in process". */
    private static final String[][] PROVIDERS = {
            {"1", "PREPAID", "Airtel", "", ""}, {"2", "PREPAID", "Jio", "", ""}, {"3", "PREPAID", "BSNL", "", "p"},
            {"11", "POSTPAID", "Airtel Postpaid", "", ""}, {"12", "POSTPAID", "Jio Postpaid", "", ""},
            {"21", "DTH", "Tata Play", "", ""}, {"22", "DTH", "Dish TV", "", ""},
            {"31", "DATACARD", "Jio Data Card", "", ""},
            {"41", "BROADBAND", "ACT Fibernet", "", ""}, {"42", "BROADBAND", "BSNL Broadband", "", "p"},
            {"101", "ELECTRICITY", "UPPCL Urban", "UP", ""}, {"102", "ELECTRICITY", "UPPCL Rural", "UP", "e"},
            {"111", "ELECTRICITY", "MSEDCL", "MH", "b"}, {"121", "ELECTRICITY", "BSES Rajdhani", "DL", "p"},
            {"201", "GAS", "Indraprastha Gas", "", ""}, {"202", "GAS", "Mahanagar Gas", "", ""},
            {"211", "WATER", "Delhi Jal Board", "", ""},
            {"232", "INSURANCE", "LIC of India", "", ""}, {"250", "INSURANCE", "Star Health", "", ""},
    };
    private static final String[][] STATES = {{"UP", "UTTAR PRADESH"}, {"MH", "MAHARASHTRA"}, {"DL", "DELHI"}};
    /** Insurers whose payment needs the holder's date of birth. */
    private static final List<String> DOB_PROVIDERS = Arrays.asList("232", "233", "234", "235", "239", "240", "241", "245", "246", "247", "248", "249");

    private RechargeApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // provider id + ":" + consumer number -> the open bill: customer, due amount, bill no.
        Map<String, String[]> bills = new HashMap<>();
        bills.put("101:1000012345", new String[]{"Ramesh Kumar", "1250.50", "UPB7781"});
        bills.put("102:2000054321", new String[]{"Sita Devi", "640", "UPR1190"});
        bills.put("121:3000077777", new String[]{"Anil Sharma", "980", "BSR5520"});
        bills.put("201:GAS1001", new String[]{"Priya Verma", "720", "IGL3301"});
        bills.put("211:WTR2002", new String[]{"Mohan Lal", "310", "DJB4410"});
        bills.put("232:LIC77001", new String[]{"Kavita Singh", "2500", "LIC9001"});

        String[][] byType = {{"get-prepaid-provider", "PREPAID"}, {"get-postpaid-provider", "POSTPAID"},
                {"get-dth-provider", "DTH"}, {"get-datacard-provider", "DATACARD"}, {"get-broadband-provider", "BROADBAND"}};
        for (String[] route : byType) server.user(route[0], call -> providers(route[1], ""));
        server.user("get-provider-list", call -> providers(call.param("providerType"), ""));
        server.user("get-electricity-provider", call -> providers("ELECTRICITY", call.param("state_id")));
        server.user("get-electricity-state", call -> {
            JsonObject json = StubServer.reply("1", "");
            JsonObject states = new JsonObject();
            for (String[] state : STATES) states.addProperty(state[0], state[1]);
            json.add("state", states);
            json.add("provider", new JsonObject());
            return json;
        });
        server.user("get-extra-param", call -> {
            String[] provider = provider(call.param("provider"), "ELECTRICITY");
            if (provider == null) return StubServer.reply("2", "Unknown biller");
            JsonObject json = StubServer.reply("1", "");
            json.addProperty("minLength", 10);
            json.addProperty("eRoNumber", provider[4].contains("e"));
            json.addProperty("billerNumber", provider[4].contains("b"));
            return json;
        });
        server.user("fetch-bill-amount", call -> {
            String[] provider = provider(call.param("provider"), null);
            String[] bill = bills.get(call.param("provider") + ":" + call.param("ca_number"));
            if (provider == null || bill == null) return StubServer.reply("2", "No bill found for this consumer number");
            if (provider[4].matches("[eb]") && call.param("eRoNumber").isEmpty())
                return StubServer.reply("2", "ERO/Biller number required");
            if (Double.parseDouble(bill[1]) <= 0) return StubServer.reply("2", "No bill is due");
            JsonObject details = new JsonObject();
            details.addProperty("dueAmount", bill[1]);
            details.addProperty("customerName", bill[0]);
            details.addProperty("dueDate", "2024-07-15");
            details.addProperty("billDate", "2024-06-30");
            details.addProperty("billNumber", bill[2]);
            JsonObject json = StubServer.reply("1", "");
            json.add("message", details);
            return json;
        });
        server.user("make-recharge", call -> pay(store, call, false, null));
        server.user("pay-electricity-bill", call -> pay(store, call, true, bills));
        server.user("invoice/recharge", call -> invoice(store, call, "recharge"));
        server.user("invoice/billpayment", call -> invoice(store, call, "billpayment"));
    }

    private static String[] provider(String id, String type) {
        for (String[] provider : PROVIDERS)
            if (provider[0].equals(id) && (type == null || provider[1].equals(type))) return provider;
        return null;
    }

    private static JsonObject providers(String type, String state) {
        JsonObject list = new JsonObject();
        for (String[] provider : PROVIDERS)
            if (provider[1].equals(type) && provider[3].equals(state)) list.addProperty(provider[0], provider[2]);
        if (list.size() == 0) return StubServer.reply("2", "No operator found");
        JsonObject json = StubServer.reply(1, "");
        json.add("provider", list);
        return json;
    }

    /** A recharge (bill false) or a bill payment: debits the wallet and records the slip. */
    private static JsonElement pay(Store store, StubServer.Call call, boolean bill, Map<String, String[]> bills) {
        User user = call.user;
        String[] provider = provider(call.param("provider"), null);
        String number = call.param("number");
        double amount = call.amount("amount");
        if (provider == null || bill != provider[1].matches("ELECTRICITY|GAS|WATER|INSURANCE"))
            return StubServer.reply(2, "Invalid operator");
        String off = AdminApi.off(bill ? "3" : provider[1].endsWith("PAID") ? "1" : "2");
        if (off != null) return StubServer.reply(2, off);
        if (number.isEmpty() || amount <= 0) return StubServer.reply(2, "Invalid number or amount");
        if (bill && provider[1].equals("INSURANCE") && (call.param("email").isEmpty()
                || DOB_PROVIDERS.contains(provider[0]) && call.param("dob").isEmpty()))
            return StubServer.reply(2, "E-mail and date of birth of the policy holder are required");
        if (user.balance < amount) return StubServer.reply(2, "Insufficient wallet balance");

        boolean pending = provider[4].contains("p");
        user.balance -= amount;
        store.spend(Store.RECHARGE_API, amount);
        Txn txn = store.newTxn(user, bill ? "BILL" : "RECHARGE", amount);
        txn.providerName = provider[2];
        txn.number = number;
        txn.billerName = call.param("billerName");
        txn.rrn = (bill ? "BBPS" : "OPR") + (700000 + txn.id);
        txn.status = pending ? "PENDING" : "SUCCESS";
        txn.statusId = pending ? 3 : 1;
        txn.invoiceType = bill ? "billpayment" : "recharge";
        JsonObject details = new JsonObject();
        details.addProperty("outletName", user.shopName);
        details.addProperty("contactNumber", user.mobile);
        details.addProperty("status", txn.status);
        details.addProperty("amount", Store.money(amount));
        details.addProperty("serviceProvider", provider[2]);
        details.addProperty("txnId", txn.txnId);
        details.addProperty("bbpsTxnId", txn.rrn);
        details.addProperty("txnTime", txn.createdAt);
        if (bill) {
            details.addProperty("billerName", txn.billerName);
            details.addProperty("consumerNumber", number);
            details.addProperty("paymentMode", "Cash");
            details.addProperty("paymentChannel", "AGT");
            details.addProperty("customerMobileNumber", "");
            String[] open = bills.get(provider[0] + ":" + number);
            if (open != null) open[1] = Store.money(Math.max(0, Double.parseDouble(open[1]) - amount));
        } else {
            details.addProperty("number", number);
            details.addProperty("id", String.valueOf(txn.id));
        }
        txn.invoice.addProperty("status", 1);
        txn.invoice.add("details", details);

        JsonObject json = StubServer.reply(pending ? (bill ? 24 : 3) : 1, (bill ? "Bill payment " : "Recharge ")
                + (pending ? "is in process" : "successful"));
        json.addProperty("slipId", txn.slipId);
        json.addProperty("payid", txn.txnId);
        json.addProperty("operator_ref", txn.rrn);
        return json;
    }

    private static JsonObject invoice(Store store, StubServer.Call call, String type) {
        Txn txn = store.bySlip(call.param("id"));
        if (txn == null || txn.userId != call.user.id || !txn.invoiceType.equals(type))
            return StubServer.reply(2, "Invoice not found");
        return txn.invoice;
    }
}
