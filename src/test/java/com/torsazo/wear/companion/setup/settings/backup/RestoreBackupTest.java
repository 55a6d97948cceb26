package com.torsazo.wear.companion.setup.settings.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.qr.SetupSettingsTest;
import com.torsazo.wear.standin.BackupCloud;
import com.torsazo.wear.standin.RegionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AccountSettings;

/** The settings chosen at one watch's first setup are kept in the cloud and offered back to the next. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void theRegionChosenAtAFirstSetupIsRestoredOnTheNextWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupCloud.start();
        RegionConfig.get().publish("China", "metric", "celsius", "yyyy.MM.dd");
        AccountInfo account = new AccountInfo();
        account.setSessionId("session-7");
        AccountSettings.getInstance(app).setAccountInfo(account);

        // First watch, paired from the launcher: "set up as new", pick China (fifth in the list), keep the first language.
        ScanQrActivity first = SetupSettingsTest.pairedWizard(app, "AA:BB:CC:DD:EE:73", "Ticwatch E2");
        first.findViewById(R.id.reset_btn).performClick();
        SetupSettingsTest.pickCountry(first, 4);
        KidsCloudSignIn.waitFor(() -> BackupCloud.get().backupOf("session-7", "companion") != null);
        assertTrue(BackupCloud.get().backupOf("session-7", "companion").contains("\"country\":\"China\""));

        // Next watch: restore the backup, which shows the day it was taken in its own date format.
        ScanQrActivity next = SetupSettingsTest.pairedWizard(app, "AA:BB:CC:DD:EE:74", "Ticwatch Pro 3");
        next.findViewById(R.id.restore_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View restore = SetupSettingsTest.page(next);
        KidsCloudSignIn.waitFor(() -> restore.findViewById(R.id.backup_layout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.backup_time) + new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) restore.findViewById(R.id.backup_time)).getText().toString());
        restore.findViewById(R.id.confirm_btn).performClick();
        assertEquals("China", next.getSettingsInfo().country);
        assertEquals("english", next.getSettingsInfo().language);
    }
}
