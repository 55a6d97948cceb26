/*
 * Builds one Retrofit-backed AttentionApi proxy at construction and exposes thin RxJava 2 wrappers
 * around its endpoints. The OkHttp client has 30-second timeouts, body-level logging and an
 * optional interceptor supplied by the subclass. Gson converts bodies and the RxJava 2 adapter
 * turns calls into Observables. Each wrapper passes its arguments to one service method and only
 * adds threading: it subscribes on IoSchedulers and delivers on MainSchedulers.
 */
package app.core;

import com.torsazo.ticcare.common.model.bean.CareMeResponse;
import com.torsazo.ticcare.common.model.bean.ICareResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class AccountApiClient {

    /**
     * Assigned once, as the constructor's last step, and used by every wrapper below.
     */
    public AttentionApi service;


    //网络
    public  abstract  Interceptor createClient();


    public AccountApiClient() {
        // Application interceptors run in the order they are added, so the logger sits outside the
        // subclass interceptor and logs each request before that interceptor changes it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY));
        // createClient runs during superclass construction, before any subclass field
        // initializers. It is called twice: once for this check and once for the interceptor that
        // is actually added.
        if (createClient() != null) {
            builder.addInterceptor(createClient());
        }
        OkHttpClient client = builder.build();


        // Falls back to the default URL when the system property is unset; Retrofit requires the
        // base URL to end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("companion.care.base_url", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(AttentionApi.class);
    }


    //关注
    public Observable<AccountResponse> fetchAccount(String memid, HashMap<String, String> param) {
        // These Observables are cold, so no request is sent until something subscribes; this one
        // forwards to addCare.
        return service.addCare(memid, param)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    //取消关注
    public Observable<AccountResponse> updateAccount(String memid, String key, String value) {
        // Forwards to uncare with the key and value unchanged.
        return service.uncare(memid, key, value)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    public Observable<AccountResponse> fetchProfile(String memid, String source) {
        return service.deleteCareMe(memid, source)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    //被关注,粉丝列表
    public Observable<CareMeResponse> fetchDetail(String memid) {
        return service.getCareMe(memid)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    public Observable<CareCheckResult> fetchRecord(String memid, String source) {
        return service.checkCare(memid, source)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    //关注
    public Observable<ICareResponse> fetchStatus(String memid) {
        return service.getICare(memid)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    public Observable<AvatarResponse> fetchAvatar(String apiToken) {
        return service.getDataShareSetting(apiToken)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    public Observable<AccountResponse> fetchSettings(String memId, HashMap<String, String> param) {
        return service.addAttention(memId, param)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }

    //数据开关接口
    public Observable<AccountResponse> updateSetting(String key, String memId, boolean param) {
        return service.updateDataShare(key, memId, param)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get());
    }
}
