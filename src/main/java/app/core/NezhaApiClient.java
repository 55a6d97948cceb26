/*
 * Builds one Retrofit service for the kids API and exposes its calls as RxJava 1 Observables. Each
 * method forwards its arguments unchanged to the matching KidsApiService call. It subscribes on
 * ThreadSchedulers.io() and delivers results on SchedulerHolder.getScheduler(), so network work
 * stays off the delivery thread. The shared instance lives in SingletonHolder and is built on
 * first use.
 */
package app.core;

import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class NezhaApiClient {
    public KidsApiService service;

    public NezhaApiClient() {
        // Connections time out after 20 seconds. The logger is added first, so it runs outside
        // RequestInterceptor: it logs each request before that interceptor sees it and each
        // response after. Level BODY logs the headers and full bodies of every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).addInterceptor(new RequestInterceptor());
        // Retrofit uses the first converter that accepts a type. The proto converter takes
        // protobuf messages, and everything else falls to Gson. The base URL must end with "/", or
        // Retrofit rejects it; the setting companion.kids.base_url can point it elsewhere.
        this.service = new Retrofit.Builder().client(builder.build()).baseUrl(System.getProperty("companion.kids.base_url", "https://api.kids.example/")).addConverterFactory(ProtoConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(KidsApiService.class);
    }

    /**
     * The JVM initialises SingletonHolder on its first use, so the client is built once, lazily,
     * with no explicit locking.
     */
    public static NezhaApiClient getInstance() {
        return SingletonHolder.getInstance();
    }

    public rx.Observable<AppManagementProto.AppManagementResp> fetchAppManagement(String first, String second) {
        // Returns a cold Observable: no request is sent until something subscribes, and each
        // subscription sends its own request.
        return this.service.getAppManagement(first, second).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<NezhaGrowthPlanProto.GrowthPlanResp> fetchGrowthPlan(String first, String second, String third) {
        return this.service.getGrowthPlanDetail(first, second, third).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<NezhaGrowthPlanProto.GrowthPlanResp> fetchGrowthPlanByFour(String first, String second, String third, String fourth) {
        return this.service.getGrowthPlanSummary(first, second, third, fourth).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<AppManagementProto.AppFlowResp> fetchAppFlow(String first, String second) {
        return this.service.getAppFlowData(first, second).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<NezhaLocationProto.LocationResp> fetchLocation(String first, String second) {
        return this.service.getLocation(first, second).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    /**
     * value is a boxed Long passed through as is, so a null reaches the service call unchanged.
     */
    public rx.Observable<NezhaKidsProto.KidsResp> fetchKids(String first, String second, Long value) {
        return this.service.getKidsData(first, second, value).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<AppManagementProto.AppManagementResp> postAppManagement(String first, AppManagementProto.AppManagementReq appManagementReq) {
        return this.service.updateAppManagement(first, appManagementReq).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<AppManagementProto.AppFlowResp> postAppFlow(String first, AppManagementProto.AppFlowReq appFlowReq) {
        return this.service.updateAppFlowData(first, appFlowReq).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    public static class SingletonHolder {
        public static final NezhaApiClient INSTANCE = new NezhaApiClient();

        public static NezhaApiClient getInstance() {
            return INSTANCE;
        }
    }
}
