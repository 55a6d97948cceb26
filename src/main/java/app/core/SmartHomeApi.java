package app.core;

import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.TimerResponse;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The smart-home cloud's device service (DeviceApi): the account's devices, their commands,
 * timers, names, rooms, time zones and firmware.
 */
public class SmartHomeApi {
    /**
     * The property that points the smart-home cloud somewhere else than this machine; the value
     * ends with a slash.
     */
    public static final String BASE_URL_PROPERTY = "companion.iot.base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8094/";

    private static SmartHomeApi instance;
    public final DeviceApi api;

    public static synchronized SmartHomeApi getInstance() {
        if (instance == null) {
            instance = new SmartHomeApi();
        }
        return instance;
    }

    /** The smart-home cloud's HTTP client (timeout, logging, the account's request headers). */
    static OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new RequestInterceptor())
                .build();
    }

    public SmartHomeApi() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(newClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingStrategy(SmartHomeApi::jsonName).create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DeviceApi.class);
    }

    /** Replies name some keys with JsonField (BindResponse's "binded"), the rest by field name. */
    private static String jsonName(Field field) {
        JsonField name = field.getAnnotation(JsonField.class);
        return name != null ? name.value() : field.getName();
    }

    public Observable<DeviceListResponse> getDevices() {
        return api.getDevices();
    }

    /** Whether the plug with this client id has joined the account yet, and the device it became. */
    public Observable<BindResponse> queryBindStatus(String clientId) {
        return api.getBindInfo(clientId);
    }

    public Observable<CloudControlResponse> controlDevice(CloudControlRequest request) {
        return api.executeCommand(request);
    }

    public Observable<TimerResponse> getDeviceTimer(int deviceId) {
        return api.getSchedule(deviceId);
    }

    public Observable<AddTimerResponse> addTimer(TimerRequest request) {
        return api.addSchedule(request);
    }

    public Observable<ControlResponse> editTimer(TimerResponse.TimerInfo timerInfo) {
        return api.updateSchedule(timerInfo);
    }

    public Observable<ControlResponse> updateDeviceTimer(TimerResponse.TimerInfo timerInfo) {
        return api.updateSchedule(timerInfo);
    }

    public Observable<ControlResponse> removeDeviceTimer(int deviceId, int scheduleId) {
        return api.deleteSchedules(deviceId, scheduleId);
    }

    public Observable<FirmwareResponse> checkFirmwareVersion(int... deviceIds) {
        return api.getFirmwareVersions(deviceIds);
    }

    public Observable<ControlResponse> upgradeFirmware(int deviceId) {
        return api.upgradeFirmware(deviceId);
    }

    public Observable<TimeRule> getTimeRule(String timezone) {
        return api.getTimeRules(timezone);
    }

    /** Changes what the info names (name, room, zone, icon or time zone) of the device with its id. */
    public Observable<ControlResponse> updateDevice(TimeZoneInfo info) {
        return api.updateDevices(info);
    }

    public Observable<ControlResponse> updateDeviceInfo(TimeZoneInfo info) {
        return api.updateDevices(info);
    }

    public Observable<ControlResponse> updateDeviceTimezone(TimeZoneInfo info) {
        return api.updateDevices(info);
    }

    public Observable<ControlResponse> removeDevices(int[] deviceIds) {
        return api.deleteDevices(deviceIds);
    }
}
