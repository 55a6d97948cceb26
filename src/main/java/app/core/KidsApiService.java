/*
 * Retrofit description of the kids backend calls, each returning an RxJava 1 Observable of a
 * protobuf response. Every method sends the fixed sign_appkey header, and all but getLocation also
 * pass the caller's token as a token header. Reads use GET with query parameters. The two updates
 * PUT a protobuf request body to the same paths their GET counterparts read from, for management
 * data and flow data.
 */
package app.core;

import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface KidsApiService {
    /**
     * The timestamp query is sent as the raw long the caller passes.
     */
    @GET("kids/query/data")
    @Headers({
            "sign_appkey: sign_appkey",
    })
    rx.Observable<NezhaKidsProto.KidsResp> getKidsData(@Header("token") String token, @Query("kids_id") String kidsId, @Query("timestamp") long timestamp);

    @Headers({
            "sign_appkey: sign_appkey"
    })
    @PUT("app/vpa/management")
    rx.Observable<AppManagementProto.AppManagementResp> updateAppManagement(@Header("token") String token, @Body AppManagementProto.AppManagementReq appManagementReq);

    @GET("app/vpa/management")
    @Headers({
            "sign_appkey: sign_appkey"
    })
    rx.Observable<AppManagementProto.AppManagementResp> getAppManagement(@Header("token") String token, @Query("kids_id") String kidsId);

    @Headers({
            "sign_appkey: sign_appkey"
    })
    @PUT("app/vpa/flow-data")
    rx.Observable<AppManagementProto.AppFlowResp> updateAppFlowData(@Header("token") String token, @Body AppManagementProto.AppFlowReq appFlowReq);

    @GET("app/vpa/flow-data")
    @Headers({
            "sign_appkey: sign_appkey"
    })
    rx.Observable<AppManagementProto.AppFlowResp> getAppFlowData(@Header("token") String token, @Query("kids_id") String kidsId);

    /**
     * date and num are sent as strings, so any formatting is up to the caller.
     */
    @GET("kids/growth-plan/summary")
    @Headers({
            "sign_appkey: sign_appkey",
    })
    rx.Observable<NezhaGrowthPlanProto.GrowthPlanResp> getGrowthPlanSummary(@Header("token") String token, @Query("kids_id") String kidsId, @Query("date") String date, @Query("num") String num);

    @GET("kids/growth-plan/detail")
    @Headers({
            "sign_appkey: sign_appkey"
    })
    rx.Observable<NezhaGrowthPlanProto.GrowthPlanResp> getGrowthPlanDetail(@Header("token") String token, @Query("kids_id") String kidsId, @Query("date") String date);


    /**
     * This is the only call without a token header; it is identified by kids_id and date alone.
     */
    @GET("location")
    @Headers({
            "sign_appkey: sign_appkey",
    })
    rx.Observable<NezhaLocationProto.LocationResp> getLocation(@Query("kids_id") String kidsId, @Query("date") String date);
}
