package com.torsazo.ticpod.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account backend's earbud records, which can't be had here. A small HTTP server
 * on 127.0.0.1 that keeps each bound pair of earbuds (both addresses, model, a device id it hands
 * out and the name the user gave) and answers name queries from what it keeps. start() points the
 * setting companion.ticpod.base_url at it.
 */
public final class TicpodCloud {
    private static TicpodCloud instance;

    private final HttpServer server;
    /** Records by either classic address of the pair. */
    private final Map<String, JsonObject> records = new HashMap<>();
    private int nextId = 1;

    private TicpodCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ticpod/bind", this::bind);
        server.createContext("/ticpod/name", this::name);
        server.start();
    }

    /** Starts the cloud once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new TicpodCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.ticpod.base_url", url);
        return url;
    }

    public static synchronized TicpodCloud get() {
        start();
        return instance;
    }

    /** The record kept for an earbud address, or null. */
    public synchronized JsonObject record(String address) {
        return records.get(address);
    }

    private synchronized void bind(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String mac1 = body.get("mac1").getAsString();
        String mac2 = body.get("mac2").getAsString();
        JsonObject record = records.get(mac1);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("deviceId", "ticpod-" + nextId++);
        }
        record.addProperty("model", body.get("model").getAsString());
        if (body.has("name")) {
            record.addProperty("deviceName", body.get("name").getAsString());
        }
        records.put(mac1, record);
        records.put(mac2, record);
        reply(exchange, record);
    }

    private synchronized void name(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String address = query == null ? "" : URLDecoder.decode(query.replaceFirst("^address=", ""), "UTF-8");
        reply(exchange, records.get(address));
    }

    private static void reply(HttpExchange exchange, JsonObject record) throws IOException {
        JsonObject resp = new JsonObject();
        resp.addProperty("errMsg", record == null ? "not found" : "success");
        JsonObject data = new JsonObject();
        JsonArray infos = new JsonArray();
        if (record != null) {
            JsonObject info = new JsonObject();
            info.add("deviceId", record.get("deviceId"));
            if (record.has("deviceName")) {
                info.add("deviceName", record.get("deviceName"));
            }
            infos.add(info);
        }
        data.add("ticpodInfos", infos);
        resp.add("ticpodData", data);
        byte[] bytes = resp.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
