/*
 * Wraps runtime permission checks as RxJava 1 observables. checkPermission answers at once for a
 * granted permission. Otherwise it obtains the activity's PermissionFragment on SchedulerHolder's
 * scheduler and flat-maps into the fragment's request, keeping the first result. checkPermissions
 * always goes through the fragment, and areAllGranted reduces its list to one Boolean.
 */
package app.core;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.torsazo.wear.app.PermissionCompat;

import java.util.List;

public class PermissionRequests {

    /**
     * An empty list counts as all granted. Each element is cast to PermissionResult while
     * iterating, so an element of another type throws ClassCastException.
     */
    public static Boolean allGranted(List list) {
        for (PermissionResult eachPermission : (List<PermissionResult>) list) {
            if (!eachPermission.granted) {
                return false;
            }
        }
        return true;
    }

    public static void emitPermissionState(FragmentActivity activity, rx.Subscriber subscriber) {
        subscriber.onNext(PermissionFragment.getInstance(activity));
    }

    public static void emitPermissionStates(FragmentActivity activity, rx.Subscriber subscriber) {
        subscriber.onNext(PermissionFragment.getInstance(activity));
    }

    public static rx.Observable<PermissionResult> checkPermission(FragmentActivity activity, String permission) {
        // A granted permission returns a result at once and never touches the PermissionFragment.
        if (PermissionCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return rx.Observable.just(new PermissionResult(permission, true));
        }
        // subscribeOn moves only the fragment lookup onto SchedulerHolder's scheduler. The
        // single-permission list is then unwrapped to its first entry.
        return rx.Observable.unsafeCreate((rx.Subscriber<? super PermissionFragment> subscriber) -> emitPermissionState(activity, subscriber)).subscribeOn(SchedulerHolder.getScheduler())
                .flatMap(fragment -> (rx.Observable<List<PermissionResult>>) requestPermission(permission, fragment)).map(list -> firstResult(list));
    }

    /**
     * This path has no shortcut for granted permissions; every permission goes through the
     * fragment.
     */
    public static rx.Observable<List<PermissionResult>> checkPermissions(FragmentActivity activity, String... permissions) {
        return rx.Observable.unsafeCreate((rx.Subscriber<? super PermissionFragment> subscriber) -> emitPermissionStates(activity, subscriber)).subscribeOn(SchedulerHolder.getScheduler())
                .flatMap(fragment -> (rx.Observable<List<PermissionResult>>) requestPermissions(permissions, fragment));
    }

    public static rx.Observable<Boolean> areAllGranted(FragmentActivity activity, String... permissions) {
        return checkPermissions(activity, permissions).map(list -> allGranted(list));
    }

    public static rx.Observable requestPermission(String permission, PermissionFragment fragment) {
        return fragment.request(permission);
    }

    public static rx.Observable requestPermissions(String[] permissions, PermissionFragment fragment) {
        return fragment.request(permissions);
    }

    /**
     * The list must be non-empty, or get(0) throws IndexOutOfBoundsException.
     */
    public static PermissionResult firstResult(List list) {
        return (PermissionResult) list.get(0);
    }
}
