package com.torsazo.ticcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticcare.standin.CareCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanCareCodeActivityTest {

    /**
     * From the app's start: signed in, the home's add-device button opens the device list, whose
     * TicCare entry opens the care scan; the code read becomes a care link on the care cloud. Back
     * home, the care page's card lists the device; its settings remove the care link.
     */
    @Test
    public void theCodeReadIsAddedAsACareLink() throws Exception {
        CareCloud.start();
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(home);
        // TicCare is the type list's seventh kind.
        View entry = AwTestViews.firstEntryOfType(pair, 6);
        assertTrue(AwTestViews.hasText(entry, pair.getString(R.string.ticcare)));
        entry.findViewById(R.id.btn_add_device).performClick();
        Intent scanIntent = shadowOf(pair).getNextStartedActivity();
        assertEquals(ScanCareCodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanCareCodeActivity scan = Robolectric.buildActivity(ScanCareCodeActivity.class, scanIntent).setup().get();

        // The camera shows the care code.
        AwTestViews.showQrCode(scan.readerView, "care-wwid-7");

        KidsCloudSignIn.waitFor(scan::isFinishing);
        assertEquals(Collections.singleton("care-wwid-7"), CareCloud.get().links("session-1"));
        assertEquals(scan.getString(R.string.ticcare_add_success), ShadowToast.getTextOfLatestToast());

        // Back home, the care tab's card lists the device; its settings button opens its settings.
        homeController.pause().resume().visible();
        home.findViewById(R.id.tv_toolbar_care).performClick();
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ticcare_device_list) != null);
        RecyclerView careRows = home.findViewById(R.id.ticcare_device_list);
        AwTestViews.relayout(careRows);
        assertEquals(1, careRows.getAdapter().getItemCount());
        careRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.settings_button).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        TicCareSettingDeviceActivity settings = Robolectric.buildActivity(TicCareSettingDeviceActivity.class,
                settingsIntent).setup().visible().get();
        assertEquals("care-wwid-7", settings.deviceInfo.wwid);

        // The settings' care list shows it too; its remove button ends the care link.
        KidsCloudSignIn.waitFor(() -> {
            RecyclerView rows = settings.findViewById(R.id.device_list);
            AwTestViews.relayout(rows);
            return rows.getAdapter().getItemCount() == 1;
        });
        RecyclerView rows = settings.findViewById(R.id.device_list);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteButton).performClick();
        KidsCloudSignIn.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(CareCloud.get().links("session-1").isEmpty());
    }
}
