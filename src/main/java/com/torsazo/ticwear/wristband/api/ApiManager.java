/*
 * Lazily builds one shared Retrofit client for AssistantApi using double-checked locking. The
 * volatile field lets callers skip the lock once it is set, and the second null check inside the
 * lock stops two threads from both building it. In debug builds the OkHttp client logs full
 * request and response bodies through Logger2; otherwise it logs nothing. The base URL comes from
 * a system property with a fallback. The protobuf converter is registered before Gson, so it gets
 * the first chance at each type, and calls may return RxJava types.
 */
package com.torsazo.ticwear.wristband.api;

import app.core.AssistantApi;
import app.core.Logger2;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * Api service manager.
 */

public class ApiManager {
    public static volatile AssistantApi service;

    public static AssistantApi getService() {
        if (service == null) {
            synchronized (ApiManager.class) {
                if (service == null) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(msg ->
                            log(msg));
                    interceptor.setLevel(Logger2.isDebug() ? HttpLoggingInterceptor.Level
                            .BODY : HttpLoggingInterceptor.Level.NONE);

                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .build();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("companion.assistant.base_url", "http://api.example/"))
                            .addConverterFactory(ProtoConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(client)
                            .build();

                    service = retrofit.create(AssistantApi.class);
                }
            }
        }
        return service;
    }

    public static void log(String msg) {
        Logger2.log("ApiManager", msg);
    }
}
