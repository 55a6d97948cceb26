package app.core;

import androidx.fragment.app.FragmentActivity;

import com.torsazo.wear.app.PermissionCompat;

import java.util.List;

public class PermissionRequests {

    /**
     * An empty list counts as all granted. Elements must be PermissionResult, or the loop throws
     * ClassCastException.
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

    public static rx.c<PermissionResult> checkPermission(FragmentActivity activity, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED. A granted permission returns a result at once
        // and never touches the PermissionFragment.
        if (PermissionCompat.checkSelfPermission(activity, permission) == 0) {
            return rx.c.M(new PermissionResult(permission, true));
        }
        return rx.c.Q0(subscriber -> emitPermissionState(activity, subscriber)).y0(SchedulerHolder.getScheduler())
                .C(fragment -> requestPermission(permission, fragment)).Q(list -> firstResult(list));
    }

    /**
     * Always goes through the PermissionFragment, even for permissions that are already granted.
     */
    public static rx.c<List<PermissionResult>> checkPermissions(FragmentActivity activity, String... permissions) {
        return rx.c.Q0(subscriber -> emitPermissionStates(activity, subscriber)).y0(SchedulerHolder.getScheduler())
                .C(fragment -> requestPermissions(permissions, fragment));
    }

    public static rx.c<Boolean> areAllGranted(FragmentActivity activity, String... permissions) {
        return checkPermissions(activity, permissions).Q(list -> allGranted(list));
    }

    public static rx.c requestPermission(String permission, PermissionFragment fragment) {
        return fragment.request(permission);
    }

    public static rx.c requestPermissions(String[] permissions, PermissionFragment fragment) {
        return fragment.request(permissions);
    }

    /**
     * Throws on an empty list. Any results after the first are ignored.
     */
    public static PermissionResult firstResult(List list) {
        return (PermissionResult) list.get(0);
    }
}
