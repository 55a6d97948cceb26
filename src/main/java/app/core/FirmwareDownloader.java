/*
 * All network work runs one task at a time on a single background executor, and every result
 * reaches the main looper through post(). startDownload chains the lookup and the fetch in one
 * task, check only looks up, and download only fetches. fetch reuses an existing file whose MD5
 * matches; otherwise it downloads over it and verifies again before reporting. After release() the
 * executor is shut down and post() drops further results.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;
import okio.Okio;

/**
 * Looks up the newest firmware of an earbud product on the update server (setting
 * companion.update.base_url, app and channel = the product) and downloads it into the model's
 * firmware folder, checked against its MD5. Results come on the main thread: the update found to
 * the PairView, the downloaded file (or the failure) to the SuccessCallback.
 */
public class FirmwareDownloader {

    public interface PairView {
        void onUpdateChecked(CheckUpdateResponse updateResponse);
    }

    public interface SuccessCallback {
        void onDownloaded(File binFile);

        void onError();
    }

    private final PairView view;
    private final SuccessCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Volatile because release() runs on the caller's thread while post() reads the flag on the
     * executor thread.
     */
    private volatile boolean released;

    public FirmwareDownloader(Context context, PairView view) {
        this(context, view, null);
    }

    public FirmwareDownloader(Context context, PairView view, SuccessCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    /** Checks the product's newest firmware, tells the view, and fetches it for the model. */
    public void startDownload(String product, String model, BluetoothDevice device) {
        executor.execute(() -> {
            CheckUpdateResponse response = checkUpdate(product);
            // The view hears the lookup result even when it is null, which covers both no update
            // and a failed lookup.
            post(() -> {
                if (view != null) {
                    view.onUpdateChecked(response);
                }
            });
            if (response != null) {
                fetch(response, model);
            } else {
                post(() -> {
                    if (callback != null) {
                        callback.onError();
                    }
                });
            }
        });
    }

    /** Checks the product's newest firmware and tells the view, fetching nothing. */
    public void check(String product) {
        executor.execute(() -> {
            CheckUpdateResponse response = checkUpdate(product);
            post(() -> view.onUpdateChecked(response));
        });
    }

    /** Fetches that firmware into the model's folder, unless it is there already. */
    public void download(CheckUpdateResponse response, String model, BluetoothDevice device) {
        executor.execute(() -> fetch(response, model));
    }

    public void release() {
        released = true;
        // Interrupts the running task and drops queued ones. A task already running may still
        // complete, but post() then discards its results. Runnables already handed to the main
        // handler still run.
        executor.shutdownNow();
    }

    private CheckUpdateResponse checkUpdate(String product) {
        // The base URL comes from a system property with a default. Both app and channel carry the
        // product, so product "x" gives …/api/latest.json?app=x&channel=x.
        HttpUrl url = HttpUrl.parse(System.getProperty("companion.update.base_url", "https://updates.example")
                + "/api/latest.json").newBuilder()
                .addQueryParameter("app", product)
                .addQueryParameter("channel", product)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            CheckUpdateResponse update = new Gson().fromJson(response.body().string(), CheckUpdateResponse.class);
            // A reply without a version number counts as no update, the same as an HTTP error or a
            // body Gson can't parse.
            return update == null || TextUtils.isEmpty(update.number) ? null : update;
        } catch (IOException | RuntimeException e) {
            Logger2.error("FirmwareDownloader", "checkUpdate: " + product, e);
            return null;
        }
    }

    private void fetch(CheckUpdateResponse update, String model) {
        // The file is named by the version inside the model's folder under the OTA directory. For
        // example, model "M" with number "1.2.3" gives otaDir/M/1.2.3.bin.
        File file = update == null ? null
                : new File(TicPodHelper.otaDir + File.separator + model, update.number + ".bin");
        try {
            if (file == null || TextUtils.isEmpty(update.url)) {
                throw new IOException("no firmware to download");
            }
            // An existing file is reused only when its MD5 matches or no MD5 is given; otherwise
            // it is fetched again and overwritten.
            if (!file.exists() || !matches(file, update.md5)) {
                file.getParentFile().mkdirs();
                try (Response response = client.newCall(new Request.Builder().url(update.url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("download failed: " + response.code());
                    }
                    try (okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    }
                }
                // Checked again after writing, and a mismatched download is deleted so no bad file
                // stays in the firmware folder.
                if (!matches(file, update.md5)) {
                    file.delete();
                    throw new IOException("md5 mismatch");
                }
            }
            post(() -> {
                if (callback != null) {
                    callback.onDownloaded(file);
                }
            });
        } catch (IOException | RuntimeException e) {
            Logger2.error("FirmwareDownloader", "download: " + model, e);
            post(() -> {
                if (callback != null) {
                    callback.onError();
                }
            });
        }
    }

    /** No MD5 given counts as a match. */
    private static boolean matches(File file, String md5) throws IOException {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try (okio.BufferedSource source = Okio.buffer(Okio.source(file))) {
            // Reads the whole file into memory to hash it. The hex comparison ignores case, so an
            // upper-case MD5 from the server still matches.
            return ByteString.of(source.readByteArray()).md5().hex().equalsIgnoreCase(md5);
        }
    }

    private void post(Runnable task) {
        if (!released) {
            mainHandler.post(task);
        }
    }
}
