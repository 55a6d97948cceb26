package com.torsazo.wear.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN for the account server's settings backup ("setting") and phone binding ("captcha",
 * "bind"), which can't be had here. A small HTTP server on 127.0.0.1 that keeps the watch settings
 * each session uploads (POST setting, body {session_id, setting, app}), stamped with the time it took
 * the backup, and answers a read (GET setting?sessionId=..&app=..) with the kept settings of that
 * session and app, or with none. It keeps the code it texts to a phone (captcha) and binds the
 * phone only with that code (bind).
 * start() points the setting companion.account.base_url at it.
 */
public final class BackupCloud {
    private static BackupCloud instance;

    private final HttpServer server;
    private final Map<String, String> backups = new HashMap<>();
    /** The codes texted, by phone. */
    private final Map<String, String> texted = new HashMap<>();

    private BackupCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/setting", this::setting);
        server.createContext("/account/captcha", this::captcha);
        server.createContext("/account/bind", this::bind);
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

    /** The last code texted to the phone, or null. */
    public synchronized String textedTo(String phone) {
        return texted.get(phone);
    }

    private synchronized void captcha(HttpExchange exchange) throws IOException {
        JsonObject asked = StandinHttp.body(exchange).getAsJsonObject();
        texted.put(text(asked, "phone"), String.valueOf(100000 + new Random().nextInt(900000)));
        StandinHttp.reply(exchange, 200, status(0));
    }

    private synchronized void bind(HttpExchange exchange) throws IOException {
        JsonObject asked = StandinHttp.body(exchange).getAsJsonObject();
        String code = texted.get(text(asked, "phone"));
        StandinHttp.reply(exchange, 200, status(code != null && code.equals(text(asked, "captcha")) ? 0 : 1));
    }

    private static JsonObject status(int status) {
        JsonObject resp = new JsonObject();
        resp.addProperty("status", status);
        return resp;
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
                // Kept stamped with the time the backup was taken, which the restore page shows.
                JsonObject kept = JsonParser.parseString(setting).getAsJsonObject();
                kept.addProperty("time", System.currentTimeMillis());
                backups.put(sessionId + "/" + text(upload, "app"), kept.toString());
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
