package com.torsazo.wear.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the account server's settings backup ("setting"), which can't be had here. A small
 * HTTP server on 127.0.0.1 that keeps the watch settings each session uploads (POST setting, body
 * {session_id, setting, app}) and answers a read (GET setting?sessionId=..&app=..) with the kept
 * settings of that session and app, or with none. start() points the setting
 * companion.account.base_url at it.
 */
public final class BackupCloud {
    private static BackupCloud instance;

    private final HttpServer server;
    private final Map<String, String> backups = new HashMap<>();

    private BackupCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/setting", this::setting);
        server.start();
    }

    /** Starts the server once and returns the account base URL it serves. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new BackupCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/account/";
        System.setProperty("companion.account.base_url", url);
        return url;
    }

    public static synchronized BackupCloud get() {
        start();
        return instance;
    }

    /** The settings kept for this session and app, or null. */
    public synchronized String backupOf(String sessionId, String app) {
        return backups.get(sessionId + "/" + app);
    }

    private synchronized void setting(HttpExchange exchange) throws IOException {
        JsonObject resp = new JsonObject();
        JsonObject result = new JsonObject();
        String sessionId;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement body = StandinHttp.body(exchange);
            JsonObject upload = body == null ? new JsonObject() : body.getAsJsonObject();
            sessionId = text(upload, "session_id");
            String setting = text(upload, "setting");
            if (setting != null) {
                backups.put(sessionId + "/" + text(upload, "app"), setting);
            }
        } else {
            Map<String, String> query = StandinHttp.query(exchange);
            sessionId = query.get("sessionId");
            String kept = backups.get(sessionId + "/" + query.get("app"));
            if (kept != null) {
                JsonObject setting = new JsonObject();
                setting.addProperty("setting", kept);
                result.add("setting", setting);
            }
        }
        resp.addProperty("status", 0);
        result.addProperty("session_id", sessionId);
        resp.add("result", result);
        StandinHttp.reply(exchange, 200, resp);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
