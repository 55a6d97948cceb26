package com.torsazo.ticwear.wristband.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the assistant server's band records (wechat/device-info), which can't be had
 * here. A small HTTP server on 127.0.0.1 that keeps the bands registered with it (serial number,
 * QR ticket, Bluetooth address, device id) and answers a lookup by serial number or by QR ticket
 * with that band's record, or an empty object for a band it doesn't know. It keeps every lookup
 * it was asked. start() points the setting companion.assistant.base_url at it.
 */
public final class BandCloud {
    private static BandCloud instance;

    private final HttpServer server;
    private final List<JsonObject> bands = new ArrayList<>();
    private final List<Map<String, String>> lookups = new ArrayList<>();

    private BandCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wechat/device-info", this::deviceInfo);
        server.start();
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new BandCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.assistant.base_url", url);
        return url;
    }

    public static synchronized BandCloud get() {
        start();
        return instance;
    }

    /** Registers a band: its serial number, QR ticket, Bluetooth address and device id. */
    public synchronized void addBand(String sn, String ticket, String mac, String deviceId) {
        JsonObject band = new JsonObject();
        band.addProperty("sn", sn);
        band.addProperty("ticket", ticket);
        band.addProperty("mac", mac);
        band.addProperty("deviceId", deviceId);
        bands.add(band);
    }

    /** The lookups asked so far, each as its query (sn or qr_ticket). */
    public synchronized List<Map<String, String>> lookups() {
        return new ArrayList<>(lookups);
    }

    private synchronized void deviceInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        lookups.add(query);
        JsonObject answer = new JsonObject();
        for (JsonObject band : bands) {
            if (band.get("sn").getAsString().equals(query.get("sn"))
                    || band.get("ticket").getAsString().equals(query.get("qr_ticket"))) {
                answer.addProperty("mac", band.get("mac").getAsString());
                answer.addProperty("deviceId", band.get("deviceId").getAsString());
                answer.addProperty("sn", band.get("sn").getAsString());
            }
        }
        StandinHttp.reply(exchange, 200, answer);
    }
}
