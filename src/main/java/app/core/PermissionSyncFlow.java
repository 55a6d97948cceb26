/*
 * Starts a data sync for one device address after a coarse-location permission check and streams
 * that device's connection states. requestSync seeds the chain with true, so the permission is
 * always checked. If granted, the sync service is started and the shared connection stream is
 * narrowed to ConnectStateInfo items for the same address; if denied, a single ConnectStateInfo
 * built from 1 and the address is emitted.
 */
package app.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.torsazo.ticwear.wristband.connect.service.DataSyncService;

import rx.Observable;

public class PermissionSyncFlow extends BaseViewModel {

    public static Boolean isTargetType(Object o) {
        return o instanceof ConnectStateInfo;
    }

    public static ConnectStateInfo castToTarget(Object o) {
        return (ConnectStateInfo) o;
    }

    public static Boolean matchesKey(String address, ConnectStateInfo info) {
        return info.equalsAddress(address);
    }

    public static Observable<PermissionResult> requestCoarseLocation(Context context, Boolean shouldRequest) {
        // With false, the prompt is skipped and the permission is reported as granted.
        return shouldRequest.booleanValue() ? PermissionRequests.checkPermission((FragmentActivity)context, "android.permission.ACCESS_COARSE_LOCATION") : Observable.just(new PermissionResult("android.permission.ACCESS_COARSE_LOCATION", true));
    }

    private Observable startSyncOrFallback(final Context context, final String address, final PermissionResult result) {
        return this.syncWithService(context, address, result);
    }

    public final Observable<ConnectStateInfo> syncWithService(final Context context, final String address, final PermissionResult result) {
        // A denied permission yields one fallback state instead of an error, so that branch emits
        // once and completes.
        if(result.granted) {
            DataSyncService.startSyncService(context, address);
            return DeviceConnectionHolder.getInstance().observe().filter(o -> isTargetType(o)).map(o -> castToTarget(o)).filter(info -> matchesKey(address, info));
        } else {
            return Observable.just(new ConnectStateInfo(1, address));
        }
    }

    public Observable<ConnectStateInfo> requestSync(final Context context, final String address) {
        return Observable.just(Boolean.valueOf(true)).flatMap(shouldRequest -> requestCoarseLocation(context, shouldRequest)).flatMap(result -> this.startSyncOrFallback(context, address, result));
    }
}
