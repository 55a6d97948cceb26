package com.torsazo.companion.recorder.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundConverDurationProto;
import com.torsazo.companion.proto.SoundProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the recorder cloud (recordings, transcription orders, the account's transcription
 * time), which can't be had here. A small HTTP server on 127.0.0.1 that keeps, per user token, the
 * recordings uploaded to it, the time cards, the conversion orders and the bound recorders, and answers from them
 * in protobuf. Redeem codes are issued by the vendor (issueRedeemCode); each code can be redeemed
 * once and becomes a time card. The transcription engine is not rebuilt: its output for a file is
 * handed in by finishConversion, and the user's edits to it are kept. start() points the setting companion.recorder.base_url at it.
 */
public final class RecorderCloud {
    private static RecorderCloud instance;

    private final HttpServer server;
    private final Map<String, Long> issuedCodes = new HashMap<>();
    private final Map<String, List<SoundConverDurationProto.SoundConverDuration>> cards = new HashMap<>();
    private final Map<String, Map<String, SoundProto.SoundFile>> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> orders = new HashMap<>();
    private final Map<String, String> boundDevices = new HashMap<>();
    private final Map<String, SoundProto.SoundConvertResultResp> results = new HashMap<>();

    private RecorderCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sound/account", this::account);
        server.createContext("/sound/convert", this::convert);
        server.createContext("/sound/file", this::file);
        server.createContext("/sound/convert/", this::transcript);
        server.start();
    }

    /**
     * Starts the cloud once and returns its base URL.
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new RecorderCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.recorder.base_url", url);
        return url;
    }

    public static synchronized RecorderCloud get() {
        start();
        return instance;
    }

    /** The vendor issues a code worth the given transcription time. */
    public synchronized void issueRedeemCode(String code, long millis) {
        issuedCodes.put(code, millis);
    }

    /** A recording the recorder uploaded for the user. */
    public synchronized void keepFile(String token, SoundProto.SoundFile file) {
        files.computeIfAbsent(token, k -> new LinkedHashMap<>()).put(file.getFileId(), file);
    }

    /** The transcription engine's passages for a file: the file is then converted. */
    public synchronized void finishConversion(String token, String fileId, List<SoundProto.ConvertData> passages) {
        SoundProto.SoundFile file = file(token, fileId);
        keepFile(token, file.toBuilder().setFileStatus(SoundProto.FileStatus.CONVERTED).setPercentage("100")
                .setFirstParagraph(passages.isEmpty() ? "" : passages.get(0).getText()).build());
        results.put(token + "/" + fileId, SoundProto.SoundConvertResultResp.newBuilder().setFileId(fileId)
                .setPercentage(100).addAllData(passages).build());
    }

    /** The transcript of a file as the cloud keeps it, with the user's edits. */
    public synchronized SoundProto.SoundConvertResultResp result(String token, String fileId) {
        return results.get(token + "/" + fileId);
    }

    public synchronized SoundProto.SoundFile file(String token, String fileId) {
        return files.getOrDefault(token, new HashMap<>()).get(fileId);
    }

    /** The conversion orders the user placed, each with its form fields. */
    public synchronized List<Map<String, String>> orders(String token) {
        return new ArrayList<>(orders.getOrDefault(token, new ArrayList<>()));
    }

    public synchronized long paymentTime(String token) {
        long left = 0;
        for (SoundConverDurationProto.SoundConverDuration card : cards.getOrDefault(token, new ArrayList<>())) {
            left += card.getRemainingDuration();
        }
        return left;
    }

    private AccountProto.SoundAccountResp.Builder accountOf(String token) {
        return AccountProto.SoundAccountResp.newBuilder()
                .setSoundAccount(AccountProto.SoundAccount.newBuilder().setPaymentTime(paymentTime(token)));
    }

    private synchronized void account(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        String path = exchange.getRequestURI().getPath();
        if (token == null) {
            reply(exchange, AccountProto.SoundAccountResp.newBuilder().setErrCode(401).setErrMsg("not signed in").build().toByteArray());
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/sound/account")) {
            reply(exchange, accountOf(token).build().toByteArray());
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/sound/account/redeem")) {
            String code = form(exchange).getOrDefault("code", "");
            Long millis = issuedCodes.remove(code);
            if (millis == null) {
                reply(exchange, accountOf(token).setErrCode(404).setErrMsg("This redeem code is invalid or already used").build().toByteArray());
                return;
            }
            long now = System.currentTimeMillis();
            cards.computeIfAbsent(token, k -> new ArrayList<>()).add(SoundConverDurationProto.SoundConverDuration.newBuilder()
                    .setTotalDuration(millis).setRemainingDuration(millis)
                    .setCreatedAt(now).setExpiredAt(now + TimeUnit.DAYS.toMillis(365)).build());
            reply(exchange, accountOf(token).build().toByteArray());
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/sound/account/duration")) {
            reply(exchange, SoundConverDurationProto.SoundConverDurationResp.newBuilder()
                    .addAllSoundConverDuration(cards.getOrDefault(token, new ArrayList<>())).build().toByteArray());
        } else {
            notFound(exchange);
        }
    }

    /**
     * An order is taken only for a kept recording whose length the account's time covers; that
     * time is then taken from the cards, oldest first, and the recording is being converted.
     */
    private synchronized void convert(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/sound/convert")) {
            notFound(exchange);
            return;
        }
        ResponseProto.CommonResp.Builder resp = ResponseProto.CommonResp.newBuilder();
        Map<String, String> form = form(exchange);
        SoundProto.SoundFile file = token == null ? null : file(token, form.get("file_id"));
        if (token == null) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (file == null) {
            resp.setErrCode(404).setErrMsg("no such recording");
        } else if (paymentTime(token) < file.getDuration()) {
            resp.setErrCode(402).setErrMsg("not enough transcription time");
        } else {
            long due = file.getDuration();
            List<SoundConverDurationProto.SoundConverDuration> owned = cards.get(token);
            for (int i = 0; i < owned.size() && due > 0; i++) {
                SoundConverDurationProto.SoundConverDuration card = owned.get(i);
                long taken = Math.min(due, card.getRemainingDuration());
                owned.set(i, card.toBuilder().setRemainingDuration(card.getRemainingDuration() - taken).build());
                due -= taken;
            }
            keepFile(token, file.toBuilder().setFileStatus(SoundProto.FileStatus.CONVERTING).build());
            orders.computeIfAbsent(token, k -> new ArrayList<>()).add(form);
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void file(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (token == null) {
            reply(exchange, ResponseProto.CommonResp.newBuilder().setErrCode(401).setErrMsg("not signed in").build().toByteArray());
        } else if ("GET".equals(method) && path.equals("/sound/file")) {
            List<SoundProto.SoundFile> all = new ArrayList<>(files.getOrDefault(token, new HashMap<>()).values());
            String keyword = query.get("keyword");
            if (keyword != null) {
                all.removeIf(f -> !f.getFileName().contains(keyword));
            }
            int pageNo = Math.max(1, Integer.parseInt(query.getOrDefault("page_no", "1")));
            int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "20")));
            int from = Math.min(all.size(), (pageNo - 1) * pageSize);
            reply(exchange, SoundProto.SoundFileResp.newBuilder()
                    .addAllSoundFiles(all.subList(from, Math.min(all.size(), from + pageSize))).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file")) {
            Map<String, String> fields = new HashMap<>();
            long audioBytes = multipart(exchange, fields);
            SoundProto.SoundFile.Builder file = SoundProto.SoundFile.newBuilder()
                    .setFileId(fields.getOrDefault("file_id", ""))
                    .setDeviceId(fields.getOrDefault("device_id", ""))
                    .setFileName(fields.getOrDefault("file_name", ""))
                    .setFileSize(audioBytes)
                    .setTimestamp(Long.parseLong(fields.getOrDefault("timestamp", "0")));
            try {
                file.setDeviceType(ConstantProto.DeviceType.valueOf(fields.getOrDefault("device_type", "TORSAZO_AIRECORDER")));
            } catch (IllegalArgumentException unknownType) {
                file.setDeviceType(ConstantProto.DeviceType.TORSAZO_AIRECORDER);
            }
            if (file.getFileId().isEmpty() || audioBytes <= 0) {
                reply(exchange, SoundProto.SoundFileResp.newBuilder().setErrCode(400).setErrMsg("no file").build().toByteArray());
                return;
            }
            keepFile(token, file.build());
            reply(exchange, SoundProto.SoundFileResp.newBuilder().addSoundFiles(file).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file/device")) {
            boundDevices.put(form(exchange).getOrDefault("device_id", ""), token);
            reply(exchange, ResponseProto.CommonResp.newBuilder().build().toByteArray());
        } else if ("DELETE".equals(method) && path.equals("/sound/file/device")) {
            boolean bound = token.equals(boundDevices.get(query.getOrDefault("device_id", "")));
            if (bound) {
                boundDevices.remove(query.get("device_id"));
            }
            reply(exchange, (bound ? ResponseProto.CommonResp.newBuilder()
                    : ResponseProto.CommonResp.newBuilder().setErrCode(404).setErrMsg("device not bound")).build().toByteArray());
        } else if ("DELETE".equals(method) && path.equals("/sound/file")) {
            String fileId = query.getOrDefault("file_id", "");
            boolean kept = files.getOrDefault(token, new HashMap<>()).remove(fileId) != null;
            results.remove(token + "/" + fileId);
            reply(exchange, common(kept).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file/update")) {
            SoundProto.SoundFile sent = SoundProto.SoundFile.parseFrom(bodyBytes(exchange));
            SoundProto.SoundFile kept = file(token, sent.getFileId());
            if (kept != null) {
                keepFile(token, kept.toBuilder().clearFlags().addAllFlags(sent.getFlagsList())
                        .clearKeywords().addAllKeywords(sent.getKeywordsList()).build());
            }
            reply(exchange, common(kept != null).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file/name")) {
            Map<String, String> form = form(exchange);
            SoundProto.SoundFile kept = file(token, form.get("file_id"));
            if (kept != null) {
                keepFile(token, kept.toBuilder().setFileName(form.getOrDefault("file_name", "")).build());
            }
            reply(exchange, common(kept != null).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file/keywords")) {
            String fileId = null;
            List<String> keywords = new ArrayList<>();
            for (String pair : body(exchange).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (name.equals("file_id")) {
                    fileId = value;
                } else if (name.equals("keywords")) {
                    keywords.add(value);
                }
            }
            SoundProto.SoundFile kept = file(token, fileId);
            if (kept != null) {
                keepFile(token, kept.toBuilder().clearKeywords().addAllKeywords(keywords).build());
            }
            reply(exchange, common(kept != null).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/file/upload_status")) {
            SoundProto.SoundFileUploadStatusResp.Builder resp = SoundProto.SoundFileUploadStatusResp.newBuilder();
            JsonElement ids = JsonParser.parseString(body(exchange));
            for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                SoundProto.SoundFile kept = file(token, id.getAsString());
                resp.addFileStatusDto(SoundProto.FileStatusDto.newBuilder().setFileId(id.getAsString())
                        .setFileStatus(kept == null ? "none" : kept.getFileStatus().name()));
            }
            reply(exchange, resp.build().toByteArray());
        } else {
            notFound(exchange);
        }
    }

    /**
     * The transcript of a file (a converting one answers how far it is), and the user's edits to
     * its passages and speaker names.
     */
    private synchronized void transcript(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (token == null) {
            reply(exchange, ResponseProto.CommonResp.newBuilder().setErrCode(401).setErrMsg("not signed in").build().toByteArray());
        } else if ("GET".equals(method) && path.equals("/sound/convert/result")) {
            String fileId = query(exchange.getRequestURI().getRawQuery()).getOrDefault("file_id", "");
            SoundProto.SoundFile file = file(token, fileId);
            SoundProto.SoundConvertResultResp result = results.get(token + "/" + fileId);
            if (result != null) {
                reply(exchange, result.toByteArray());
            } else if (file != null && file.getFileStatus() == SoundProto.FileStatus.CONVERTING) {
                reply(exchange, SoundProto.SoundConvertResultResp.newBuilder().setFileId(fileId).build().toByteArray());
            } else {
                reply(exchange, SoundProto.SoundConvertResultResp.newBuilder().setFileId(fileId)
                        .setErrCode(404).setErrMsg("no transcript").build().toByteArray());
            }
        } else if ("POST".equals(method) && path.equals("/sound/convert/content")) {
            Map<String, String> form = form(exchange);
            String key = token + "/" + form.get("file_id");
            SoundProto.SoundConvertResultResp result = results.get(key);
            int index = Integer.parseInt(form.getOrDefault("index", "-1"));
            boolean found = result != null && index >= 0 && index < result.getDataCount();
            if (found) {
                results.put(key, result.toBuilder().setData(index, result.getData(index).toBuilder()
                        .setText(form.getOrDefault("content", ""))).build());
            }
            reply(exchange, common(found).build().toByteArray());
        } else if ("POST".equals(method) && path.equals("/sound/convert/speaker")) {
            // speaker_id is a passage of the speaker: every passage of theirs takes the new name.
            Map<String, String> form = form(exchange);
            String key = token + "/" + form.get("file_id");
            SoundProto.SoundConvertResultResp result = results.get(key);
            int index = Integer.parseInt(form.getOrDefault("speaker_id", "-1"));
            boolean found = result != null && index >= 0 && index < result.getDataCount();
            if (found) {
                String speaker = result.getData(index).getSpeaker();
                SoundProto.SoundConvertResultResp.Builder renamed = result.toBuilder();
                for (int i = 0; i < renamed.getDataCount(); i++) {
                    if (renamed.getData(i).getSpeaker().equals(speaker)) {
                        renamed.setData(i, renamed.getData(i).toBuilder().setSpeaker(form.getOrDefault("speaker_name", "")));
                    }
                }
                results.put(key, renamed.build());
            }
            reply(exchange, common(found).build().toByteArray());
        } else {
            notFound(exchange);
        }
    }

    private static ResponseProto.CommonResp.Builder common(boolean found) {
        return found ? ResponseProto.CommonResp.newBuilder()
                : ResponseProto.CommonResp.newBuilder().setErrCode(404).setErrMsg("no such recording");
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        return token == null || token.isEmpty() ? null : token;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(bodyBytes(exchange), StandardCharsets.UTF_8);
    }

    private static byte[] bodyBytes(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }

    /**
     * Reads a multipart/form-data body: text parts go into fields, and the size of the file part
     * (the one with a filename) is returned.
     */
    private static long multipart(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return 0;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String body = new String(bodyBytes(exchange), StandardCharsets.ISO_8859_1);
        long fileBytes = 0;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                fileBytes = content.length();
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fileBytes;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return query(body(exchange));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
