package com.torsazo.tickids.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.be.nezha.ReminderProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the kids-watch cloud (api.kids.example), which can't be had here. A small HTTP
 * server on 127.0.0.1 that keeps what the app sends (reminders) and answers from what it keeps.
 * start() points the setting companion.kids.base_url at it.
 */
public final class KidsCloud {
    private static KidsCloud instance;

    private final HttpServer server;
    private final Map<String, List<ReminderProto.Reminder>> reminders = new HashMap<>();
    private int nextId = 1;

    private KidsCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reminder", this::reminder);
        server.start();
    }

    /**
     * Starts the cloud once and returns its base URL.
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new KidsCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.kids.base_url", url);
        return url;
    }

    public static synchronized KidsCloud get() {
        start();
        return instance;
    }

    /**
     * The reminders kept for a kid, as the watch would fetch them.
     */
    public synchronized List<ReminderProto.Reminder> reminders(String kidsId) {
        return new ArrayList<>(reminders.getOrDefault(kidsId, new ArrayList<>()));
    }

    private synchronized void reminder(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        ReminderProto.ReminderResp.Builder resp = ReminderProto.ReminderResp.newBuilder();
        if ("POST".equals(method)) {
            ReminderProto.Reminder sent = ReminderProto.Reminder.parseFrom(body(exchange));
            List<ReminderProto.Reminder> list = reminders.computeIfAbsent(sent.getKidsId(), k -> new ArrayList<>());
            if (sent.getId().isEmpty()) {
                sent = sent.toBuilder().setId(String.valueOf(nextId++)).build();
                list.add(sent);
            } else {
                int index = indexOf(list, sent.getId());
                if (index < 0) {
                    resp.setErrCode(404).setErrMsg("no such reminder");
                    reply(exchange, resp.build().toByteArray());
                    return;
                }
                list.set(index, sent);
            }
            resp.addReminder(sent);
        } else {
            List<ReminderProto.Reminder> list = reminders.computeIfAbsent(query.getOrDefault("kids_id", ""), k -> new ArrayList<>());
            if ("GET".equals(method)) {
                boolean onlyChecked = Boolean.parseBoolean(query.get("only_checked"));
                for (ReminderProto.Reminder r : list) {
                    if (!onlyChecked || r.getChecked()) {
                        resp.addReminder(r);
                    }
                }
            } else {
                int index = indexOf(list, query.getOrDefault("id", ""));
                if (index < 0) {
                    resp.setErrCode(404).setErrMsg("no such reminder");
                } else if ("DELETE".equals(method)) {
                    resp.addReminder(list.remove(index));
                } else if ("PUT".equals(method) && path.endsWith("/check")) {
                    ReminderProto.Reminder checked = list.get(index).toBuilder().setChecked(true).build();
                    list.set(index, checked);
                    resp.addReminder(checked);
                }
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    private static int indexOf(List<ReminderProto.Reminder> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
