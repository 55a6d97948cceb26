package app.core;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A call to the workout API of the health cloud (the setting companion.health.base_url names the
 * cloud): post sends the body as JSON to the request's path, and onResult gets the answer's text,
 * or null with the error when the call fails or the cloud answers with an error status.
 */
public abstract class SportsApiRequest {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final String path;

    public SportsApiRequest(String path) {
        this.path = path;
    }

    public abstract void onResult(String result, Throwable throwable);

    public void post(Object body) {
        String baseUrl = System.getProperty("companion.health.base_url", "http://health.example");
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onResult(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        onResult(null, new IOException("HTTP " + response.code() + " for " + path));
                        return;
                    }
                    onResult(responseBody != null ? responseBody.string() : null, null);
                } catch (IOException e) {
                    onResult(null, e);
                }
            }
        });
    }
}
