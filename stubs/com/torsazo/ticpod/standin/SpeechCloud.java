package com.torsazo.ticpod.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the speech and dialog cloud of the voice assistant, which can't be had here. A
 * small HTTP server on 127.0.0.1: it recognises a voice clip from the clips taught to it (learn:
 * the clip's bytes and what is said in it), answers the recognised query from the answers taught
 * to it (teach), keeps every query it gets, and answers "failed" with no speech when it can't recognise or answer.
 * start() points the setting companion.speech.base_url at it.
 */
public final class SpeechCloud {
    private static SpeechCloud instance;

    private final HttpServer server;
    /** Base64 of a clip -> what is said in it. */
    private final Map<String, String> clips = new HashMap<>();
    /** Lower-cased query -> answer. */
    private final Map<String, String> answers = new HashMap<>();
    private final List<String> queries = new ArrayList<>();

    private SpeechCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/speech/dialog", this::dialog);
        server.start();
    }

    /** Starts the cloud once and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new SpeechCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.speech.base_url", url);
        return url;
    }

    public static synchronized SpeechCloud get() {
        start();
        return instance;
    }

    public synchronized void learn(byte[] voice, String text) {
        clips.put(Base64.getEncoder().encodeToString(voice), text);
    }

    public synchronized void teach(String query, String answer) {
        answers.put(query.toLowerCase(Locale.ROOT), answer);
    }

    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    private void dialog(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(voice);
        }
        JsonObject reply = new JsonObject();
        synchronized (this) {
            String query = clips.get(Base64.getEncoder().encodeToString(voice.toByteArray()));
            String answer = query == null ? null : answers.get(query.toLowerCase(Locale.ROOT));
            queries.add(query == null ? "" : query);
            reply.addProperty("status", answer != null ? "success" : "failed");
            reply.addProperty("query", query == null ? "" : query);
            reply.addProperty("tts", answer != null ? answer : "");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
