/*
 * Each subclass instance builds one Retrofit client in its constructor, using the subclass's base
 * URL, Gson for bodies and RxJava call adapters. createClient lets subclasses adjust the OkHttp
 * builder through configureClient before it appends a body-level logging interceptor when Logger2
 * allows it.
 */
package app.core;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitApi {
    public Retrofit retrofit;

    public BaseRetrofitApi() {
        // getBaseUrl and configureClient run here, during the superclass constructor, so overrides
        // cannot rely on subclass fields, which are still unset.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(this.getBaseUrl()).client(this.createClient()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        this.retrofit = retrofit;
    }

    public final OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The hook runs first, so any interceptors it adds come before the logger, and the logger
        // sees requests after they have changed them.
        this.configureClient(builder);
        if (Logger2.isLoggable()) {
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger(){

                @Override
                public void log(String message) {
                    Logger2.log("BaseAccountApi", message);
                }
            });
            httpLoggingInterceptor.setLevel(level);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        return builder.build();
    }

    public void configureClient(OkHttpClient.Builder builder) {
    }

    public abstract String getBaseUrl();
}
