/*
 * Checks that changing one app's data-upload switch is saved to the KidsCloud singleton and shown
 * back in the app control list. The app is reported with both switches on, then the list is opened
 * from the settings row. The setting page is opened for result, the switch is flipped, and the
 * page's result is handed back to the list so its status text refreshes.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIds5;
import app.core.StringIds2;

/**
 * The watch settings' app control list shows each app's switches; turning one app's data upload off
 * is saved to the cloud and shown back in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControlTest {

    @Test
    public void turnOffAnAppsDataUpload() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        // Seeded before the list opens, so the list's first load shows both access and upload.
        KidsCloud.get().reportApp(kidsId, AppManagementProto.Application.newBuilder().setUniqueId("com.migu.wear")
                .putSwitch("access", true).putSwitch("data_upload", true).build());

        Intent open = TickidsSettingsTest.tapRow(kidsId, ResourceIds5.app_control_item);
        AppControlActivity control = Robolectric.buildActivity(AppControlActivity.class, open).setup().visible().get();
        TextView migu = control.findViewById(ResourceIds5.migu_status);
        String both = control.getString(StringIds2.status_access_and_upload);
        // The matching status text is also the sign that the list has finished loading.
        waitFor(() -> both.equals(migu.getText().toString()));

        control.findViewById(ResourceIds5.migu_item).performClick();
        // Started for result, so the same intent is used at receiveResult below.
        Intent settingIntent = shadowOf(control).getNextStartedActivityForResult().intent;
        AppSettingActivity setting = Robolectric.buildActivity(AppSettingActivity.class, settingIntent).setup().visible().get();
        assertTrue(setting.dataUploadSwitch.isChecked());
        setting.dataUploadSwitch.performClick();
        // Only the data_upload key should change. The next line checks that access stays on.
        waitFor(() -> !KidsCloud.get().app(kidsId, "com.migu.wear").getSwitchMap().get("data_upload"));
        assertTrue(KidsCloud.get().app(kidsId, "com.migu.wear").getSwitchMap().get("access"));

        setting.onBackPressed();
        // The two activities are built separately, so Robolectric does not route the result.
        // Passing it here makes the list update to the access-only status.
        shadowOf(control).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(control.getString(StringIds2.status_access_only), migu.getText().toString());
        assertFalse(setting.dataUploadSwitch.isChecked());
    }
}
