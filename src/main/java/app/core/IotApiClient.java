/*
 * Gives scenario calls one shared pair of Retrofit IotApi clients and chooses between them by
 * region. The constructor builds both from one OkHttp builder with Gson conversion and RxJava call
 * adapters. Every public method asks currentApi for a client at call time and returns its
 * Observable unchanged, so a region change affects the next call and not Observables already
 * created.
 */
package app.core;

import com.torsazo.companion.aw.network.model.ScenariosItem;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * IotApi的客户端实例
 */
public class IotApiClient {

    public final IotApi api;
    public final IotApi fallbackApi;

    /**
     * 获取客户端实例
     */
    public static IotApiClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static class SingletonHolder {
        public static final IotApiClient INSTANCE = new IotApiClient();

        public static IotApiClient getInstance() {
            return INSTANCE;
        }
    }

    public final IotApi currentApi() {
        // Oversea regions use api; every other region uses fallbackApi.
        return !RegionUtils.isOversea() ? fallbackApi : api;
    }

    public IotApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // logging interceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // OkHttp runs application interceptors in the order they were added. The logger therefore
        // sees the request before RequestInterceptor changes it, and logs headers and full bodies.
        builder.addInterceptor(httpLoggingInterceptor);

        builder.addInterceptor(new RequestInterceptor());

        // Retrofit requires the base URL to end with "/". Both clients are built from the same
        // builder and share its interceptors. The setting companion.iot.base_url, when set,
        // points both at one cloud.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(SmartHomeApi.BASE_URL_PROPERTY, "https://iot.primary.example/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(IotApi.class);

        // When the property is unset, this client differs from api only in its default base URL.
        fallbackApi = new Retrofit.Builder()
                .baseUrl(System.getProperty(SmartHomeApi.BASE_URL_PROPERTY, "https://iot.secondary.example/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(IotApi.class);
    }

    /**
     * 获取情景联动列表
     */
    public Observable<ScenariosResponse> getScenarios() {
        // Retrofit's RxJava adapter returns a cold Observable, so no request is sent until it is
        // subscribed.
        return currentApi().getScenarios();
    }

    /**
     * 获取情景联动详情
     * @param scenarioId 情景联动的ID
     */
    public Observable<ItemDetail> getItemDetail(int scenarioId) {
        return currentApi().getItemDetail(scenarioId);
    }

    /**
     * 创建情景联动
     */
    public Observable<ScenariosResponse> createScenario(ScenariosItem scenariosItem) {
        return currentApi().createScenario(scenariosItem);
    }

    /**
     * 更新情景联动
     */
    public Observable<ScenariosResponse> updateScenario(ScenariosItem scenariosItem) {
        // The item's scenarioId supplies the path id as well as the body, so a null item fails
        // here before any request is made.
        return currentApi().updateScenario(scenariosItem.scenarioId, scenariosItem);
    }

    /**
     * 获取情景联动历史
     * @param scenarioId 情景联动的ID
     */
    public Observable<FirmwareData> getHistory(int scenarioId) {
        return currentApi().getHistory(scenarioId);
    }
}
