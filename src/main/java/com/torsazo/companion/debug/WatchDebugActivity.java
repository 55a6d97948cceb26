/*
 * Debug screen with a single button that copies two of the app's databases into a fixed folder on
 * external storage. onCreate wires the button to onClick. onClick exports only when every storage
 * permission is already held, and otherwise opens PermissionActivity to ask for them. The export
 * shows a toast with either the output folder or the exception text.
 */
package com.torsazo.companion.debug;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.torsazo.companion.base.perms.PermissionActivity;

import java.io.File;

import app.core.BaseActivity3;
import app.core.IdRes;
import app.core.IoUtils;
import app.core.LayoutIds2;
import app.core.PermissionUtils2;
import app.core.StringIds;

public class WatchDebugActivity extends BaseActivity3 implements View.OnClickListener {

    /**
     * Both entries must be granted before an export runs. The same array is passed to the
     * permission request screen.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchDebugActivity.class));
    }

    /**
     * The path ends in a slash so file names can be appended directly. Any exception aborts the
     * rest, so a failed first copy also skips the second, and the error text goes to a toast.
     */
    public final void exportDatabases() {
        try {
            String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ticwatch/db/";
            File filePath = new File(outputPath);
            // The result is not checked, so a folder that already exists does not stop the export.
            filePath.mkdirs();
            IoUtils.copyFile(getDatabasePath("health_common.db").getPath(), outputPath + "health_common.db");
            IoUtils.copyFile(getDatabasePath("fitness.db").getPath(), outputPath + "fitness.db");
            Toast.makeText(this, getString(StringIds.export_db_success, outputPath), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(StringIds.export_db_failed, e.toString()), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when all permissions are held; otherwise opens PermissionActivity with request
     * code 1 and the same rationale string in both text slots.
     */
    public final void requestStoragePermission() {
        if (!PermissionUtils2.hasAllPermissions(this, storagePermissions)) {
            PermissionActivity.start(this,
                    1, storagePermissions,
                    getString(StringIds.storage_permission_rationale), getString(StringIds.storage_permission_rationale));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the export button is handled; clicks from any other view are ignored.
        if (v.getId() == IdRes.export_db) {
            if (PermissionUtils2.hasAllPermissions(this, storagePermissions)) {
                exportDatabases();
            } else {
                requestStoragePermission();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activity_watch_debug);
        setTitle(StringIds.watch_debug_title);
        findViewById(IdRes.export_db).setOnClickListener(this);
    }

}
