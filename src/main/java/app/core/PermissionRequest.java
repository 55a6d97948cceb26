package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: a plain request, or a chain that asks only for the permissions not
 * yet granted, shows a rationale first where the platform says one is due, and reports the
 * outcome it knows to the granted and denied actions.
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
