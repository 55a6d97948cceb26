/*
 * Builds one shared Retrofit client for the medal endpoints and exposes its two calls as rx
 * Observables. getInstance creates the instance lazily with double-checked locking on the class,
 * and the volatile field makes the fully built client visible to other threads. Each call
 * subscribes on ThreadSchedulers.worker() and delivers on SchedulerHolder.getScheduler(), so the
 * request runs off the caller's thread.
 */
package app.core;

import com.torsazo.companion.aw.ui.medal.model.bean.CurrentWeekSportResponse;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthResponse;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the health medal service.
 */

public class HealthApiClient2 {
  public MedalApi api;
  public static volatile HealthApiClient2 instance;

  public static HealthApiClient2 getInstance() {
    if (instance == null) {
      synchronized (HealthApiClient2.class) {
        if (instance == null) {
          instance =  new HealthApiClient2();
        }
      }
    }
    return instance;
  }

  public HealthApiClient2() {
    // Every request passes the logging interceptor and then RequestInterceptor; connecting may
    // take up to 30 seconds, and each read or write up to 20.
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
        .addInterceptor(new RequestInterceptor())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build();
    // The companion.health.base_url system property overrides the built-in base URL when set; Gson
    // turns response bodies into the bean types, and the RxJava adapter lets MedalApi methods
    // return Observables.
    Retrofit retrofit = new Retrofit.Builder().client(client)
        .baseUrl(System.getProperty("companion.health.base_url", "http://health.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build();
    api = retrofit.create(MedalApi.class);
  }

  public rx.Observable<CurrentWeekSportResponse> getMedalList(String accountId) {
    return api.getMedalList(accountId).subscribeOn(ThreadSchedulers.worker()).observeOn(SchedulerHolder.getScheduler());
  }

  public rx.Observable<SportMonthResponse> getMedalDetail(String endTime, String timeZone, String accountId) {
    return api.getMedalDetail(endTime, timeZone, accountId).subscribeOn(ThreadSchedulers.worker()).observeOn(SchedulerHolder.getScheduler());
  }
}
