package com.torsazo.companion.ota.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * Stand-in for the app update server, which can't be had here. A small HTTP server on 127.0.0.1
 * that keeps the releases published to it and answers "latest" with the newest release of the
 * asked app and channel (an empty object when there is none); an app's version check (its version
 * and type) is answered from the newest release in the channel of that type, offered when it is
 * newer; it also hosts the releases' downloads, and a release published with its image has its url, size
 * and md5 filled in from it. start() points the setting companion.update.base_url
 * at it.
 */
public final class UpdateServer {
    private static UpdateServer instance;

    private final HttpServer server;
    private final List<JsonObject> releases = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/latest.json", this::latest);
        server.createContext("/app/version", this::appVersion);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new UpdateServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("companion.update.base_url", url);
        return url;
    }

    public static synchronized UpdateServer get() {
        start();
        return instance;
    }

    /** Publishes a release: app, channel, number (version code), version, url, size, md5, changeLog. */
    public synchronized void publish(JsonObject release) {
        releases.add(release);
    }

    /** Publishes a release with its image, hosted under the release's app and number. */
    public synchronized void publish(JsonObject release, byte[] image) {
        release.addProperty("url", host(release.get("app").getAsString() + "-" + release.get("number").getAsString() + ".bin", image));
        release.addProperty("size", image.length);
        release.addProperty("md5", ByteString.of(image).md5().hex());
        publish(release);
    }

    /** Hosts a release's download under /files/name; returns its URL. */
    public synchronized String host(String name, byte[] bytes) {
        files.put(name, bytes);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private synchronized void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!"HEAD".equals(exchange.getRequestMethod())) {
                out.write(bytes);
            }
        }
    }

    /** visible, newVersion, releaseNote and forceUpgrade of the newest release newer than the client's version. */
    private synchronized void appVersion(HttpExchange exchange) throws IOException {
        JsonObject client = StandinHttp.body(exchange).getAsJsonObject();
        JsonObject newest = null;
        for (JsonObject release : releases) {
            if (release.get("channel").getAsString().equals(client.get("type").getAsString())
                    && (newest == null || release.get("number").getAsInt() > newest.get("number").getAsInt())) {
                newest = release;
            }
        }
        JsonObject reply = new JsonObject();
        boolean newer = newest != null && StandinHttp.compareVersions(newest.get("version").getAsString(),
                client.get("version").getAsString()) > 0;
        reply.addProperty("visible", newer);
        if (newer) {
            reply.addProperty("newVersion", newest.get("version").getAsString());
            reply.add("releaseNote", newest.get("changeLog"));
            reply.add("forceUpgrade", newest.get("forceUpdate"));
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    private synchronized void latest(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        JsonObject newest = new JsonObject();
        for (JsonObject release : releases) {
            if (release.get("app").getAsString().equals(query.get("app"))
                    && release.get("channel").getAsString().equals(query.getOrDefault("channel", ""))
                    && (!newest.has("number")
                    || release.get("number").getAsInt() > newest.get("number").getAsInt())) {
                newest = release;
            }
        }
        StandinHttp.reply(exchange, 200, newest);
    }
}
