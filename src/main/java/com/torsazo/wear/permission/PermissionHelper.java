/*
 * For each call, registers a one-shot launcher with the activity's result registry, then starts
 * the app's permission screen with the permissions and any dialog texts as extras. When that
 * screen returns, the result code is ignored: each permission is checked again here, and the
 * granted ones are passed to the callback. The message setters affect only requests made after
 * they are called.
 */
package com.torsazo.wear.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.torsazo.companion.base.perms.PermissionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions from an activity through the app's permission screen (rationale and
 * go-settings dialogs included) and hands the permissions granted afterwards to a callback.
 */
public class PermissionHelper {

    /** Gets the permissions that are granted once the request is over. */
    public interface Callback {
        void onResult(List<String> granted);
    }

    /**
     * Shared by every helper, so two requests in flight, even from one activity, register under
     * different keys.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;
    private String rationaleMessage;
    private String settingsMessage;

    private PermissionHelper(ComponentActivity activity) {
        this.activity = activity;
    }

    public static PermissionHelper newInstance(ComponentActivity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Counts are compared, not names: an empty array counts as all granted (0 == 0). A granted
     * permission listed twice is counted twice, so it still matches.
     */
    public static boolean isPermissionsAllGranted(Context context, String[] permissions) {
        return granted(context, permissions).size() == permissions.length;
    }

    public PermissionHelper setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    public PermissionHelper setSettingsMessage(String settingsMessage) {
        this.settingsMessage = settingsMessage;
        return this;
    }

    public void requestPermissions(String[] permissions, Callback callback) {
        // A one-element array lets the lambda reach the launcher, which is assigned only after
        // register returns.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "PermissionHelper#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A registration made without a lifecycle owner stays until it is
                    // unregistered, so this releases the key before the callback runs, even if the
                    // callback throws.
                    launcher[0].unregister();
                    // The result is recomputed from the system. Permissions granted before the
                    // request, or in settings after a cancel, are therefore reported too.
                    callback.onResult(granted(activity, permissions));
                });
        launcher[0].launch(PermissionRequestActivity.fillIntent(new Intent(activity, PermissionActivity.class),
                permissions, rationaleMessage, settingsMessage));
    }

    /**
     * Keeps the array's order and returns an empty list for an empty array.
     */
    private static List<String> granted(Context context, String[] permissions) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        return granted;
    }
}
