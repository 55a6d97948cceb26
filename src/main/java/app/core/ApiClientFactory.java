/*
 * Builds Retrofit service proxies, each backed by a newly built OkHttp client that converts bodies
 * with Gson and uses the RxJava call adapter. Nothing is cached, so every call creates a new
 * client and connection pool. The two factory methods differ only in the extra interceptor they
 * add, and both log full bodies when Logger2 reports a debuggable build. The MediaType constants
 * are shared content types for building request bodies.
 */
package app.core;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description 网络api调用工厂类
 */

public class ApiClientFactory {

    public ApiClientFactory() {
    }


    public static final MediaType FORM_MEDIA_TYPE =
            MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    public static final MediaType MULTIPART_MEDIA_TYPE =
            MediaType.parse("multipart/form-data;charset=utf-8");

    public static final MediaType OCTET_STREAM_MEDIA_TYPE =
            MediaType.parse("application/octet-stream");

    public static final MediaType TEXT_MEDIA_TYPE =
            MediaType.parse("text/plain;charset=utf-8");

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json;charset=utf-8");


    public static <T> T createService(String baseUrl, boolean hasIntercept, Class<T> clazz) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The logger is added first, so it sees each request before, and each response after, any
        // change made by the interceptor added below.
        if (Logger2.isDebuggable()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }
        // Without the flag, the client has no TokenInterceptor at all.
        if (hasIntercept) {
            clientBuilder.addInterceptor(new TokenInterceptor());
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(clazz);
    }


    public static <T> T createServiceWithLogging(String baseUrl, Class<T> clazz) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (Logger2.isDebuggable()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }
        // Unlike createService, this method always adds the RequestInterceptor and has no flag to
        // leave it out.
        clientBuilder.addInterceptor(new RequestInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(clazz);
    }

}
