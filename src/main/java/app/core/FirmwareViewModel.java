/*
 * Looks up the newest firmware for one recorder and publishes the answer through LiveData.
 * loadFirmwareInfo builds a GET URL from the configurable base, the fixed app and channel, and the
 * recorder's serial and version number, then queues it on OkHttp. The callback parses the JSON
 * body with Gson and posts the result. Network failure, a non-2xx status and an unreadable body
 * all post null, so observers cannot tell these cases apart. Each call posts one value, and a
 * later call's answer replaces the earlier one.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the recorder's newest firmware on the update server (setting companion.update.base_url;
 * app and channel of the recorder's firmware). A release no newer than the recorder's own version
 * comes back without a URL; a failed lookup comes back as null.
 */
public class FirmwareViewModel extends ViewModel {
    private static final String APP = "Nereid";
    private static final String CHANNEL = "Nereid_oversea";

    private final MutableLiveData<FirmwareInfo> firmwareInfo = new MutableLiveData<>();
    private final OkHttpClient client = new OkHttpClient();

    public LiveData<FirmwareInfo> getFirmwareInfo() {
        return firmwareInfo;
    }

    /**
     * currentNumber is sent to the server and also captured by the callback, which uses it to
     * decide whether the listed release is an update.
     */
    public void loadFirmwareInfo(int currentNumber, String serialNumber) {
        // The base URL setting must parse as an absolute http or https URL; otherwise
        // HttpUrl.parse returns null and newBuilder throws.
        HttpUrl url = HttpUrl.parse(System.getProperty("companion.update.base_url", "https://updates.example")
                + "/api/latest.json").newBuilder()
                .addQueryParameter("app", APP)
                .addQueryParameter("channel", CHANNEL)
                .addQueryParameter("uid", serialNumber)
                .addQueryParameter("curversion", String.valueOf(currentNumber))
                .build();
        // enqueue runs the call and its callbacks on OkHttp's dispatcher threads, not the main
        // thread, which is why both branches use postValue instead of setValue.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                firmwareInfo.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FirmwareInfo info = null;
                if (response.isSuccessful()) {
                    try {
                        info = new Gson().fromJson(response.body().string(), FirmwareInfo.class);
                    } catch (RuntimeException | IOException e) {
                        Logger2.error("FirmwareViewModel", "bad firmware info", e);
                    }
                }
                // The response is closed on every path, including non-2xx replies, so the
                // connection goes back to the client's pool.
                response.close();
                // Worked example: a recorder at 120 and a server number of 120 clear url, meaning
                // it is up to date. A server number of 121 keeps url for download.
                if (info != null && info.number <= currentNumber) {
                    info.url = null;
                }
                firmwareInfo.postValue(info);
            }
        });
    }
}
