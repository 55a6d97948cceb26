/*
 * Keeps care links in memory only, keyed by session id, and takes any non-empty session id without
 * checking it. Every request gets HTTP 200, with the outcome in err_code: 0 for done, 1 for a bad
 * request or nothing removed, 2 for a link already kept.
 */
package com.torsazo.ticcare.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the care cloud (api.example, app.core.AttentionApi), which can't be had here. A small
 * HTTP server on 127.0.0.1 that keeps the care links the app sends to /attention/care (the session's
 * account cares for the user the link names), lists them (/attention/i_care, one device entry a
 * link, named by the wwid alone) and removes them (/attention/uncare). start() points the setting
 * companion.care.base_url at it.
 */
public final class CareCloud {
    private static CareCloud instance;

    private final HttpServer server;
    private final Map<String, Set<String>> links = new HashMap<>();

    private CareCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/attention/care", this::addCare);
        server.createContext("/attention/i_care", this::iCare);
        server.createContext("/attention/uncare", this::uncare);
        server.start();
    }

    /** Starts the service once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new CareCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.care.base_url", url);
        return url;
    }

    public static synchronized CareCloud get() {
        start();
        return instance;
    }

    /** The users the session's account cares for. */
    public synchronized Set<String> links(String sessionId) {
        return new LinkedHashSet<>(links.getOrDefault(sessionId, new LinkedHashSet<>()));
    }

    private synchronized void addCare(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        String session = query.get("session_id");
        String wwid = query.get("care_wwid");
        JsonObject reply = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || isEmpty(session) || isEmpty(wwid)) {
            reply.addProperty("err_code", 1);
            reply.addProperty("status", "bad request");
        } else if (!links.computeIfAbsent(session, k -> new LinkedHashSet<>()).add(wwid)) {
            reply.addProperty("err_code", 2);
            reply.addProperty("status", "already cared for");
        } else {
            reply.addProperty("err_code", 0);
            reply.addProperty("status", "ok");
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    private synchronized void iCare(HttpExchange exchange) throws IOException {
        String session = StandinHttp.query(exchange).get("session_id");
        JsonObject reply = new JsonObject();
        if (isEmpty(session)) {
            reply.addProperty("err_code", 1);
        } else {
            JsonArray data = new JsonArray();
            for (String wwid : links.getOrDefault(session, new LinkedHashSet<>())) {
                JsonObject device = new JsonObject();
                device.addProperty("wwid", wwid);
                data.add(device);
            }
            reply.addProperty("err_code", 0);
            reply.add("data", data);
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    private synchronized void uncare(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        Set<String> cared = links.get(query.get("session_id"));
        JsonObject reply = new JsonObject();
        boolean removed = "POST".equals(exchange.getRequestMethod()) && cared != null
                && cared.remove(query.get("care_wwid"));
        reply.addProperty("err_code", removed ? 0 : 1);
        StandinHttp.reply(exchange, 200, reply);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
