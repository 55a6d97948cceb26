/*
 * Collects payload strings into a newline-separated buffer between beginBatchArray() and
 * endBatchArray(), then turns the buffer into bytes with buildBody(), gzips them and posts them
 * synchronously to getServerUrl(). Subclasses supply the URL and may override buildBody() to
 * change the body format. Each writer owns its own HTTP client, and a failed response surfaces as
 * an IOException from endBatchArray().
 */
package com.torsazo.log.strategy;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import app.core.Logger2;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TorsazoPayloadWriter extends BatchPayloadWriter {

    private static final String TAG = "LogSDK";

    private final OkHttpClient mHttpClient;

    /**
     * Created by beginBatchArray() and cleared after a successful send, so emitPayloadObject() and
     * endBatchArray() need beginBatchArray() to run first.
     */
    private StringBuilder mContent;

    public TorsazoPayloadWriter() {
        this(0);
    }

    /**
     * retryTime is only logged; the timeouts are 15s to connect, 60s to write and 30s to read.
     */
    public TorsazoPayloadWriter(int retryTime) {
        Logger2.debug(TAG, "Create TorsazoPayloadWriter for %dth retry", retryTime);
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(bytes);
        // Closing the gzip stream writes its trailer, which has to happen before the bytes are
        // read out.
        gos.close();
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    public abstract String getServerUrl();

    @Override
    public BatchPayloadWriter beginBatchArray() throws IOException {
        Logger2.verbose(TAG, "beginBatchArray()");
        mContent = new StringBuilder(4096);
        return this;
    }

    public byte[] buildBody(String content) {
        try {
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // fall back to the platform charset
            return content.getBytes();
        }
    }

    @Override
    public void close() throws IOException {
        Logger2.verbose(TAG, "close()");
    }

    @Override
    public boolean emitPayloadObject(String payload) throws IOException {
        // Empty or null payloads are skipped, and the method reports true for every call.
        if (!TextUtils.isEmpty(payload)) {
            mContent.append(payload).append('\n');
        }
        return true;
    }

    @Override
    public BatchPayloadWriter endBatchArray() throws IOException {
        Logger2.verbose(TAG, "endBatchArray()");

        // convert string to bytes
        byte[] body = buildBody(mContent.toString());
        Logger2.debug(TAG, "size before compression %d", body.length);

        // compress with gzip
        body = compress(body);
        Logger2.debug(TAG, "size after compression %d", body.length);

        // send request to server
        String url = getServerUrl();
        Logger2.debug(TAG, "Send request to %s with %d bytes", url, body.length);

        // Timing covers only the request, not building or compressing the body.
        long start = SystemClock.elapsedRealtime();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), body))
                .build();
        // block here until we got response
        try (Response response = mHttpClient.newCall(request).execute()) {
            float time = (SystemClock.elapsedRealtime() - start) / 1000.0f;
            // Throughput in kB/s, so 2048 bytes in 0.5s gives 4.00.
            float speed = (body.length / 1024.0f) / time;
            Logger2.debug(TAG, "upload log response (took %.2fs, %.2fkB/s): " + response, time, speed);
            // On a non-2xx code the exception leaves mContent filled, since the buffer is cleared
            // only after this check.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected response code " + response.code());
            }
        }

        // clear buffer
        mContent = null;

        return this;
    }

}
