package com.torsazo.watch.common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;

/**
 * A request from the watch, the counterpart of Result: UTF-8 JSON such as {"data":42}. The data
 * reads back as Gson parses an untyped value (number, string, list or map).
 */
public class RequestParam {
    private static final Gson GSON = new Gson();

    private Object data;

    /** An empty or unreadable payload gives a request without data. */
    public static RequestParam fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new RequestParam();
        }
        try {
            RequestParam param = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), RequestParam.class);
            return param == null ? new RequestParam() : param;
        } catch (JsonSyntaxException e) {
            return new RequestParam();
        }
    }

    public Object getData() {
        return data;
    }
}
