package com.torsazo.companion.magic.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the taxi service (ride accounts bound to the user's account), which can't be had
 * here. A small HTTP server on 127.0.0.1: an authorization sends an SMS code to the phone (kept
 * here as the phone's inbox), a checked code binds the phone as the user's ride account, and an
 * unbind drops the account of that ride source. Accounts are kept by the user's session token.
 * Rides booked from the watch are kept by the phone's device id: an order waits until a driver of
 * the service's fleet takes it, and can be cancelled until then. start() points the setting
 * companion.taxi.base_url at it.
 */
public final class TaxiCloud {
    private static TaxiCloud instance;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> {phone, code} of the code last sent for that user. */
    private final Map<String, String[]> pending = new HashMap<>();
    /** phone -> last SMS code sent to it. */
    private final Map<String, String> inbox = new HashMap<>();
    /** token -> (source -> bound phone, or "" when bound without a phone). */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** Drivers free to take a ride: {name, car plate, phone}. */
    private final Deque<String[]> freeDrivers = new ArrayDeque<>();
    /** device id -> the driver who took its ride, or null while the ride waits. */
    private final Map<String, String[]> orders = new HashMap<>();

    private TaxiCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/taxi/authorization", this::authorization);
        server.createContext("/taxi/didi/verify", this::verify);
        server.createContext("/taxi/unbind", this::unbind);
        String rides = "/route/one-box/public.taxi/api/extra/didi/";
        server.createContext(rides + "order_create", this::orderCreate);
        server.createContext(rides + "order_check", this::orderCheck);
        server.createContext(rides + "order_cancel", this::orderCancel);
        server.start();
    }

    /** Starts the service once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new TaxiCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("companion.taxi.base_url", url);
        return url;
    }

    public static synchronized TaxiCloud get() {
        start();
        return instance;
    }

    /** The last SMS code the service sent to this phone, or null. */
    public synchronized String lastSmsTo(String phone) {
        return inbox.get(phone);
    }

    /** The phone bound for this user and ride source, or null when none is bound. */
    public synchronized String boundAccount(String token, String source) {
        Map<String, String> bound = accounts.get(token);
        return bound == null ? null : bound.get(source);
    }

    /** Binds a ride account of this source for the user, as a bind from another phone would. */
    public synchronized void bind(String token, String source, String phone) {
        accounts.computeIfAbsent(token, k -> new HashMap<>()).put(source, phone == null ? "" : phone);
    }

    /** A driver joins the fleet, free to take the next ride. */
    public synchronized void addDriver(String name, String card, String phone) {
        freeDrivers.add(new String[] {name, card, phone});
    }

    private synchronized void orderCreate(HttpExchange exchange) throws IOException {
        String device = userId(StandinHttp.body(exchange));
        JsonObject resp = new JsonObject();
        if (device == null) {
            resp.addProperty("status", "fail");
            resp.addProperty("errmsg", "no user");
        } else if (orders.containsKey(device)) {
            resp.addProperty("status", "fail");
            resp.addProperty("errmsg", "a ride is already booked");
        } else {
            orders.put(device, null);
            resp.addProperty("status", "success");
        }
        StandinHttp.reply(exchange, 200, resp);
    }

    private synchronized void orderCheck(HttpExchange exchange) throws IOException {
        String device = StandinHttp.query(exchange).get("userId");
        JsonObject resp = new JsonObject();
        if (!orders.containsKey(device)) {
            resp.addProperty("status", "fail");
            resp.addProperty("step", 9);
            resp.addProperty("errmsg", "no ride booked");
        } else {
            String[] driver = orders.get(device);
            if (driver == null && !freeDrivers.isEmpty()) {
                driver = freeDrivers.poll();
                orders.put(device, driver);
            }
            resp.addProperty("status", "success");
            if (driver == null) {
                resp.addProperty("step", 0);
                resp.addProperty("driver_num", freeDrivers.size());
            } else {
                resp.addProperty("step", 4);
                resp.addProperty("name", driver[0]);
                resp.addProperty("card", driver[1]);
                resp.addProperty("phone", driver[2]);
            }
        }
        StandinHttp.reply(exchange, 200, resp);
    }

    private synchronized void orderCancel(HttpExchange exchange) throws IOException {
        String device = userId(StandinHttp.body(exchange));
        JsonObject resp = new JsonObject();
        if (!orders.containsKey(device)) {
            resp.addProperty("status", "fail");
        } else {
            String[] driver = orders.remove(device);
            if (driver != null) {
                freeDrivers.add(driver);
            }
            resp.addProperty("status", "success");
        }
        StandinHttp.reply(exchange, 200, resp);
    }

    private static String userId(JsonElement body) {
        return body != null && body.isJsonObject() && body.getAsJsonObject().has("user_id")
                ? body.getAsJsonObject().get("user_id").getAsString() : null;
    }

    private synchronized void authorization(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        String token = query.get("token");
        String phone = query.get("phone");
        if (token == null || token.isEmpty()) {
            reply(exchange, 401, "not signed in");
        } else if (phone == null || !phone.matches("\\d{6,15}")) {
            reply(exchange, 1, "invalid phone number");
        } else {
            String code = String.valueOf(100000 + random.nextInt(900000));
            pending.put(token, new String[] {phone, code, query.get("source")});
            inbox.put(phone, code);
            reply(exchange, 0, null);
        }
    }

    private synchronized void verify(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        String[] sent = pending.get(query.get("token"));
        if (sent == null) {
            reply(exchange, 1, "no code was sent");
        } else if (!sent[1].equals(query.get("sms_code"))) {
            reply(exchange, 1, "wrong code");
        } else {
            pending.remove(query.get("token"));
            bind(query.get("token"), sent[2] == null ? "didi" : sent[2], sent[0]);
            reply(exchange, 0, null);
        }
    }

    private synchronized void unbind(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        Map<String, String> bound = accounts.get(query.get("token"));
        if (bound == null || bound.remove(query.get("source")) == null) {
            reply(exchange, 1, "no ride account bound");
        } else {
            reply(exchange, 0, null);
        }
    }

    private static void reply(HttpExchange exchange, int status, String errorMsg) throws IOException {
        JsonObject resp = new JsonObject();
        resp.addProperty("status", status);
        if (errorMsg != null) {
            resp.addProperty("err_msg", errorMsg);
        }
        StandinHttp.reply(exchange, 200, resp);
    }
}
