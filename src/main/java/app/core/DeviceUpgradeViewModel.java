/*
 * Checks a wristband for newer firmware and runs the over-the-air upgrade. checkAndQueryUpgrade
 * continues only while Bluetooth is enabled. queryUpgradeInfo then looks up the device on a
 * background scheduler, asks the update endpoint for the latest version and records whether a
 * download URL came back. downloadFirmware reuses a cached firmware file or downloads one, starts
 * the upgrade and emits whether a file was available. startUpgrade wraps the caller's listener in
 * a callback stored in callbacks, forwards its status and progress on SchedulerHolder's scheduler,
 * and restarts data sync once the upgrade ends.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.torsazo.ticwear.wristband.connect.service.DataSyncService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeviceUpgradeViewModel extends BaseViewModel {
    public final AssistantApi deviceApi;
    public final AppConfig appConfig;
    /**
     * Set by createUpgradeRequest and read by handleUpgradeInfo in the same chain, so the upgrade
     * flag is stored under the version of the most recently queried device.
     */
    public String firmwareVersion;
    /**
     * Maps each wrapper callback to the caller's listener; the wrapper looks itself up on every
     * event, so once onCleared empties the map, later events are dropped.
     */
    public Map<UpgradeListener, UpgradeListener> callbacks = new HashMap<>();

    public DeviceUpgradeViewModel(AssistantApi deviceApi, AppConfig appConfig) {
        this.deviceApi = deviceApi;
        this.appConfig = appConfig;
    }

    public static String normalizeVersion(String version) {
        // Removes every "T", e.g. "T1.2.3" becomes "1.2.3".
        return version.replace("T", "");
    }

    /**
     * Used as the filter in checkAndQueryUpgrade; a false result completes that stream empty,
     * without querying the device.
     */
    public static Boolean isUpgradable(String deviceId) {
        return BleState.getInstance().isBluetoothEnabled();
    }

    private rx.Observable<UpdateInfo2> createUpgradeRequest(DeviceInfoResult deviceInfo) {
        firmwareVersion = deviceInfo.deviceInfo.getFirmwareVersion();
        // The base URL can be overridden by a system property; the request is signed from the
        // model number and app key.
        return deviceApi.fetchLatestVersion(System.getProperty("companion.update.base_url", "https://updates.example")
                + "/api/latest.json", "TicBand",
                SignatureBuilder.build(deviceInfo.deviceInfo.getModelNumber(), appConfig.getAppKey()),
                deviceInfo.deviceInfo.getBroadcastID(),
                normalizeVersion(deviceInfo.deviceInfo.getFirmwareVersion()));
    }

    private void handleUpgradeInfo(UpdateInfo2 updateInfo) {
        // TextUtils.isEmpty treats both a null and an empty url as no upgrade.
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.url)) {
            UpgradeStateStore.setHasUpgrade(firmwareVersion, true);
        } else {
            UpgradeStateStore.setHasUpgrade(firmwareVersion, false);
        }
    }

    public rx.Observable<UpdateInfo2> checkAndQueryUpgrade(String deviceId) {
        return rx.Observable.just(deviceId)
                .filter(DeviceUpgradeViewModel::isUpgradable)
                .flatMap(this::queryUpgradeInfo);
    }

    public rx.Observable<UpdateInfo2> queryUpgradeInfo(String deviceId) {
        BleState.getInstance().prepare(null);
        // doOnNext stores the upgrade flag before downstream subscribers see the result.
        return deviceRepository.queryDevice(deviceId)
                .subscribeOn(ThreadSchedulers.background())
                .flatMap(this::createUpgradeRequest)
                .doOnNext(this::handleUpgradeInfo);
    }

    public void startDataSync(Context context, String broadcastId) {
        DataSyncService.removeDevice(context, broadcastId);
    }


    public boolean isUpgrading(String broadcastId) {
        return UpgradeStateStore.hasUpgrade(broadcastId);
    }

    private void fetchFirmware(
            String downloadUrl,
            String broadcastId,
            UpgradeListener listener,
            rx.Subscriber subscriber) {

        // The cache is keyed by download URL. On a miss, the body is fetched by blocking this
        // background thread, saved and read back; if the file is still null, false is emitted and
        // no upgrade starts.
        File firmware = OtaDiskUtils.getOtaFile(getApplication(), downloadUrl);
        if (firmware == null) {
            okhttp3.ResponseBody firmwareData = deviceApi.fetchUrl(downloadUrl).toBlocking().first();
            OtaDiskUtils.saveOtaFile(getApplication(), downloadUrl, firmwareData);
            firmware = OtaDiskUtils.getOtaFile(getApplication(), downloadUrl);
        }

        // A subscriber that left during the download gets no events, and no upgrade is started.
        if (subscriber.isUnsubscribed()) {
            return;
        }

        if (firmware != null) {
            startUpgrade(broadcastId, firmware, listener);
        }

        subscriber.onNext(firmware != null);
        subscriber.onCompleted();

    }

    public rx.Observable<Boolean> downloadFirmware(
            String broadcastId,
            String downloadUrl,
            UpgradeListener listener) {
        DeviceUpgradeViewModel viewModel = this;
        // fetchFirmware emits and completes by itself; subscribeOn keeps the blocking download off
        // the subscribing thread.
        return rx.Observable.unsafeCreate((rx.Subscriber<? super Boolean> subscriber) -> viewModel.fetchFirmware(downloadUrl, broadcastId, listener, subscriber))
                .subscribeOn(ThreadSchedulers.background());
    }

    public final void startUpgrade(String broadcastId, File firmware, UpgradeListener listener) {
        Logger2.log("OtherViewModel", "Start upgrade device");
        UpgradeListener callback = new UpgradeListener() {
            @Override
            public void onStatusChanged(String macAddress, DeviceUpgradeStatus deviceUpgradeStatus, int step) {
                // get(this) returns Object through the raw Map accessor, hence the cast below.
                if (DeviceUpgradeViewModel.getCallbacks(DeviceUpgradeViewModel.this).get(this) != null) {
                    rx.Observable.just((UpgradeListener) DeviceUpgradeViewModel.getCallbacks(DeviceUpgradeViewModel.this).get(this))
                            .observeOn(SchedulerHolder.getScheduler())
                            .subscribe((listener) -> listener.onStatusChanged(macAddress, deviceUpgradeStatus, step));
                }
                // Both terminal statuses restart data sync for this broadcastId, whatever the
                // outcome.
                switch (deviceUpgradeStatus) {
                    case UPGRADE_SUCCESS:
                    case UPGRADE_FAILURE:
                        DataSyncService.startSyncService(getApplication(), broadcastId);
                        break;
                }
            }

            @Override
            public void onProgress(int progress) {
                if (DeviceUpgradeViewModel.getCallbacks(DeviceUpgradeViewModel.this).get(this) != null) {
                    rx.Observable.just((UpgradeListener) DeviceUpgradeViewModel.getCallbacks(DeviceUpgradeViewModel.this).get(this))
                            .observeOn(SchedulerHolder.getScheduler())
                            .subscribe((listener) -> listener.onProgress(progress));
                }
            }
        };
        // Registered before the upgrade starts, so the first events already find the listener.
        callbacks.put(callback, listener);
        UpgradeManager.upgrade(broadcastId, firmware, callback);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        UpgradeManager.release();
        callbacks.clear();
    }

    public static Map getCallbacks(DeviceUpgradeViewModel viewModel) {
        return viewModel.callbacks;
    }
}
