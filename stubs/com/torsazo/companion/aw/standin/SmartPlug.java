package com.torsazo.companion.aw.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Wi-Fi smart plug, a device that can't be had here. While it waits to be set up
 * the plug serves at 10.10.10.1 on its own hotspot: /scan lists the Wi-Fi networks it sees, /config
 * takes the home network and the account and then leaves its hotspot to join both (the plug then
 * shows up in the SmartHomeCloud stand-in; a wrong password keeps it off the network and out of the
 * cloud); SSIDs travel Base64 encoded both ways, as the plug's protocol has them.
 * Once set up it takes power commands at /control on the home network. start() points the setting companion.plug.base_url at it.
 */
public final class SmartPlug {
    private static SmartPlug instance;

    private final HttpServer server;
    /** The networks in the plug's reach: SSID to {signal, encryption, cipher, password}. */
    private final Map<String, Object[]> networks = new LinkedHashMap<>();
    private JsonObject config;
    /** The plug's id in the cloud. */
    private final String clientId = UUID.randomUUID().toString();
    /** The network the plug joined, or null while it waits on its hotspot to be set up. */
    private String joined;
    private int powerState;

    private SmartPlug() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/scan", this::scan);
        server.createContext("/config", this::config);
        server.createContext("/control", this::control);
        server.start();
    }

    /** Starts the plug once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new SmartPlug();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.plug.base_url", url);
        return url;
    }

    public static synchronized SmartPlug get() {
        start();
        return instance;
    }

    /** Puts a Wi-Fi network in the plug's reach. */
    public synchronized void addNetwork(String ssid, int signal, int encryption, int cipher, String password) {
        networks.put(ssid, new Object[]{signal, encryption, cipher, password});
    }

    /** What the app last sent to /config, or null. */
    public synchronized JsonObject config() {
        return config == null ? null : config.deepCopy();
    }

    public synchronized int powerState() {
        return powerState;
    }

    private synchronized void scan(HttpExchange exchange) throws IOException {
        StandinHttp.body(exchange);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Object[]> network : networks.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("ssid", java.util.Base64.getEncoder().encodeToString(
                network.getKey().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            item.addProperty("signal", (Integer) network.getValue()[0]);
            item.addProperty("encryption", (Integer) network.getValue()[1]);
            item.addProperty("cipher", (Integer) network.getValue()[2]);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("device_scan", list);
        StandinHttp.reply(exchange, 200, reply);
    }

    /**
     * Takes the home network and the account (the app sends the password Base64 encoded) and
     * answers status_code 0 with the plug's client id; then the plug leaves its hotspot to join
     * them. Only a network in reach whose password matches takes it, and the plug shows up in the
     * cloud; else it is back on its hotspot, unbound, to be set up again.
     */
    private synchronized void config(HttpExchange exchange) throws IOException {
        JsonObject sent = StandinHttp.body(exchange).getAsJsonObject();
        config = sent;
        String ssid = new String(java.util.Base64.getMimeDecoder()
                .decode(sent.get("wifi_ssid").getAsString()), java.nio.charset.StandardCharsets.UTF_8);
        Object[] network = networks.get(ssid);
        String password = sent.has("wifi_password") && !sent.get("wifi_password").isJsonNull()
                ? new String(java.util.Base64.getMimeDecoder().decode(sent.get("wifi_password").getAsString())) : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", 0);
        reply.addProperty("client_id", clientId);
        reply.addProperty("device_type", "outlet");
        reply.addProperty("device_model", "plug-1");
        reply.addProperty("device_version", "1.0.0");
        StandinHttp.reply(exchange, 200, reply);
        if (joined == null && network != null && String.valueOf(network[3] == null ? "" : network[3]).equals(password)) {
            joined = ssid;
            SmartHomeCloud.get().bind(clientId, "outlet", "plug-1", "1.0.0");
        }
    }

    /** A power command for this plug (by client id): it switches and tells the state reached. */
    private synchronized void control(HttpExchange exchange) throws IOException {
        JsonObject sent = StandinHttp.body(exchange).getAsJsonObject();
        JsonObject payload = new JsonObject();
        if (joined == null || !clientId.equals(sent.get("clientId").getAsString())) {
            payload.addProperty("statusCode", 1);
            payload.addProperty("powerState", powerState);
        } else {
            JsonElement command = JsonParser.parseString(sent.get("payload").getAsString());
            powerState = command.getAsJsonObject().get("powerState").getAsInt();
            payload.addProperty("statusCode", 0);
            payload.addProperty("powerState", powerState);
        }
        JsonObject reply = new JsonObject();
        reply.add("payload", payload);
        StandinHttp.reply(exchange, 200, reply);
    }
}
