/*
 * Wraps a FitnessApi service built with Retrofit and returns each of its queries as an RxJava
 * observable. A single shared instance comes from the nested holder class, and its static field is
 * initialized the first time getInstance is called. Requests go through an OkHttp client that logs
 * full request and response bodies and also applies RequestInterceptor. The summary and
 * data-source calls pass the kid id straight through to the service.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class FitnessClient {
    public FitnessApi service;

    public FitnessClient() {
        // The base URL comes from the companion.fitness.base_url system property, with a default
        // when it is unset. The protobuf converter is registered before Gson, so Retrofit tries it
        // first for each body type. Connection attempts time out after 20 seconds.
        this.service = new Retrofit.Builder().client(new okhttp3.OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).addInterceptor(new RequestInterceptor()).build()).baseUrl(System.getProperty("companion.fitness.base_url", "https://fitness.example/")).addConverterFactory(ProtoConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(FitnessApi.class);
    }

    public static FitnessClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Only the final data-type string differs between querySteps, queryDistance and queryCalories.
     */
    public rx.Observable<FitnessResult> querySteps(String source, long startTime, long endTime, String kidsId) {
        return this.service.getDataPoints(source, startTime, endTime, kidsId, "delta_step");
    }

    public rx.Observable<FitnessResult> queryDistance(String source, long startTime, long endTime, String kidsId) {
        return this.service.getDataPoints(source, startTime, endTime, kidsId, "delta_distance");
    }

    public rx.Observable<FitnessResult> queryCalories(String source, long startTime, long endTime, String kidsId) {
        return this.service.getDataPoints(source, startTime, endTime, kidsId, "delta_calorie");
    }

    public rx.Observable<SummaryResponse> getSummary(String kidsId) {
        return this.service.getSummary(kidsId);
    }

    public rx.Observable<DataSourceResponse> getDataSources(String kidsId) {
        return this.service.getDataSources(kidsId);
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE exactly once, on first use, without
     * explicit locking.
     */
    public static class SingletonHolder {
        public static final FitnessClient INSTANCE = new FitnessClient();

        public static FitnessClient getInstance() {
            return INSTANCE;
        }
    }
}
