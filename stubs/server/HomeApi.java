/*
 * Stand-in server (see StubServer): the main screen's routes, the news line (which AdminApi's
 * update-news sets through {@link #news}) and the admin's dashboard figures read off the store.
 */
package stubs.server;

import com.google.gson.JsonObject;

public final class HomeApi {
    /** The news every user's home screen shows; each server starts with the welcome line. */
    public static String news;

    private HomeApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        news = "Welcome! Recharge, bill payment, money transfer and AEPS are available.";
        server.user("get-news", call -> {
            JsonObject json = StubServer.reply("1", "");
            json.addProperty("news", news);
            return json;
        });
        server.user("admin-dashboard", call -> {
            if (call.user.roleId != 1) return StubServer.reply("2", "Only the admin has a dashboard");
            int distributors = 0, retailers = 0;
            double balances = 0, volume = 0;
            for (User user : store.users.values()) {
                if (user.roleId == 4) distributors++;
                if (user.roleId == 5) retailers++;
                if (user.roleId != 1) balances += user.balance;
            }
            for (Txn txn : store.ledger) if (txn.statusId == 1) volume += txn.amount;
            JsonObject figures = new JsonObject();
            figures.addProperty("Distributors", distributors);
            figures.addProperty("Retailers", retailers);
            figures.addProperty("Members' Balance", Store.money(balances));
            figures.addProperty("Admin Balance", Store.money(call.user.balance));
            figures.addProperty("Transactions", store.ledger.size());
            figures.addProperty("Transaction Volume", Store.money(volume));
            JsonObject json = StubServer.reply("1", "");
            json.add("dashboard", figures);
            return json;
        });
    }
}
