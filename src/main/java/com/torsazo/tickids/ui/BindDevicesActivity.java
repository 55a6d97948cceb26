/*
 * Offers two ways to add a device: manual entry, which opens at once, and code scanning, which
 * first needs the camera permission. If that permission is missing it is requested with code 10,
 * and the scan screen opens from the permission callback once it is granted. From creation to
 * destruction the activity also observes the shared EventNotifier, and it finishes itself when
 * notified with Boolean true.
 */
package com.torsazo.tickids.ui;

import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.tickids.base.BaseActivity2;

import java.util.Observable;
import java.util.Observer;

import app.core.EventNotifier;
import app.core.LayoutIds3;
import app.core.PermissionUtils3;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class BindDevicesActivity extends BaseActivity2 implements Observer {

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_bind_devices;
    }

    public void initView() {
        findViewById(ResourceIds5.id_manully_type).setOnClickListener(
                (View view) -> BindDevicesActivity.this.startActivity(new Intent(BindDevicesActivity.this,
                    AddManullyActivity.class)));
        // Opens the scanner only if the permission is already held; otherwise the request is made
        // and this click does nothing more.
        findViewById(ResourceIds5.id_scan_type).setOnClickListener((View view) -> {
            if (checkCameraPermission()) {
                BindDevicesActivity.this.startActivity(new Intent(BindDevicesActivity.this,
                        ScanCodeActivity.class));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.add_devices_title);
        initView();
        // Paired with deleteObserver in onDestroy, so the notifier stops calling this activity
        // once it is destroyed.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 must match the one used in checkCameraPermission. Only the first
        // permission is checked.
        if (requestCode == 10 && permissions.length > 0
            && "android.permission.CAMERA".equals(permissions[0]) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ScanCodeActivity.class));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any argument other than Boolean true is ignored, and the isFinishing check prevents a
        // second finish call.
        if ((arg instanceof Boolean) && (Boolean)arg && !isFinishing()) {
            finish();
        }
    }

    /**
     * Returns true only when the check yields 0; for any other value it requests the permission
     * and returns false.
     */
    public final boolean checkCameraPermission() {
        if (PermissionUtils3.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            PermissionUtils3.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 10);
            return false;
        }
        return true;
    }
}
