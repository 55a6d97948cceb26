/*
 * Registers or removes a paired band on the server through the API service, using RxJava
 * subscriptions on the io scheduler. Both operations first run the app name check and return early
 * when it reports empty. Each stamps a request id derived from the current client time and looks
 * up stored device data by Bluetooth address. Server replies and errors are only logged through
 * the four callback methods, and nothing is returned to the caller.
 */
package app.core;

import com.torsazo.companion.ConstantsProto.BindInfo;
import com.torsazo.companion.ConstantsProto.DeviceType;
import com.torsazo.companion.ConstantsProto.TicAssistantRequest;
import com.torsazo.companion.ConstantsProto.TicAssistantResponse;
import com.torsazo.companion.ConstantsProto.UnbindInfo;
import com.torsazo.ticwear.wristband.api.ApiManager;

public class BindDeviceToServerUtils {
    private static final String TAG = "BindDeviceToServerUtils";

    public static void bindDeviceToServer(final DeviceInfoResult deviceInfo) {
        // When the app name is empty, no request is sent and no callback is logged.
        if (AppNameUtils.isAppNameEmpty(AppContext.getContext())) {
            return;
        }

        // One timestamp feeds both RequestIdUtil and the request, so the id and the client time
        // sent to the server match.
        final long clientTime = System.currentTimeMillis();
        final String requestId = RequestIdUtil.create(clientTime);
        // With no stored data for this address, serial number and device id stay as empty strings
        // rather than null.
        DeviceInfo2 stateStore =
                UpgradeStateStore.getBoundDevice(deviceInfo.macAddress);
        String deviceSn = "";
        String deviceId = "";
        if (stateStore != null) {
            deviceSn = stateStore.sn;
            deviceId = stateStore.deviceId;
        }

        // Device type and model are fixed, so every device bound here is reported as TIC_BAND with
        // model TicBand. The wwid comes from the stored account info.
        BindInfo bindInfo = BindInfo.newBuilder()
                .setWwid(ClipboardUtil.getAccountInfo().getWwid())
                .setDeviceId(deviceId)
                .setBluetoothAddress(deviceInfo.macAddress)
                .setDeviceType(DeviceType.TIC_BAND)
                .setDeviceSn(deviceSn)
                .setDeviceName(deviceInfo.deviceInfo.getDeviceName())
                .setModel("TicBand")
                .build();

        TicAssistantRequest request = TicAssistantRequest.newBuilder()
                .setBindInfo(bindInfo)
                .build();

        // subscribeOn moves the call to the io scheduler and this method returns at once. No
        // observeOn is applied, so the handlers run on whichever thread emits.
        ApiManager.getService().bindDevice(requestId, clientTime, request)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(ticAssistantResponse -> {
                    onBindResponse(deviceInfo, ticAssistantResponse);
                }, throwable -> {
                    onBindError(deviceInfo, throwable);
                });
    }

    /**
     * A reply with ok false is logged as fail, but nothing else follows from it.
     */
    public static void onBindResponse(DeviceInfoResult deviceInfo, TicAssistantResponse ticAssistantResponse) {
        Logger2.logFormat(TAG, "Bind device %s %s",
                deviceInfo.macAddress,
                ticAssistantResponse.getOk() ? "success" : "fail");
    }

    public static void onBindError(DeviceInfoResult deviceInfo, Throwable throwable) {
        Logger2.logError(TAG, "Bind device %s fail", throwable, deviceInfo.macAddress);
    }

    public static void onUnbindResponse(String macAddress, TicAssistantResponse ticAssistantResponse) {
        Logger2.logFormat(TAG, "unbind device %s %s",
                macAddress,
                ticAssistantResponse.getOk() ? "success" : "fail");
    }

    public static void onUnbindError(String macAddress, Throwable throwable) {
        Logger2.logError(TAG, "unbind device %s fail", throwable, macAddress);
    }

    public static void unbindDeviceFromServer(String macAddress) {
        if (AppNameUtils.isAppNameEmpty(AppContext.getContext())) {
            return;
        }
        final long clientTime = System.currentTimeMillis();
        final String requestId = RequestIdUtil.create(clientTime);
        // Unbinding sends only the device id, which is an empty string when nothing is stored for
        // the address.
        DeviceInfo2 stateStore = UpgradeStateStore.getBoundDevice(macAddress);
        String deviceId = "";
        if (stateStore != null) {
            deviceId = stateStore.deviceId;
        }
        UnbindInfo request = UnbindInfo.newBuilder()
                .setDeviceId(deviceId)
                .build();
        // Same asynchronous pattern as binding: the call runs on the io scheduler and its outcome
        // is only logged.
        ApiManager.getService()
                .unbindDevice(requestId, clientTime, TicAssistantRequest.newBuilder()
                        .setUnbindInfo(request)
                        .build())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(ticAssistantResponse -> onUnbindResponse(macAddress, ticAssistantResponse),
                        throwable -> onUnbindError(macAddress, throwable));
    }
}
