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
        // Retrofit tries ProtoConverterFactory first and falls back to Gson for types it cannot
        // handle. BODY logging records full request and response bodies.
        this.service = new Retrofit.Builder().client(new okhttp3.g.b().f(20, TimeUnit.SECONDS).a(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).a(new RequestInterceptor()).d()).baseUrl("https://fitness.example").addConverterFactory(ProtoConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(FitnessApi.class);
    }

    public static FitnessClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Only the final data-type string differs between getSteps, getDistances and getCalories.
     */
    public rx.c<DataPointsResponse> getSteps(String str, long j, long j2, String str2) {
        return this.service.getDataPoints(str, j, j2, str2, "delta_step");
    }

    public rx.c<DataPointsResponse> getDistances(String str, long j, long j2, String str2) {
        return this.service.getDataPoints(str, j, j2, str2, "delta_distance");
    }

    public rx.c<DataPointsResponse> getCalories(String str, long j, long j2, String str2) {
        return this.service.getDataPoints(str, j, j2, str2, "delta_calorie");
    }

    public rx.c<SummaryResponse> getSummary(String str) {
        return this.service.getSummary(str);
    }

    /**
     * The holder class delays creating the client until the first getInstance(); class
     * initialization guarantees it happens once.
     */
    public static class SingletonHolder {
        public static final FitnessClient INSTANCE = new FitnessClient();

        public static FitnessClient getInstance() {
            return INSTANCE;
        }
    }
}
