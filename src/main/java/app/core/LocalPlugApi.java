/*
 * Talks to a plug over HTTP at a configurable base URL, either through a Retrofit PlugService with
 * RxJava call adapters or through hand-built HttpURLConnection posts. Pairing goes through the
 * Retrofit service. Wi-Fi scan and config requests are sent with HttpURLConnection, optionally
 * bound to a given Android Network, and wrapped in Observables that emit one parsed reply and
 * complete, or signal an error. One shared instance is reached through getInstance.
 */
package app.core;

import android.net.Network;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class LocalPlugApi {
    /**
     * The property that points the plug's own address (10.10.10.1 while the phone is on the plug's
     * hotspot) somewhere else; the value ends with a slash.
     */
    public static final String BASE_URL_PROPERTY = "companion.plug.base_url";
    /**
     * Used when the system property is unset; it ends with a slash so endpoint names can be
     * appended directly.
     */
    public static final String DEFAULT_BASE_URL = "http://10.10.10.1:80/";

    public final PlugService service;

    /**
     * Read again on every call, so the static scan and config methods follow later property
     * changes, while the Retrofit service keeps whatever value was read when the instance was
     * built.
     */
    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public LocalPlugApi() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Logs only request lines and response status, without headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Only a connect timeout of 15 seconds is set here; read and write timeouts stay at
        // OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .addInterceptor(logging);

        final String HOST = baseUrl();
        // Responses are converted with Gson and calls return RxJava 1 Observables, matching the
        // return type of requestPairing.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HOST)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(PlugService.class);
    }

    /**
     * Returns the one instance held by InstanceHolder, created the first time that holder class is
     * initialized.
     */
    public static LocalPlugApi getInstance() {
        return InstanceHolder.get();
    }

    /**
     * request pair information from plug
     */
    public Observable<NsdControlResponse> requestPairing(String token, NsdControlRequest pairingRequest) {
        // The token is passed through to the service call unchanged; with Retrofit's RxJava
        // adapter the request goes out only when the returned Observable is subscribed.
        return service.pair(token, pairingRequest);
    }


    /**
     * scan the hotspot for nearby wifi connections
     */
    public Observable<ScanResult2> scanWifiNetworks(final Network network) {
        // Each subscription runs a fresh blocking scan on the subscribing thread; with DROP
        // backpressure, the single value is dropped if the subscriber has not requested it.
        return Observable.create(new Action1<Emitter<ScanResult2>>() {
            @Override
            public void call(Emitter<ScanResult2> emitter) {
                scanWifi(network, emitter);
            }
        }, Emitter.BackpressureMode.DROP);
    }

    public static void scanWifi(final Network network, Emitter<ScanResult2> emitter) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(baseUrl() + "scan");
            // A non-null Network binds the connection to that network; null uses the default
            // route.
            if (network != null) {
                conn = (HttpURLConnection) network.openConnection(url);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("accept", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15 * 1000);

            OutputStream out = conn.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            BufferedWriter buffer = new BufferedWriter(writer);
            // The scan body is an empty JSON object; closing the writer flushes it and closes the
            // request stream.
            buffer.write("{}");
            buffer.close();

            // Reading the response code completes the request; anything other than 200 becomes an
            // error, and no body is read.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = conn.getInputStream();
                String result = StreamUtils.readString(stream);

                stream.close();
                conn.disconnect();

                Logger3.debug("LocalPlugApiHelper", "Scan Wi-Fi Result : %s", result);
                // The reply body is parsed as one ScanResult2 and emitted once, followed by
                // completion.
                emitter.onNext((ScanResult2) new JsonParser().fromJson(result, ScanResult2.class));
                emitter.onCompleted();
            } else {
                Logger3.warnf("LocalPlugApiHelper", "Scan Wi-Fi Warning : ResponseCode = %s", responseCode);
                emitter.onError(new Exception("Scan Wi-Fi Warning : ResponseCode = " + responseCode));
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, an I/O error or a parse error, reaches
            // subscribers through onError before it is logged.
            emitter.onError(e);
            Logger3.error("LocalPlugApiHelper", "Scan Wi-Fi Error : ", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Same pattern as scanWifiNetworks: nothing is sent until subscription, and each subscription
     * posts the config again.
     */
    public Observable<PlugConfigResponse> fetchConfig(final ConfigRequest config, final Network network) {
        return Observable.create(new Action1<Emitter<PlugConfigResponse>>() {
            @Override
            public void call(Emitter<PlugConfigResponse> emitter) {
                requestConfig(network, config, emitter);
            }
        }, Emitter.BackpressureMode.DROP);
    }

    public static void requestConfig(final Network network, ConfigRequest config,
                                     Emitter<PlugConfigResponse> emitter) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(baseUrl() + "config");
            if (network != null) {
                conn = (HttpURLConnection) network.openConnection(url);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("accept", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // The body is the serialized ConfigRequest; only its length is logged before it is sent.
            String body = new JsonParser().toJson(config);
            Logger3.debug("LocalPlugApiHelper", "Config Network RequestBody length : %s", body.length());

            OutputStream out = conn.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            BufferedWriter buffer = new BufferedWriter(writer);
            buffer.write(body);
            buffer.close();

            int responseCode = conn.getResponseCode();

            Logger3.debug("LocalPlugApiHelper", "Config Network ResponseCode : %s", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = conn.getInputStream();

                String result = StreamUtils.readString(stream);

                stream.close();
                conn.disconnect();

                Logger3.debug("LocalPlugApiHelper", "Config Network Result %s", result);
                // The body is parsed into one PlugConfigResponse, emitted, and the stream
                // completed.
                emitter.onNext((PlugConfigResponse) new JsonParser().fromJson(result, PlugConfigResponse.class));
                emitter.onCompleted();
            } else {
                // A reply other than 200 becomes an error for subscribers here, as in the scan
                // call.
                String msg = "Config Network Warning : ResponseCode = " + responseCode;
                emitter.onError(new Exception(msg));
                Logger3.warn("LocalPlugApiHelper", msg);
            }
        } catch (Exception e) {
            // Exceptions from URL building, serialization, the connection or parsing all end here
            // as one onError.
            emitter.onError(e);
            Logger3.error("LocalPlugApiHelper", "Config Network Error : ", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static class InstanceHolder {
        /**
         * Built during class initialization of InstanceHolder, which the JVM performs once; the
         * base URL is read at that moment and kept by the Retrofit service.
         */
        public final static LocalPlugApi INSTANCE = new LocalPlugApi();

        public static LocalPlugApi get() {
            return INSTANCE;
        }
    }
}
