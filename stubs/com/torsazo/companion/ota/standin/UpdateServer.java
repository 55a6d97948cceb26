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
 * asked app and channel (an empty object when there is none). start() points the setting
 * companion.update.base_url at it. A release published with its image also has the image kept and
 * served, its url, size and md5 filled in from it.
 */
public final class UpdateServer {
    private static UpdateServer instance;

    private final HttpServer server;
    private final List<JsonObject> releases = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/latest.json", this::latest);
        server.createContext("/images/", this::image);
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

    /** Publishes a release with its image, served by this server under the release's app and number. */
    public synchronized void publish(JsonObject release, byte[] image) {
        String path = "/images/" + release.get("app").getAsString() + "-" + release.get("number").getAsString() + ".bin";
        images.put(path, image);
        release.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        release.addProperty("size", image.length);
        release.addProperty("md5", ByteString.of(image).md5().hex());
        publish(release);
    }

    private synchronized void image(HttpExchange exchange) throws IOException {
        byte[] image = images.get(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (image != null) {
                out.write(image);
            }
        }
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
