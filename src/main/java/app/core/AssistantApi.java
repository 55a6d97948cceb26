/*
 * Retrofit declarations for the update check, raw downloads, device lookup and device binding.
 * Each call returns an RxJava 1 Observable, so the request is made only on subscribe. Device calls
 * carry the fixed appkey header plus a caller-supplied sign and timestamp.
 */
package app.core;

import com.torsazo.companion.ConstantsProto;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

public interface AssistantApi {

  /**
   * The update server's latest.json, a whole URL from the caller (the setting
   * companion.update.base_url), not the assistant server the Retrofit base URL names.
   */
  @GET
  Observable<UpdateInfo2> fetchLatestVersion(@Url String url, @Query("app") String app, @Query("channel") String channel,
      @Query("uid") String uid, @Query("curversion") String curversion);

  /**
   * Takes the whole URL from the caller and returns the raw body unparsed, for the caller to read.
   */
  @GET
  Observable<ResponseBody> fetchUrl(@Url String url);


  /**
   * Both device-info lookups hit one path and differ only by query: this one sends qr_ticket, the
   * next one sends sn.
   */
  @Headers("appkey: YOUR_APP_KEY")
  @GET("wechat/device-info")
  Observable<DeviceInfo2> fetchDeviceInfoByTicket(
      @Header("sign") String sign,
      @Header("timestamp") long timestamp,
      @Query("qr_ticket") String qrTicket);

  /**
   * fetch device info by device sn
   */
  @Headers("appkey: YOUR_APP_KEY")
  @GET("wechat/device-info")
  Observable<DeviceInfo2> fetchDeviceInfoBySn(
      @Header("sign") String sign,
      @Header("timestamp") long timestamp,
      @Query("sn") String deviceSn);

  /**
   * Bind and unbind name full URLs, so Retrofit ignores the base URL for them; each sends the
   * request object as the body.
   */
  @Headers("appkey: YOUR_APP_KEY")
  @POST("https://voice-helper.example/v2/bind")
  Observable<ConstantsProto.TicAssistantResponse> bindDevice(
      @Header("sign") String sign,
      @Header("timestamp") long timestamp,
      @Body ConstantsProto.TicAssistantRequest request);

  @Headers("appkey: YOUR_APP_KEY")
  @PUT("https://voice-helper.example/v2/unbind")
  Observable<ConstantsProto.TicAssistantResponse> unbindDevice(
      @Header("sign") String sign,
      @Header("timestamp") long timestamp,
      @Body ConstantsProto.TicAssistantRequest request);
}
