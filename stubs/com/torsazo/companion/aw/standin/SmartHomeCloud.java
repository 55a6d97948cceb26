package com.torsazo.companion.aw.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-home cloud (iot.*.example), which can't be had here. A small HTTP server
 * on 127.0.0.1 that keeps the account's devices, their timers, routines and the home's rooms and
 * zones as the app and the plugs change them, and the firmware published for each plug model, and
 * answers from what it keeps. start() points the
 * setting companion.iot.base_url at it.
 */
public final class SmartHomeCloud {
    private static SmartHomeCloud instance;

    private final HttpServer server;
    /**
     * Devices, timers, rooms, zones, routines and firmware are kept only in this process's memory,
     * so they start empty on each run and are gone when it ends, and the ids handed out start
     * again from 1.
     */
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> schedules = new LinkedHashMap<>();
    private final List<String> rooms = new ArrayList<>();
    private final List<String> zones = new ArrayList<>();
    private final Map<Integer, JsonObject> scenarios = new LinkedHashMap<>();
    /** The newest published firmware version of each plug model. */
    private final Map<String, String> firmware = new LinkedHashMap<>();
    private int nextScenarioId = 1;
    private int nextDeviceId = 1;
    private int nextScheduleId = 1;

    private SmartHomeCloud() throws IOException {
        // The server listens only on the loopback address and on port 0, so the system picks a
        // free port on each run, unlike the cloud's fixed host; that is why start() reads the
        // bound port back and publishes the URL in the setting rather than the app using a fixed
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/api/user/devices", this::devices);
        server.createContext("/v1/api/timerule", this::timeRule);
        server.createContext("/v1/api/user/scenarios", this::scenarios);
        server.createContext("/v1/api/user/room", exchange -> names(exchange, rooms, "room", "rooms"));
        server.createContext("/v1/api/user/zone", exchange -> names(exchange, zones, "zone", "zones"));
        server.start();
    }

    /** Starts the cloud once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new SmartHomeCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.iot.base_url", url);
        return url;
    }

    public static synchronized SmartHomeCloud get() {
        start();
        return instance;
    }

    /** A plug that joined the account: the cloud lists it from now on. Returns its device id. */
    public synchronized int bind(String clientId, String type, String model, String version) {
        JsonObject device = new JsonObject();
        int id = nextDeviceId++;
        device.addProperty("id", id);
        device.addProperty("name", type);
        device.addProperty("type", type);
        device.addProperty("model", model);
        device.addProperty("displayType", type);
        device.addProperty("clientId", clientId);
        device.addProperty("version", version);
        JsonObject state = new JsonObject();
        state.addProperty("status", 0);
        state.addProperty("powerState", 0);
        state.addProperty("signal", 0);
        device.add("state", state);
        devices.put(id, device);
        return id;
    }

    /** Publishes a firmware version for a plug model: devices of that model on an older one may upgrade to it. */
    public synchronized void publishFirmware(String model, String version) {
        firmware.put(model, version);
    }

    /** The firmware published for the device's model when it is newer than the one it runs, else null. */
    private String newerFirmware(JsonObject device) {
        String published = device == null ? null : firmware.get(device.get("model").getAsString());
        return published != null && StandinHttp.compareVersions(published, device.get("version").getAsString()) > 0
                ? published : null;
    }

    /** Copies of the account's routines (scenes), as the app last left them. */
    public synchronized List<JsonObject> scenarios() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject scenario : scenarios.values()) {
            copy.add(scenario.deepCopy());
        }
        return copy;
    }

    /**
     * The account's routines: GET lists them (or one, by id in the path), POST creates one under a
     * new scenarioId, PUT replaces the one the path names, DELETE removes it.
     */
    private synchronized void scenarios(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v1/api/user/scenarios".length());
        String method = exchange.getRequestMethod();
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", 0);
        if (path.isEmpty() || "/".equals(path)) {
            if ("POST".equals(method)) {
                JsonObject scenario = StandinHttp.body(exchange).getAsJsonObject();
                int id = nextScenarioId++;
                scenario.addProperty("scenarioId", id);
                scenarios.put(id, scenario);
            } else {
                JsonArray list = new JsonArray();
                for (JsonObject scenario : scenarios.values()) {
                    list.add(scenario.deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("scenarios", list);
                reply.add("data", data);
            }
        } else {
            int id = Integer.parseInt(path.substring(1));
            if (!scenarios.containsKey(id)) {
                reply.addProperty("statusCode", 1);
            } else if ("PUT".equals(method)) {
                JsonObject scenario = StandinHttp.body(exchange).getAsJsonObject();
                scenario.addProperty("scenarioId", id);
                scenarios.put(id, scenario);
            } else if ("DELETE".equals(method)) {
                scenarios.remove(id);
            } else {
                reply.add("data", scenarios.get(id).deepCopy());
            }
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    /** The room names of the account, as the app last left them. */
    public synchronized List<String> rooms() {
        return new ArrayList<>(rooms);
    }

    /** The zone names of the account, as the app last left them. */
    public synchronized List<String> zones() {
        return new ArrayList<>(zones);
    }

    /**
     * The account's rooms or zones: GET lists them under listKey, POST adds the one named under
     * key, PUT renames preValue to nowValue (and the devices that were in it), DELETE removes the
     * one the query names under key.
     */
    private synchronized void names(HttpExchange exchange, List<String> names, String key, String listKey)
            throws IOException {
        String method = exchange.getRequestMethod();
        JsonObject reply = status(0);
        if ("GET".equals(method)) {
            JsonArray list = new JsonArray();
            for (String name : names) {
                list.add(name);
            }
            reply.add(listKey, list);
        } else if ("POST".equals(method)) {
            String name = StandinHttp.body(exchange).getAsJsonObject().get(key).getAsString();
            if (names.contains(name)) {
                reply = status(1);
            } else {
                names.add(name);
            }
        } else if ("PUT".equals(method)) {
            JsonObject change = StandinHttp.body(exchange).getAsJsonObject();
            String from = change.get("preValue").getAsString();
            String to = change.get("nowValue").getAsString();
            int index = names.indexOf(from);
            if (index < 0) {
                reply = status(1);
            } else {
                names.set(index, to);
                for (JsonObject device : devices.values()) {
                    if (device.has(key) && from.equals(device.get(key).getAsString())) {
                        device.addProperty(key, to);
                    }
                }
            }
        } else if ("DELETE".equals(method)) {
            String name = StandinHttp.query(exchange).get(key);
            if (!names.remove(name)) {
                reply = status(1);
            }
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    /** A copy of the device with this id, or null. */
    public synchronized JsonObject device(int id) {
        JsonObject device = devices.get(id);
        return device == null ? null : device.deepCopy();
    }

    public synchronized List<JsonObject> schedules(int deviceId) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject schedule : schedules.getOrDefault(deviceId, new ArrayList<>())) {
            copy.add(schedule.deepCopy());
        }
        return copy;
    }

    private JsonObject byClientId(String clientId) {
        for (JsonObject device : devices.values()) {
            if (device.get("clientId").getAsString().equals(clientId)) {
                return device;
            }
        }
        return null;
    }

    private static JsonObject status(int errCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", errCode);
        reply.addProperty("errMsg", errCode == 0 ? "ok" : "failed");
        return reply;
    }

    private synchronized void devices(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v1/api/user/devices".length());
        String method = exchange.getRequestMethod();
        Map<String, String> query = StandinHttp.query(exchange);
        JsonElement body = StandinHttp.body(exchange);
        JsonObject reply;
        switch (path) {
            case "":
                reply = deviceList(method, query, body);
                break;
            case "/bind":
                reply = new JsonObject();
                JsonObject bound = byClientId(query.get("client_id"));
                reply.addProperty("binded", bound != null);
                if (bound != null) {
                    reply.add("device", bound.deepCopy());
                }
                break;
            case "/execute":
                reply = execute(body.getAsJsonObject());
                break;
            case "/schedule":
                reply = schedule(method, query, body);
                break;
            case "/version":
                reply = status(0);
                JsonArray newer = new JsonArray();
                for (String id : query.getOrDefault("ids", "").split(",")) {
                    String version = id.isEmpty() ? null : newerFirmware(devices.get(Integer.parseInt(id)));
                    if (version != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", Integer.parseInt(id));
                        item.addProperty("version", version);
                        newer.add(item);
                    }
                }
                reply.add("newVersionList", newer);
                break;
            case "/version/upgrade":
                JsonObject device = devices.get(Integer.parseInt(query.get("id")));
                String version = newerFirmware(device);
                if (version != null) {
                    device.addProperty("version", version);
                }
                reply = status(device != null ? 0 : 1);
                break;
            default:
                StandinHttp.reply(exchange, 404, status(404));
                return;
        }
        StandinHttp.reply(exchange, 200, reply);
    }

    private JsonObject deviceList(String method, Map<String, String> query, JsonElement body) {
        if ("GET".equals(method)) {
            JsonObject reply = status(0);
            JsonArray list = new JsonArray();
            for (JsonObject device : devices.values()) {
                list.add(device.deepCopy());
            }
            reply.add("devices", list);
            return reply;
        }
        if ("DELETE".equals(method)) {
            for (String id : query.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    devices.remove(Integer.parseInt(id));
                    schedules.remove(Integer.parseInt(id));
                }
            }
            return status(0);
        }
        // PUT: the fields sent (display_type and time_zone as the app sends them) replace the
        // device's (listed as displayType and timezone).
        JsonObject change = body.getAsJsonObject();
        JsonObject device = devices.get(change.get("id").getAsInt());
        if (device == null) {
            return status(1003);
        }
        String[][] keys = {{"name", "name"}, {"room", "room"}, {"zone", "zone"},
                {"display_type", "displayType"}, {"time_zone", "timezone"}};
        for (String[] key : keys) {
            if (change.has(key[0]) && !change.get(key[0]).isJsonNull()) {
                device.add(key[1], change.get(key[0]));
            }
        }
        return status(0);
    }

    private JsonObject execute(JsonObject command) {
        JsonObject device = devices.get(command.get("id").getAsInt());
        if (device == null) {
            return status(1003);
        }
        JsonObject state = device.getAsJsonObject("state");
        state.add("powerState", command.getAsJsonObject("action").get("powerState"));
        JsonObject reply = status(0);
        reply.add("state", state.deepCopy());
        return reply;
    }

    private JsonObject schedule(String method, Map<String, String> query, JsonElement body) {
        if ("GET".equals(method)) {
            JsonObject reply = status(0);
            JsonArray list = new JsonArray();
            for (JsonObject info : schedules.getOrDefault(Integer.parseInt(query.get("device_id")), new ArrayList<>())) {
                list.add(info.deepCopy());
            }
            reply.add("timerInfoList", list);
            return reply;
        }
        if ("DELETE".equals(method)) {
            List<JsonObject> list = schedules.getOrDefault(Integer.parseInt(query.get("device_id")), new ArrayList<>());
            for (String id : query.getOrDefault("schedule_ids", "").split(",")) {
                list.removeIf(info -> !id.isEmpty()
                        && info.getAsJsonObject("schedule").get("id").getAsInt() == Integer.parseInt(id));
            }
            return status(0);
        }
        JsonObject info = body.getAsJsonObject();
        if ("POST".equals(method)) {
            int deviceId = info.get("id").getAsInt();
            if (!devices.containsKey(deviceId)) {
                return status(1003);
            }
            int scheduleId = nextScheduleId++;
            info.getAsJsonObject("schedule").addProperty("id", scheduleId);
            info.addProperty("id", deviceId);
            schedules.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(info);
            JsonObject reply = status(0);
            reply.addProperty("scheduleId", scheduleId);
            return reply;
        }
        // PUT: the timer with the sent schedule id is replaced.
        int scheduleId = info.getAsJsonObject("schedule").get("id").getAsInt();
        for (List<JsonObject> list : schedules.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject("schedule").get("id").getAsInt() == scheduleId) {
                    info.add("id", list.get(i).get("id"));
                    list.set(i, info);
                    return status(0);
                }
            }
        }
        return status(1);
    }

    /**
     * The zone's rules in the current and next year, newest first (the app takes the first one
     * already started), each as [epoch second it starts, offset in seconds]: the one in force at
     * the start of the year, then one for each offset change.
     */
    private void timeRule(HttpExchange exchange) throws IOException {
        String zone = StandinHttp.query(exchange).get("timezone");
        JsonObject reply = new JsonObject();
        JsonArray rule = new JsonArray();
        try {
            ZoneId id = ZoneId.of(zone);
            ZoneRules rules = id.getRules();
            Instant from = LocalDate.now(id).withDayOfYear(1).atStartOfDay(id).toInstant();
            Instant until = from.plusSeconds(2L * 366 * 24 * 3600);
            List<JsonArray> entries = new ArrayList<>();
            entries.add(ruleEntry(from, rules.getOffset(from)));
            ZoneOffsetTransition transition = rules.nextTransition(from);
            while (transition != null && transition.getInstant().isBefore(until)) {
                entries.add(ruleEntry(transition.getInstant(), transition.getOffsetAfter()));
                transition = rules.nextTransition(transition.getInstant());
            }
            Collections.reverse(entries);
            entries.forEach(rule::add);
        } catch (RuntimeException e) {
            StandinHttp.reply(exchange, 400, status(400));
            return;
        }
        reply.add("time_rule", rule);
        StandinHttp.reply(exchange, 200, reply);
    }

    private static JsonArray ruleEntry(Instant start, ZoneOffset offset) {
        JsonArray entry = new JsonArray();
        entry.add(start.getEpochSecond());
        entry.add((long) offset.getTotalSeconds());
        return entry;
    }
}
