/*
 * Stand-in server (see StubServer): the account and admin routes. Password and transaction-PIN
 * changes, the commission rates of each role, the balance left with each outside API provider (kept in
 * the Store), the services an admin turns on and off (the transaction routes refuse a switched-off
 * one), the news text (kept in HomeApi.news, which the home screens
 * read) and the members of a user's network with their active flag.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public final class AdminApi {
    /** Members on one page of a paged member list. */
    public static int pageSize = 10;
    /** The services an admin manages: id, name, category, status_id ("1" active), message. */
    public static JsonArray services;

    private static final String[][] SERVICES = {
            {"1", "Mobile Recharge", "Recharge", "Prepaid and postpaid recharge"},
            {"2", "DTH Recharge", "Recharge", "DTH, data card and broadband"},
            {"3", "Bill Payment", "BBPS", "Electricity, water, gas and insurance"},
            {"4", "Money Transfer", "DMT", "Transfers to bank accounts"},
            {"5", "AEPS", "Banking", "Aadhaar cash withdrawal and balance"},
            {"6", "Micro ATM", "Banking", "Card cash withdrawal"}};
    /** Service, slab and commission, for admins (role 1), distributors (4) and retailers (5). */
    private static final String[][] ADMIN_RATES = {{"Mobile Recharge", "10 - 5000", "0.50 %"},
            {"DTH Recharge", "100 - 10000", "0.60 %"}, {"Bill Payment", "1 - 50000", "0.25 Rs"},
            {"AEPS", "100 - 10000", "0.05 %"}};
    private static final String[][] DISTRIBUTOR_RATES = {{"Mobile Recharge", "10 - 5000", "0.30 %"},
            {"DTH Recharge", "100 - 10000", "0.40 %"}, {"Bill Payment", "1 - 50000", "0.50 Rs"},
            {"AEPS", "100 - 10000", "0.05 %"}};
    private static final String[][] RETAILER_RATES = {{"Mobile Recharge", "10 - 5000", "2.50 %"},
            {"DTH Recharge", "100 - 10000", "3.00 %"}, {"Bill Payment", "1 - 50000", "2.00 Rs"},
            {"AEPS", "100 - 10000", "0.25 %"}};

    private AdminApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        pageSize = 10;
        services = new JsonArray();
        for (String[] service : SERVICES) {
            JsonObject json = new JsonObject();
            json.addProperty("id", service[0]);
            json.addProperty("name", service[1]);
            json.addProperty("category", service[2]);
            json.addProperty("status_id", "1");
            json.addProperty("message", service[3]);
            services.add(json);
        }

        server.user("change-password", call -> {
            String password = call.param("password");
            if (!call.user.password.equals(call.param("old_password"))) return StubServer.reply("2", "Old password is incorrect");
            if (password.length() < 6) return StubServer.reply("2", "Password must have at least 6 characters");
            if (!password.equals(call.param("password_confirmation"))) return StubServer.reply("2", "Passwords do not match");
            call.user.password = password;
            return StubServer.reply("1", "Password changed successfully");
        });
        server.user("get-generated-pin", call -> pin(call.user, ""));
        server.user("generate-new-pin", call -> {
            String pin;
            do pin = String.format(Locale.ROOT, "%04d", ThreadLocalRandom.current().nextInt(10000));
            while (pin.equals(call.user.txnPin));
            call.user.txnPin = pin;
            return pin(call.user, "New PIN generated");
        });
        server.user("view-admin-commission", call -> rates(ADMIN_RATES));
        server.user("view-distributor-commission", call -> rates(DISTRIBUTOR_RATES));
        server.user("view-retailer-commission", call -> rates(RETAILER_RATES));
        server.user("api-balance", call -> {
            if (call.user.roleId != 1) return notAdmin();
            JsonArray balances = new JsonArray();
            store.apiBalances.forEach((name, balance) -> {
                JsonObject api = new JsonObject();
                api.addProperty("name", name);
                api.addProperty("balance", Store.money(balance));
                balances.add(api);
            });
            JsonObject json = StubServer.reply("1", "");
            json.add("balances", balances);
            return json;
        });
        server.user("get-active-services", call -> {
            if (call.user.roleId != 1) return notAdmin();
            JsonObject json = StubServer.reply("1", "");
            json.add("list", services.deepCopy());
            return json;
        });
        server.user("make-active-inactive-services", call -> {
            if (call.user.roleId != 1) return notAdmin();
            JsonObject service = service(call.param("service_id"));
            if (service == null) return StubServer.reply("2", "No such service");
            boolean active = call.param("status").equals("1");
            service.addProperty("status_id", active ? "1" : "0");
            JsonObject json = StubServer.reply("1", service.get("name").getAsString() + (active ? " is active" : " is inactive"));
            json.addProperty("status_id", active ? "1" : "0");
            return json;
        });
        server.user("update-news", call -> {
            if (call.user.roleId != 1) return notAdmin();
            if (call.param("news").trim().isEmpty()) return StubServer.reply("2", "News can't be empty");
            HomeApi.news = call.param("news").trim();
            return StubServer.reply("1", "News updated");
        });
        server.user("get-members", call -> {
            String type = call.param("type"), by = call.param("search_type");
            String input = call.param("search_input").trim().toLowerCase(Locale.ROOT);
            JsonArray members = new JsonArray();
            for (User user : store.users.values()) {
                if (!isMember(call.user, user) || type.equals("DISTRIBUTORS") && user.roleId != 4
                        || type.equals("RETAILERS") && user.roleId != 5
                        || by.equals("NAME") && !user.name.toLowerCase(Locale.ROOT).contains(input)
                        || by.equals("MOBILE") && !user.mobile.contains(input)
                        || by.equals("ID") && !String.valueOf(user.id).equals(input)) continue;
                JsonObject json = new JsonObject();
                json.addProperty("id", user.id);
                json.addProperty("name", user.name);
                json.addProperty("mobile", user.mobile);
                json.addProperty("role", user.roleId == 4 ? "Distributor" : user.roleId == 5 ? "Retailer" : "Admin");
                json.addProperty("balance", Store.money(user.balance));
                json.addProperty("active", user.active);
                members.add(json);
            }
            JsonObject json = StubServer.reply("1", members.size() + " members");
            json.addProperty("total_pages", (members.size() + pageSize - 1) / pageSize);
            if (!call.param("page").isEmpty()) {
                int from = (Integer.parseInt(call.param("page")) - 1) * pageSize;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + pageSize, members.size()); i++) page.add(members.get(i));
                members = page;
            }
            json.add("members", members);
            return json;
        });
        server.user("user-active-deactive", call -> {
            User member = null;
            try {
                member = store.users.get(Integer.parseInt(call.param("member_id")));
            } catch (NumberFormatException e) {
                // no such member
            }
            if (member == null || !isMember(call.user, member)) return StubServer.reply("2", "No such member");
            member.active = call.param("status").equals("1");
            JsonObject json = StubServer.reply("1", member.name + (member.active ? " activated" : " deactivated"));
            json.addProperty("active", member.active);
            return json;
        });
    }

    /** Why a transaction of the service (SERVICES' id) is refused while an admin has it switched off; null while it is on. */
    static String off(String serviceId) {
        JsonObject service = service(serviceId);
        return service == null || service.get("status_id").getAsString().equals("1") ? null
                : service.get("name").getAsString() + " service is currently unavailable";
    }

    /** The managed service with the id, or null. */
    private static JsonObject service(String id) {
        for (JsonElement element : services)
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        return null;
    }

    /** Admins manage every other user; anybody else the users they brought in. */
    private static boolean isMember(User manager, User user) {
        return user != manager && (manager.roleId == 1 || user.parentId == manager.id);
    }

    private static JsonObject notAdmin() {
        return StubServer.reply("2", "Only an admin can do this");
    }

    private static JsonObject pin(User user, String message) {
        JsonObject json = StubServer.reply("1", message);
        json.addProperty("pin", user.txnPin);
        return json;
    }

    private static JsonObject rates(String[][] rates) {
        JsonArray rows = new JsonArray();
        for (String[] rate : rates) {
            JsonObject row = new JsonObject();
            row.addProperty("service", rate[0]);
            row.addProperty("slab", rate[1]);
            row.addProperty("commission", rate[2]);
            rows.add(row);
        }
        JsonObject json = StubServer.reply("1", "");
        json.add("commission", rows);
        return json;
    }
}
