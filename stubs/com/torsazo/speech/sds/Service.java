/*
 * Stand-in for the vendor speech engine (SDS), a native library that can't be had here.
 * A Service is one engine function (ASR, TTS, search...). Without the engine nothing is
 * recognised or spoken: settings and stop/cancel succeed, work that needs the engine answers
 * ERROR_ENGINE_UNAVAILABLE, and a TTS read reports the end of the stream at once.
 */
package com.torsazo.speech.sds;

public class Service {
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private final String name;
    private boolean released;

    Service(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Parameter invoke(Parameter request) {
        Parameter reply = new Parameter(request.getName());
        int code = 0;
        if (released) {
            code = ERROR_ENGINE_UNAVAILABLE;
        } else if ("TORSAZO_SDS_READ".equals(request.getName())) {
            // A negative size ends the audio stream.
            reply.setParam("TORSAZO_SDS_TTS_READ_SIZE", -1);
        } else if ("TORSAZO_SDS_START".equals(request.getName())
                || "TORSAZO_SDS_FEED_TEXT".equals(request.getName())
                || "TORSAZO_SDS_UPLOAD_USER_INFO".equals(request.getName())) {
            code = ERROR_ENGINE_UNAVAILABLE;
        }
        reply.setParam("TORSAZO_SDS_ERROR_CODE", code);
        return reply;
    }

    void release() {
        released = true;
    }
}
