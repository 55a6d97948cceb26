/*
 * Retrofit service interface for the device backend: each method maps to one HTTP call on a path
 * relative to the configured base URL and returns an RxJava Observable that emits the decoded
 * response body. The calls cover the device list, firmware versions and upgrade, binding,
 * schedules, time rules, timezone updates, remote command execution and client version upload.
 */
package app.core;

import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.TimerResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface DeviceApi {

  @GET("v1/api/user/devices")
  Observable<DeviceListResponse> getDevices();

  @GET("v1/api/user/devices/version")
  Observable<FirmwareResponse> getFirmwareVersions(@Query("ids") int... ids);

  @GET("v1/api/user/devices/bind")
  Observable<BindResponse> getBindInfo(@Query("client_id") String clientId);

  /**
   * Get device schedules.
   *
   * @param deviceId Desired device ID.
   */
  @GET("v1/api/user/devices/schedule")
  Observable<TimerResponse> getSchedule(@Query("device_id") int deviceId);

  @POST("v1/api/user/devices/schedule")
  Observable<AddTimerResponse> addSchedule(@Body TimerRequest timerRequest);

  /**
   * The update body reuses the TimerInfo type nested in the schedule response.
   */
  @PUT("v1/api/user/devices/schedule")
  Observable<ControlResponse> updateSchedule(@Body TimerResponse.TimerInfo timerInfo);

  /**
   * Both arguments travel in the query string, with schedule_ids repeated once per id.
   */
  @DELETE("v1/api/user/devices/schedule")
  Observable<ControlResponse> deleteSchedules(@Query("device_id") int deviceId,
      @Query("schedule_ids") int... scheduleIds);

  @GET("v1/api/timerule")
  Observable<TimeRule> getTimeRules(@Query("timezone") String timezone);

  @PUT("v1/api/user/devices")
  Observable<ControlResponse> updateDevices(@Body TimeZoneInfo body);

  @GET("v1/api/user/devices/version/upgrade")
  Observable<ControlResponse> upgradeFirmware(@Query("id") int id);

  @DELETE("v1/api/user/devices")
  Observable<ControlResponse> deleteDevices(@Query("ids") int[] ids);

  @POST("v1/api/user/devices/execute")
  Observable<CloudControlResponse> executeCommand(@Body CloudControlRequest commandRequest);

  @POST("v1/app/info/version")
  Observable<VersionResponse> uploadVersionInfo(@Body ClientInfo clientInfo);
}
