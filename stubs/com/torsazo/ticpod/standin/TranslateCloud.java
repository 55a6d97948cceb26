package com.torsazo.ticpod.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the text translation cloud, which can't be had here. A small HTTP server on
 * 127.0.0.1 that keeps a phrase book (phrases taught to it, by language pair), translates a text
 * from it (the whole text when it is known, else word by word, unknown words kept as they are),
 * keeps every request it gets, and lists the languages its phrase book holds. start() points the
 * setting companion.translate.base_url at it.
 */
public final class TranslateCloud {
    private static TranslateCloud instance;

    private final HttpServer server;
    /** "from>to" -> lower-cased phrase -> translation. */
    private final Map<String, Map<String, String>> phrases = new HashMap<>();
    private final Set<String> languages = new LinkedHashSet<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private int index;

    private TranslateCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate/text", this::translate);
        server.createContext("/translate/languages", this::languages);
        server.start();
    }

    /** Starts the cloud once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new TranslateCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.translate.base_url", url);
        return url;
    }

    public static synchronized TranslateCloud get() {
        start();
        return instance;
    }

    /** Teaches a phrase and its translation, both ways. */
    public synchronized void learn(String fromLanguage, String phrase, String toLanguage, String translation) {
        phrases.computeIfAbsent(fromLanguage + ">" + toLanguage, k -> new HashMap<>()).put(phrase.toLowerCase(Locale.ROOT), translation);
        phrases.computeIfAbsent(toLanguage + ">" + fromLanguage, k -> new HashMap<>()).put(translation.toLowerCase(Locale.ROOT), phrase);
        languages.add(fromLanguage);
        languages.add(toLanguage);
    }

    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized String translate(String text, String from, String to) {
        Map<String, String> book = phrases.getOrDefault(from + ">" + to, new HashMap<>());
        String whole = book.get(text.trim().toLowerCase(Locale.ROOT));
        if (whole != null) {
            return whole;
        }
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String known = book.get(word.toLowerCase(Locale.ROOT));
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(known != null ? known : word);
        }
        return out.toString();
    }

    private void translate(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject translation = new JsonObject();
        JsonObject answer = new JsonObject();
        synchronized (this) {
            requests.add(request);
            String text = request.get("text").getAsString();
            String from = request.get("from").getAsString();
            String to = request.get("to").getAsString();
            translation.addProperty("fromText", text);
            translation.addProperty("toText", translate(text, from, to));
            translation.addProperty("fromLanguage", from);
            translation.addProperty("toLanguage", to);
            answer.addProperty("index", index++);
        }
        JsonObject body = new JsonObject();
        body.add("translation", translation);
        answer.add("body", body);
        reply(exchange, answer);
    }

    private void languages(HttpExchange exchange) throws IOException {
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (String code : languages) {
                JsonObject language = new JsonObject();
                language.addProperty("code", code);
                language.addProperty("enName", Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH));
                data.add(language);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("data", data);
        reply(exchange, answer);
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
