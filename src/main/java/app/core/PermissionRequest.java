package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: a plain request, or a chain that asks only for the permissions not
 * yet granted, shows a rationale first where the platform says one is due, and reports the
 * outcome it knows to the granted and denied actions; and the app's settings page for permissions
 * denied for good.
 */
public final class PermissionRequest {
    /** The request code of requests made through the chain. */
    public static final int REQUEST_CODE = 0x7e11;

    private final Activity activity;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public Runtime runtime() {
        return new Runtime(activity);
    }

    /**
     * Whether any of the permissions is denied for good: not granted, and the platform no longer
     * shows a rationale for it (the user chose not to be asked again).
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Called when the user comes back from the app's settings page. */
    public interface Comeback {
        void onComeback();
    }

    /** Opens the app's settings page, where the user can grant what was denied for good. */
    public static final class Setting {
        private final Activity activity;
        private Comeback comeback;

        Setting(Activity activity) {
            this.activity = activity;
        }

        public Setting onComeback(Comeback comeback) {
            this.comeback = comeback;
            return this;
        }

        /** The comeback runs once, when the asking screen is resumed after the settings page. */
        public void start() {
            final Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private boolean left;

                @Override
                public void onActivityPaused(Activity paused) {
                    if (paused == activity) {
                        left = true;
                    }
                }

                @Override
                public void onActivityResumed(Activity resumed) {
                    if (resumed == activity && left) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        if (comeback != null) {
                            comeback.onComeback();
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity destroyed) {
                    if (destroyed == activity) {
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity started) {
                }

                @Override
                public void onActivityStopped(Activity stopped) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
                }
            });
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /** Called with the permissions an outcome is about. */
    public interface Action {
        void onAction(List<String> permissions);
    }

    /** Continues or cancels a request after its rationale was shown. */
    public interface Executor {
        void execute();

        void cancel();
    }

    /** Explains to the user why the permissions are needed before they are asked for. */
    public interface Rationale {
        void showRationale(Context context, List<String> permissions, Executor executor);
    }

    public static final class Runtime {
        private final Activity activity;
        private String[] permissions = new String[0];
        private Rationale rationale;
        private Action granted;
        private Action denied;

        Runtime(Activity activity) {
            this.activity = activity;
        }

        public Setting setting() {
            return new Setting(activity);
        }

        public Runtime permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Runtime rationale(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public Runtime onGranted(Action granted) {
            this.granted = granted;
            return this;
        }

        public Runtime onDenied(Action denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            final List<String> missing = new ArrayList<>();
            boolean rationaleDue = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    rationaleDue |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
                return;
            }
            final String[] toAsk = missing.toArray(new String[0]);
            if (rationaleDue && rationale != null) {
                rationale.showRationale(activity, missing, new Executor() {
                    @Override
                    public void execute() {
                        ActivityCompat.requestPermissions(activity, toAsk, REQUEST_CODE);
                    }

                    @Override
                    public void cancel() {
                        if (denied != null) {
                            denied.onAction(missing);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, toAsk, REQUEST_CODE);
            }
        }
    }
}
