package app.core;

import com.torsazo.be.nezha.ReminderProto;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The kids cloud's reminder calls: list a kid's reminders, save (create or edit) one, mark one
 * done and delete one. It reaches the same cloud as NezhaApiClient, through the setting
 * companion.kids.base_url. Callers pick their own schedulers.
 */
public class ReminderApi {
    public final Service service;

    public interface Service {
        @GET("reminder")
        @Headers("sign_appkey: sign_appkey")
        rx.Observable<ReminderProto.ReminderResp> getReminders(@Query("kids_id") String kidsId, @Query("only_checked") boolean onlyChecked);

        @POST("reminder")
        @Headers("sign_appkey: sign_appkey")
        rx.Observable<ReminderProto.ReminderResp> saveReminder(@Body ReminderProto.Reminder reminder);

        @PUT("reminder/check")
        @Headers("sign_appkey: sign_appkey")
        rx.Observable<ReminderProto.ReminderResp> checkReminder(@Query("id") String id, @Query("kids_id") String kidsId);

        @DELETE("reminder")
        @Headers("sign_appkey: sign_appkey")
        rx.Observable<ReminderProto.ReminderResp> deleteReminder(@Query("id") String id, @Query("kids_id") String kidsId);
    }

    public ReminderApi() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor()).build();
        this.service = new Retrofit.Builder().client(client).baseUrl(System.getProperty("companion.kids.base_url", "https://api.kids.example/")).addConverterFactory(ProtoConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(Service.class);
    }

    public static ReminderApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * With onlyChecked false every reminder of the kid comes back, done or not.
     */
    public rx.Observable<ReminderProto.ReminderResp> fetchReminders(String kidsId, boolean onlyChecked) {
        return service.getReminders(kidsId, onlyChecked);
    }

    /**
     * A reminder without an id is created; one with an id replaces the stored one.
     */
    public rx.Observable<ReminderProto.ReminderResp> save(ReminderProto.Reminder reminder) {
        return service.saveReminder(reminder);
    }

    /**
     * Marks the reminder done.
     */
    public rx.Observable<ReminderProto.ReminderResp> updateReminder(String id, String kidsId) {
        return service.checkReminder(id, kidsId);
    }

    public rx.Observable<ReminderProto.ReminderResp> deleteReminder(String id, String kidsId) {
        return service.deleteReminder(id, kidsId);
    }

    public static class Holder {
        public static final ReminderApi INSTANCE = new ReminderApi();
    }
}
