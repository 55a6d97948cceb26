package com.torsazo.companion.weather.standin;

import com.google.gson.JsonArray;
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
 * Stand-in for the weather service's city search, which can't be had here. A small HTTP server on
 * 127.0.0.1 that keeps a directory of city names and answers a search with the cities whose name
 * contains the keyword. start() points the setting companion.weather.base_url at it.
 */
public final class WeatherCloud {
    private static WeatherCloud instance;

    private final HttpServer server;
    private final List<String> cities = new ArrayList<>();

    private WeatherCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/extra", this::extra);
        server.start();
    }

    /** Starts the service once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new WeatherCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("companion.weather.base_url", url);
        return url;
    }

    public static synchronized WeatherCloud get() {
        start();
        return instance;
    }

    /** Adds a city to the directory the search looks in. */
    public synchronized void addCity(String name) {
        cities.add(name);
    }

    private synchronized void extra(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        JsonObject resp = new JsonObject();
        String keyword = query.get("location");
        if (!"weather/fetchCityList".equals(query.get("path")) || keyword == null || keyword.isEmpty()) {
            resp.addProperty("status", 1);
        } else {
            JsonArray content = new JsonArray();
            for (String city : cities) {
                if (city.contains(keyword)) {
                    content.add(city);
                }
            }
            resp.addProperty("status", 0);
            resp.add("content", content);
        }
        StandinHttp.reply(exchange, 200, resp);
    }
}
