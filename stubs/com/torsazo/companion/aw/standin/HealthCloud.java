package com.torsazo.companion.aw.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the health service's sport medals (health.example), which can't be had here. A small
 * HTTP server on 127.0.0.1 that keeps each account's sport time per day and weekly goal, and sums
 * them into weeks (Monday to Sunday, numbered within the month of their Monday) and months. start()
 * points the setting companion.health.base_url at it.
 */
public final class HealthCloud {
    private static HealthCloud instance;

    private final HttpServer server;
    private final Map<String, TreeMap<LocalDate, Long>> sport = new HashMap<>();
    private final Map<String, Long> goals = new HashMap<>();

    private HealthCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sport/medal/current_week", this::currentWeek);
        server.createContext("/sport/medal/months", this::months);
        server.start();
    }

    /** Starts the service once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new HealthCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.health.base_url", url);
        return url;
    }

    public static synchronized HealthCloud get() {
        start();
        return instance;
    }

    /** Sport time that reached the account (synced from a watch) on a day. */
    public synchronized void addSport(String accountId, LocalDate day, long millis) {
        sport.computeIfAbsent(accountId, k -> new TreeMap<>()).merge(day, millis, Long::sum);
    }

    /** The account's weekly sport goal. */
    public synchronized void setWeeklyGoal(String accountId, long millis) {
        goals.put(accountId, millis);
    }

    private synchronized void currentWeek(HttpExchange exchange) throws IOException {
        String account = StandinHttp.query(exchange).get("accountId");
        LocalDate monday = monday(LocalDate.now());
        JsonObject reply = ok();
        reply.add("obj", week(account, monday));
        StandinHttp.reply(exchange, 200, reply);
    }

    /**
     * The months up to the one holding endTime, one page (three months) at a time, each page oldest
     * first: the medal centre reverses each page it gets.
     */
    private synchronized void months(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandinHttp.query(exchange);
        String account = query.get("accountId");
        String zone = query.get("timeZone");
        LocalDate end = LocalDate.parse(query.get("endTime"));
        LocalDate today = LocalDate.now(zone == null ? ZoneId.systemDefault() : ZoneId.of(zone));
        JsonArray list = new JsonArray();
        TreeMap<LocalDate, Long> days = sport.get(account);
        for (int i = 2; i >= 0 && days != null && !days.isEmpty(); i--) {
            LocalDate first = end.minusMonths(i).withDayOfMonth(1);
            if (first.isBefore(days.firstKey().withDayOfMonth(1))) {
                continue;
            }
            JsonObject month = new JsonObject();
            month.addProperty("month", first.format(DateTimeFormatter.ofPattern("yyyy-MM")));
            JsonArray weeks = new JsonArray();
            for (LocalDate monday = monday(first).isBefore(first) ? monday(first).plusWeeks(1) : first;
                 monday.getMonth() == first.getMonth() && !monday.isAfter(today); monday = monday.plusWeeks(1)) {
                JsonObject week = week(account, monday);
                week.addProperty("firstDate", monday.toString());
                week.addProperty("lastDate", monday.plusDays(6).toString());
                weeks.add(week);
            }
            month.add("weekList", weeks);
            list.add(month);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        StandinHttp.reply(exchange, 200, reply);
    }

    private JsonObject week(String account, LocalDate monday) {
        long total = 0;
        TreeMap<LocalDate, Long> days = sport.get(account);
        if (days != null) {
            for (long millis : days.subMap(monday, true, monday.plusDays(6), true).values()) {
                total += millis;
            }
        }
        JsonObject week = new JsonObject();
        week.addProperty("weekNum", (monday.getDayOfMonth() - 1) / 7 + 1);
        week.addProperty("completeHSInMs", total);
        week.addProperty("standardHSInMs", goals.getOrDefault(account, 0L));
        return week;
    }

    private static LocalDate monday(LocalDate day) {
        return day.minusDays(day.getDayOfWeek().getValue() - 1);
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("err_code", 0);
        reply.addProperty("status", "ok");
        return reply;
    }
}
