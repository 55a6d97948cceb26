/*
 * Retrofit service for the attention, care and data-share endpoints. Each method sends the session
 * id as the session_id query parameter plus a fixed sign_appkey header, and returns an RxJava
 * Observable of the parsed response; with Retrofit's Rx adapter the request is made when the
 * Observable is subscribed. Writes use POST with their arguments as query parameters rather than a
 * body, and reads use GET.
 */
package app.core;

import com.torsazo.ticcare.common.model.bean.CareMeResponse;
import com.torsazo.ticcare.common.model.bean.ICareResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AttentionApi {

  /**
   * Every entry in the map becomes an extra query parameter next to session_id; Retrofit rejects a
   * null key or value.
   */
  @POST("/attention") @Headers("sign_appkey: sign_appkey")
  Observable<AccountResponse> addAttention(@Query("session_id") String sessionId,
      @QueryMap HashMap<String, String> map);

  @POST("/attention/care") @Headers("sign_appkey: sign_appkey")
  Observable<AccountResponse> addCare(@Query("session_id") String sessionId,
      @QueryMap HashMap<String, String> map);

  @GET("/attention/i_care") @Headers("sign_appkey: sign_appkey")
  Observable<ICareResponse> getICare(@Query("session_id") String sessionId);

  @GET("/attention/care_me") @Headers("sign_appkey: sign_appkey")
  Observable<CareMeResponse> getCareMe(@Query("session_id") String sessionId);

  @POST("/attention/care_me/delete") @Headers("sign_appkey: sign_appkey")
  Observable<AccountResponse> deleteCareMe(@Query("session_id") String sessionId,
      @Query("care_me_wwid") String careMeWwid);

  @GET("/attention/check_care") @Headers("sign_appkey: sign_appkey")
  Observable<CareCheckResult> checkCare(@Query("session_id") String sessionId,
      @Query("care_wwid") String careWwid);

  @POST("/attention/uncare") @Headers("sign_appkey: sign_appkey")
  Observable<AccountResponse> uncare(@Query("session_id") String sessionId,
      @Query("care_wwid") String careWwid, @Query("care_device_id") String deviceId);

  /**
   * Same path as updateDataShare; only the HTTP method tells reading from updating.
   */
  @GET("/data_share/setting") @Headers("sign_appkey: sign_appkey")
  Observable<AvatarResponse> getDataShareSetting(@Query("session_id") String sessionId);

  @POST("/data_share/setting") @Headers("sign_appkey: sign_appkey")
  Observable<AccountResponse> updateDataShare(@Query("session_id") String sessionId,
      @Query("share_type") String shareType, @Query("status") boolean state);
}
