package com.torsazo.wear.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.aw.standin.StandinHttp;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * STAND-IN for the config server's region defaults (api/config/mobile/extra/region_default_unit),
 * which can't be had here. A small HTTP server on 127.0.0.1 that keeps the defaults published for
 * each region (units, temperature, date format) and answers a read with all it keeps, keyed by
 * region. start() points the setting companion.config.base_url at it.
 */
public final class RegionConfig {
    private static RegionConfig instance;

    private final HttpServer server;
    private final JsonObject regions = new JsonObject();

    private RegionConfig() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/config/mobile/extra/region_default_unit", this::defaults);
        server.start();
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new RegionConfig();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("companion.config.base_url", url);
        return url;
    }

    public static synchronized RegionConfig get() {
        start();
        return instance;
    }

    /** Publishes a region's defaults, in place of any published before. */
    public synchronized void publish(String region, String units, String temperature, String dateFormat) {
        JsonObject defaults = new JsonObject();
        defaults.addProperty("units", units);
        defaults.addProperty("temperature", temperature);
        defaults.addProperty("dateformat", dateFormat);
        regions.add(region, defaults);
    }

    private synchronized void defaults(HttpExchange exchange) throws IOException {
        StandinHttp.reply(exchange, 200, regions);
    }
}
