/*
 * Declares the kids cloud HTTP endpoints as a Retrofit interface whose one implementation is built
 * lazily in the nested Holder and reached through getInstance. Each method maps to one request:
 * the annotation gives verb and path, @Header and @Query values come from the arguments, and @Body
 * messages are sent as protobuf by the converter factory. Replies are parsed into protobuf
 * response types and returned as RxJava Observables, so callers such as SportViewModel choose
 * threads with subscribeOn. Every endpoint adds the same fixed sign_appkey header, and many also
 * take a per-call token header.
 */
package app.core;

import com.torsazo.be.nezha.TencentImProto;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaCacheProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.proto.NezhaWatchFriendProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.proto.VpaNotifySettingProto;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.proto.YunxinProto;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface TickidsApi {
    /**
     * The one client of these calls, on the kids cloud that the setting companion.kids.base_url
     * names.
     */
    static TickidsApi getInstance() {
        // Reading INSTANCE triggers Holder's class initialization on the first call only, and the
        // JVM runs that initialization once even when calls race, so all callers share one client.
        return Holder.INSTANCE;
    }

    /**
     * Nested in an interface, so implicitly public and static; it exists only to delay building
     * the client until getInstance is first called.
     */
    final class Holder {
        /**
         * The base URL property is read once, when this client is built, so setting it later has
         * no effect; without it a built-in default host is used. Connecting gives up after 20
         * seconds, every request passes through RequestInterceptor, and the plain create() adapter
         * yields cold Observables that run the call synchronously on the subscribing thread, once
         * per subscription.
         */
        static final TickidsApi INSTANCE = new retrofit2.Retrofit.Builder()
                .client(new okhttp3.OkHttpClient.Builder().connectTimeout(20L, java.util.concurrent.TimeUnit.SECONDS).addInterceptor(new RequestInterceptor()).build())
                .baseUrl(System.getProperty("companion.kids.base_url", "https://api.kids.example/"))
                .addConverterFactory(retrofit2.converter.protobuf.ProtoConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .build().create(TickidsApi.class);
    }

    /**
     * Paths start with a slash, so Retrofit resolves each against the host of the base URL and
     * drops any path segment the base URL carries.
     */
    @GET("/device/bind/tickids")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> getTickidsBind(@Header("token") String token);

    /**
     * This and getBindCode send only the device_id query and no token header.
     */
    @GET("/device/activation")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> getDeviceActivation(@Query("device_id") String deviceId);

    @GET("/device/bind-code")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> getBindCode(@Query("device_id") String deviceId);

    @GET("/device/bind/record")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> getBindRecord(@Header("token") String token, @Query("bind_code") String bindCode);

    /**
     * Binding, unbinding and transfer put everything in the protobuf request body and send no
     * token header.
     */
    @POST("/device/bind")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> bindDevice(@Body NezhaBindProto.BindReq bindReq);

    @POST("/device/unbind/v2")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> unbindDevice(@Body NezhaBindProto.UnbindReq unbindReq);

    /**
     * leave goes out as the query text true or false alongside the body.
     */
    @POST("/device/transfer")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> transferDevice(@Query("leave") boolean leave, @Body NezhaBindProto.TransferReq transferReq);

    @POST("/device/bind/record/restore")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> restoreBindRecord(@Header("token") String token, @Body NezhaBindProto.RestoreReq restoreReq);

    @GET("/device/restore/summary")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaBindProto.NezhaBindResp> getRestoreSummary(@Header("token") String token, @Query("kids_id") String kidsId);

    @GET("/kids/device-id")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaKidsProto.KidsResp> getKidsByDevice(@Query("device_id") String deviceId);

    /**
     * Adding a kid sends the KidsData body together with the caller's token header.
     */
    @POST("/kids")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaKidsProto.KidsResp> addKids(@Header("token") String token, @Body NezhaKidsProto.KidsData kidsData);

    @GET("/friend/all")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaFriendProto.FriendResp> getFriends(@Query("kids_id") String kidsId);

    @POST("/push/tencent/kids")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaNotiProto.NotiResp> pushTencentNotification(@Header("token") String token, @Body NezhaNotiProto.TencentNotiReq tencentNotiReq);

    @GET("/cloud/cache")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaCacheProto.NezhaCacheResp> getCloudCache(@Query("key") String key);

    @POST("/cloud/contacts")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<McloudContactProto.NezhaContactResp> addCloudContact(@Header("token") String token, @Body McloudContactProto.Contact contact);

    /**
     * DELETE calls here carry no body, so the contact to remove is named only by the kids_id and
     * contact_id query values.
     */
    @DELETE("/cloud/contacts")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<McloudContactProto.NezhaContactResp> deleteCloudContact(@Header("token") String token, @Query("kids_id") String kidsId, @Query("contact_id") String id);

    @GET("/cloud/upload")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<McloudContactProto.NezhaUploadResp> getCloudUpload(@Query("kids_id") String kidsId);

    @DELETE("/cloud/upload")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<McloudContactProto.NezhaUploadResp> deleteCloudUpload(@Query("kids_id") String kidsId, @Query("id") String id);

    @GET("/location/latest")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaLocationProto.LocationResp> getLatestLocation(@Query("kids_id") String kidsId);

    @GET("/settings/vpa/notify")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<VpaNotifySettingProto.VpaNotifySettingResp> getVpaNotifySetting(@Header("token") String token, @Query("kids_id") String kidsId);

    @POST("/settings/vpa/notify")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<VpaNotifySettingProto.VpaNotifySettingResp> setVpaNotifySetting(@Header("token") String token, @Body VpaNotifySettingProto.VpaNotifySetting vpaNotifySetting);

    @GET("/friend/member-token")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaWatchFriendProto.WatchFriendResp> getMemberToken(@Header("token") String token, @Query("kids_id") String kidsId);

    @DELETE("/friend/token")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaWatchFriendProto.WatchFriendResp> deleteWatchFriendToken(@Header("token") String token, @Query("owner_kids_id") String ownerKidsId, @Query("friend_kids_id") String friendKidsId);

    @POST("/member")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FamilyProto.FamilyMemberResp> addFamilyMember(@Header("token") String token, @Body FamilyProto.FamilyMember familyMember);

    @GET("/member")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FamilyProto.FamilyMemberResp> getFamilyMembers(@Header("token") String token, @Query("kids_id") String kidsId);

    @PUT("/member")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FamilyProto.FamilyMemberResp> updateFamilyMember(@Header("token") String token, @Body FamilyProto.FamilyMember familyMember);

    /**
     * agree is a boxed Boolean; Retrofit omits a query parameter whose value is null, so passing
     * null sends no agree value at all.
     */
    @POST("/member/request")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FamilyProto.FamilyMemberResp> requestFamilyMember(@Header("token") String token, @Query("agree") Boolean agree, @Body FamilyProto.FamilyMember familyMember);

    /**
     * The member to remove is named by the member_wwid query, filled from the wwid argument.
     */
    @DELETE("/member/kick")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FamilyProto.FamilyMemberResp> removeFamilyMember(@Header("token") String token, @Query("member_wwid") String wwid, @Query("kids_id") String kidsId);

    @GET("/wechat/followers")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<WechatProto.WechatDataResp> getWechatFollowers(@Header("token") String token, @Query("kids_id") String kidsId);

    @GET("/wechat/qr-ticket")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<WechatProto.WechatResp> getWechatQrTicket(@Header("token") String token, @Query("kids_id") String kidsId);

    @PUT("/wechat/followers")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<WechatProto.WechatDataResp> updateWechatFollowers(@Header("token") String token, @Body WechatProto.UpdateFollowerStatusReq updateFollowerStatusReq);

    /**
     * The timestamp goes out exactly as the caller formatted the string, unlike getPushRecords,
     * which takes a long.
     */
    @GET("/sms/timestamp")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<SmsProto.SmsRecordResp> getSmsRecords(@Header("token") String token, @Query("kids_id") String kidsId, @Query("timestamp") String timestamp);

    /**
     * Setting the goal sends only the request body, with no token header.
     */
    @POST("/fitness/goal")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FitnessGoalProto.FitnessGoalResp> setFitnessGoal(@Body FitnessGoalProto.FitnessGoalReq req);

    /**
     * SportViewModel passes the date as year, month and day digits and reads the step goal from
     * the response's fitness steps goal.
     */
    @GET("/fitness/goal")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<FitnessGoalProto.FitnessGoalResp> getFitnessGoal(@Query("kids_id") String kidsId, @Query("date") String date);

    @GET("/settings/content")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<SettingProto.SettingResp> getSettingContent(@Header("token") String token, @Query("kids_id") String kidsId);

    @POST("/settings/content")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<SettingProto.SettingResp> setSettingContent(@Header("token") String token, @Body SettingProto.ContentItemReq contentItemReq);

    @GET("/settings/kids-id")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<SettingProto.SettingResp> getSettings(@Query("kids_id") String kidsId);

    @POST("/settings")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<SettingProto.SettingResp> setSettings(@Header("token") String token, @Body SettingProto.Setting setting);

    /**
     * SportViewModel uses this response's error code and team creation time as the device's
     * first-bind date.
     */
    @GET("/yunxin/team/kids-id")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<YunxinProto.YunxinResp> getYunxinTeam(@Query("kids_id") String kidsId);

    @GET("/push/card")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaNotiProto.CardDataResp> getPushCard(@Header("token") String token, @Query("kids_id") String kidsId);

    /**
     * Each of the four long timestamps is sent as its decimal text in its own query parameter.
     */
    @GET("/push/badge")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaNotiProto.BadgeResp> getPushBadge(@Header("token") String token, @Query("kids_id") String kidsId, @Query("ts_sms") long tsSms, @Query("ts_growth_plan") long tsGrowthPlan, @Query("ts_push") long tsPush, @Query("ts_file") long tsFile);

    @GET("/push/record/timestamp")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<NezhaNotiProto.PushRecordResp> getPushRecords(@Header("token") String token, @Query("kids_id") String kidsId, @Query("timestamp") long timestamp);

    /**
     * Needs only the token header and no kids_id.
     */
    @GET("/tencent/sig/token")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<TencentImProto.TencentImResp> getTencentSigToken(@Header("token") String token);

    @GET("/tencent/group/kids-id")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<TencentImProto.TencentImResp> getTencentGroup(@Query("kids_id") String kidsId);

    @GET("/tencent/online/state")
    @Headers("sign_appkey: sign_appkey")
    rx.Observable<TencentImProto.TencentImResp> getTencentOnlineState(@Header("token") String token, @Query("kids_id") String kidsId);
}
