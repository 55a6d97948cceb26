package app.core;

import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.TimerResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface DeviceApi {

  @GET("v1/api/user/devices")
  rx.c<DeviceListResponse> getDevices();

  @GET("v1/api/user/devices/version")
  rx.c<FirmwareResponse> getFirmwareVersions(@Query("ids") int... ids);

  @GET("v1/api/user/devices/bind")
  rx.c<BindResponse> getBindInfo(@Query("client_id") String clientId);

  /**
   * Get device schedules.
   *
   * @param deviceId Desired device ID.
   */
  @GET("v1/api/user/devices/schedule")
  rx.c<TimerResponse> getSchedule(@Query("device_id") int deviceId);

  @PUT("v1/api/user/devices/schedule")
  rx.c<OperationResponse> updateSchedule(@Body TimerResponse.TimerInfo timerInfo);

  @DELETE("v1/api/user/devices/schedule")
  rx.c<OperationResponse> deleteSchedules(@Query("device_id") int deviceId,
      @Query("schedule_ids") int... scheduleIds);

  @GET("v1/api/timerule")
  rx.c<TimeRuleResponse> getTimeRules(@Query("timezone") String timezone);

  @PUT("v1/api/user/devices")
  rx.c<OperationResponse> updateDevices(@Body TimeZoneInfo body);

  @GET("v1/api/user/devices/version/upgrade")
  rx.c<OperationResponse> upgradeFirmware(@Query("id") int id);

  @DELETE("v1/api/user/devices")
  rx.c<OperationResponse> deleteDevices(@Query("ids") int[] ids);

  @POST("v1/api/user/devices/execute")
  rx.c<CommandResponse> executeCommand(@Body CommandRequest commandRequest);

  @POST("v1/app/info/version")
  rx.c<VersionResponse> uploadVersionInfo(@Body ClientInfo clientInfo);
}
