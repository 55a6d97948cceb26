/*
 * Builds one Retrofit client for the update-check service and shares it as a singleton. A
 * body-level HttpLoggingInterceptor and an AuthInterceptor are passed to the OkHttp builder,
 * responses are parsed with Gson, and calls return RxJava Observables.
 */
package app.core;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateApiClient {
    public UpdateService service;

    public UpdateApiClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        b.a(httpLoggingInterceptor);
        b.a(new AuthInterceptor());

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://updates.example/").client(
                b.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(UpdateService.class);
    }

    public static class ServiceHolder {

        /**
         * Set when ServiceHolder is first loaded, which in this file happens through getInstance,
         * so the client is built once and only on first use.
         */
        public static UpdateApiClient instance = new UpdateApiClient();

        public static UpdateApiClient getInstance() {
            return instance;
        }

    }

    public static UpdateApiClient getInstance() {
        return ServiceHolder.getInstance();
    }

    public rx.Observable<CheckUpdateResponse> checkUpdate(String packageName, String platform,
                                                         String version, int versionCode) {
        // Delegates to the Retrofit service; the returned Observable is cold, so no request is
        // made until something subscribes to it.
        return service.checkUpdate(packageName, platform, version, versionCode);
    }

}
