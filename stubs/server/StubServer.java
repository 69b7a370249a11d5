/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's API from real state (stubs.server.Store). Each area of the API registers its
 * routes from its own class (AuthApi, HomeApi, ...). Start it by hand (port 8085, or the one given) with
 *   mvn -q compile exec:java -Dexec.mainClass=stubs.server.StubServer [-Dexec.args=PORT]
 * and -Dstub.latest_version=X.Y for the newest published app version (default 1.0).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StubServer {

    /** Answers one route. A user route is only reached with a valid user id and token. */
    public interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    /** One request: its method, its query and form parameters merged, and the signed-in user. */
    public static class Call {
        public final String method;
        public final Map<String, String> params;
        public User user;

        Call(String method, Map<String, String> params) {
            this.method = method;
            this.params = params;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public double amount(String name) {
            try {
                return Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Logger LOG = Logger.getLogger("stub-server");

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> openRoutes = new HashMap<>();
    private final Map<String, Handler> userRoutes = new HashMap<>();

    public StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AuthApi.register(this);
        HomeApi.register(this);
        ReportApi.register(this);
        PaymentApi.register(this);
        AdminApi.register(this);
        RechargeApi.register(this);
        DmtApi.register(this);
        AepsApi.register(this);
        MatmApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        StubServer server = new StubServer(port, Store.load());
        server.start();
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** A route anybody may call (login, OTPs, version). */
    public void open(String path, Handler handler) {
        openRoutes.put(path, handler);
    }

    /** A route for a signed-in user: userId and token must match. */
    public void user(String path, Handler handler) {
        userRoutes.put(path, handler);
    }

    public static JsonObject reply(Object status, String message) {
        JsonObject json = new JsonObject();
        if (status instanceof Number) json.addProperty("status", (Number) status);
        else json.addProperty("status", String.valueOf(status));
        json.addProperty("message", message);
        return json;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Call call = new Call(exchange.getRequestMethod(), params);
        JsonElement body;
        int code = 200;
        try {
            synchronized (store) {
                Handler handler = openRoutes.get(path);
                if (handler == null && (handler = userRoutes.get(path)) != null) {
                    body = authenticate(call);
                    if (body == null) body = handler.handle(call);
                } else if (handler != null) {
                    body = handler.handle(call);
                } else {
                    code = 404;
                    body = reply(404, "No such endpoint: " + path);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = reply(500, String.valueOf(e));
        }
        LOG.fine(exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + body);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** null when the caller is a user with this token; else the reply that refuses the call. */
    private JsonObject authenticate(Call call) {
        User user;
        try {
            user = store.users.get(Integer.parseInt(call.param(store.userKey)));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null || user.token == null) return reply("200", "You are not authorised, please login again");
        if (!user.token.equals(call.param(store.tokenKey)))
            return reply("300", "Your app token is mismatched, please login again");
        if (!user.active) return reply("200", "Your account is inactive");
        call.user = user;
        return null;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
