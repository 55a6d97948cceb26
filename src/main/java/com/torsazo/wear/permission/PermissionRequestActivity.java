/*
 * Reads the permissions and the two dialog texts from the intent that fillIntent builds, then runs
 * one round. onCreate finds what is missing and asks, after a rationale dialog when one applies.
 * onRequestPermissionsResult checks again and then finishes OK, offers the settings dialog, or
 * cancels. Both steps recompute the missing permissions from the system instead of trusting
 * grantResults. A null text turns off its dialog.
 */
package com.torsazo.wear.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen without a view of its own that asks for runtime permissions and finishes with
 * RESULT_OK when all are granted, RESULT_CANCELED otherwise. When the system wants a reason shown
 * first, the subclass's rationale dialog asks; when the user refused for good, a second dialog
 * (with the go-settings text) can open the app's settings page.
 */
public abstract class PermissionRequestActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_RATIONALE = "rationale";
    public static final String EXTRA_GO_SETTINGS_RATIONALE = "go_settings_rationale";
    /**
     * onRequestPermissionsResult does not check the request code, so any result leads to a fresh
     * check.
     */
    private static final int REQUEST_CODE = 1;

    /** The user's answer to a rationale dialog. */
    public interface DialogResult {
        void onPositive();

        void onNegative();
    }

    private String[] permissions;
    private String rationale;
    private String goSettingsRationale;

    public static Intent fillIntent(Intent intent, String[] permissions, String rationale,
                                    String goSettingsRationale) {
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RATIONALE, rationale);
        intent.putExtra(EXTRA_GO_SETTINGS_RATIONALE, goSettingsRationale);
        return intent;
    }

    /**
     * The subclass must call exactly one of result's methods. The shown code finishes the screen
     * only from those methods or from a permission result.
     */
    public abstract void showRationaleDialog(boolean showGoSettings, String message, DialogResult result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        goSettingsRationale = getIntent().getStringExtra(EXTRA_GO_SETTINGS_RATIONALE);
        // When the activity is re-created, the fields are reloaded so a pending permission result
        // can still be handled, but the request is not started again.
        if (savedInstanceState != null) {
            return;
        }
        final String[] missing = missing();
        // If nothing is missing, for example everything is already granted or the extra is absent
        // (missing treats null as empty), the screen finishes OK without prompting.
        if (missing.length == 0) {
            finishWith(RESULT_OK);
        } else if (rationale != null && shouldShowRationale(missing)) {
            showRationaleDialog(false, rationale, new DialogResult() {
                @Override
                public void onPositive() {
                    ActivityCompat.requestPermissions(PermissionRequestActivity.this, missing, REQUEST_CODE);
                }

                @Override
                public void onNegative() {
                    finishWith(RESULT_CANCELED);
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, missing, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        String[] missing = missing();
        if (missing.length == 0) {
            finishWith(RESULT_OK);
        } else if (goSettingsRationale != null && !shouldShowRationale(missing)) {
            showRationaleDialog(true, goSettingsRationale, new DialogResult() {
                @Override
                public void onPositive() {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    // The screen finishes CANCELED as soon as settings opens. A grant made there
                    // shows up only when the caller checks again.
                    finishWith(RESULT_CANCELED);
                }

                @Override
                public void onNegative() {
                    finishWith(RESULT_CANCELED);
                }
            });
        } else {
            // Reached when no go-settings text was given, or when the system would still prompt;
            // the caller gets CANCELED.
            finishWith(RESULT_CANCELED);
        }
    }

    private String[] missing() {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // Keeps the order of the permissions extra.
        return missing.toArray(new String[0]);
    }

    /**
     * One missing permission needing a reason is enough to return true.
     */
    private boolean shouldShowRationale(String[] missing) {
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
