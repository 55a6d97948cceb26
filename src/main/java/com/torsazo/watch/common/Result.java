package com.torsazo.watch.common;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Reply to a watch request: a code and optional data, sent as UTF-8 JSON such as
 * {"code":0,"data":42}.
 */
public class Result {
    public static final Result SUCCESS = new Result(0, null);
    public static final Result ERROR = new Result(-1, null);
    // The request succeeded but found nothing.
    public static final Result EMPTY = new Result(1, null);

    private static final Gson GSON = new Gson();

    private final int code;
    private final Object data;

    public Result(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public byte[] toBytes() {
        return GSON.toJson(this).getBytes(StandardCharsets.UTF_8);
    }
}
