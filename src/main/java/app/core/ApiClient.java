package app.core;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaCacheProto;
import com.torsazo.tickids.proto.SettingProto;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The calls of the kids screens that are not the watch's own: watch firmware versions and app
 * versions from the update service, plus the restore state, family requests and content settings
 * of the kids cloud (through TickidsApi). The watch firmware versions are reached at the kids
 * cloud's address, which the setting companion.kids.base_url names; the app version check goes to
 * the app update server (companion.update.base_url). Callers pick their own schedulers.
 */
public class ApiClient {
    public final UpdateService service;

    public interface UpdateService {
        @GET("ota/latest")
        rx.Observable<OtaInfo> getOtaInfo(@Query("product") String product, @Query("channel") String channel,
                                          @Query("firmware_version") String firmwareVersion, @Query("app_version") String appVersion);

        @GET("ota/versions")
        rx.Observable<UpgradeInfo> getVersions(@Query("product") String product, @Query("channel") String channel);

        @retrofit2.http.POST
        rx.Observable<VersionInfo> checkAppVersion(@retrofit2.http.Url String url, @Body ClientInfo clientInfo);
    }

    public ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor()).build();
        service = new Retrofit.Builder().client(client).baseUrl(System.getProperty("companion.kids.base_url", "https://api.kids.example/"))
                .addConverterFactory(ProtoConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(UpdateService.class);
    }

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    public rx.Observable<OtaInfo> queryOtaInfo(String product, String channel, String firmwareVersion, String appVersion) {
        return service.getOtaInfo(product, channel, firmwareVersion, appVersion);
    }

    public rx.Observable<UpgradeInfo> requestVersions(String product, String channel) {
        return service.getVersions(product, channel);
    }

    public rx.Observable<VersionInfo> checkAppVersion(ClientInfo clientInfo) {
        return service.checkAppVersion(System.getProperty("companion.update.base_url", "https://updates.example")
                + "/app/version", clientInfo);
    }

    /**
     * The state of a data restore the watch runs; the value is empty until it is done.
     */
    public rx.Observable<NezhaCacheProto.NezhaCacheResp> getRestoreState(String key) {
        return TickidsApi.getInstance().getCloudCache(key);
    }

    /**
     * Answers a family member's request to join: cancel refuses it.
     */
    public rx.Observable<FamilyProto.FamilyMemberResp> bindFamilyMember(String userId, boolean cancel, FamilyProto.FamilyMember member) {
        return TickidsApi.getInstance().requestFamilyMember(ClipboardUtil.getToken(), !cancel, member);
    }

    public rx.Observable<SettingProto.SettingResp> getContentSetting(String userId, String kidsId) {
        return TickidsApi.getInstance().getSettingContent(ClipboardUtil.getToken(), kidsId);
    }

    public rx.Observable<SettingProto.SettingResp> saveContentSetting(String userId, SettingProto.ContentItemReq req) {
        return TickidsApi.getInstance().setSettingContent(ClipboardUtil.getToken(), req);
    }

    public static class Holder {
        public static final ApiClient INSTANCE = new ApiClient();
    }
}
