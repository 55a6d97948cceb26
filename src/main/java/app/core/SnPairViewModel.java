package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Pairs the band whose serial number the user typed: the assistant server names the band's
 * address, the band service connects to it once location access is granted (PermissionSyncFlow),
 * and the connection states of that band come back until it is connected or failed. A serial
 * number the server doesn't know gives state 6.
 */
public class SnPairViewModel extends BaseViewModel {
    public final AssistantApi api;

    public SnPairViewModel(AssistantApi api) {
        this.api = api;
    }

    public rx.Observable<ConnectStateInfo> pairBySn(Context context, String sn) {
        long timestamp = System.currentTimeMillis();
        return pair(context, api.fetchDeviceInfoBySn(
                SignatureBuilder.build(sn + timestamp, SignatureBuilder.APP_KEY), timestamp, sn));
    }

    /** Connects the band of the server's record and passes on its states up to the last one. */
    public static rx.Observable<ConnectStateInfo> pair(final Context context, rx.Observable<DeviceInfo2> record) {
        return record.subscribeOn(ThreadSchedulers.io())
                .flatMap(info -> {
                    if (info == null || TextUtils.isEmpty(info.mac)) {
                        return rx.Observable.just(new ConnectStateInfo(6, ""));
                    }
                    UpgradeStateStore.saveBoundDevice(info);
                    return new PermissionSyncFlow().requestSync(context, info.mac)
                            .takeUntil(state -> state.stateCode != 0 && state.stateCode != 3);
                });
    }
}
