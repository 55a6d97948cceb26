package com.torsazo.companion.ticpod.ota.commonly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.ticpod.TicpodSettingsActivity;
import com.torsazo.companion.aw.ui.ticpod.TicpodSettingsActivityTest;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.OtaFragment;
import app.core.TicPodHelper;

/**
 * The first-gen earbud update offered on the settings screen, through the guide to the
 * scan for the earbud in OTA mode, which downloads the image once the earbud is found; or ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareOTAActivityTest {

    /**
     * The update server publishes release 12 of the first-gen earbuds, whose archive holds the
     * right earbud's image; the home's card opens their settings, whose firmware row opens the
     * update's prepare screen.
     */
    private static PrepareOTAActivity openPrepare() throws Exception {
        // The archive is built in memory; 64 bytes of content are enough because only the
        // extracted file's presence is checked later.
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // Closing the zip stream through try-with-resources writes the archive's central
        // directory; reading toByteArray before the close would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("firmware/TicPods_Right.bin"));
            zip.write(new byte[64]);
        }
        JsonObject release = new JsonObject();
        release.addProperty("app", "ticpods_free");
        release.addProperty("channel", "ticpods_free");
        // The prepare screen shows number 12 as its version, and ignoring the update remembers 12;
        // the "1.3" version string is not what it displays.
        release.addProperty("number", 12);
        release.addProperty("version", "1.3");
        release.addProperty("changelog", "Better sound");
        UpdateServer.get().publish(release, archive.toByteArray());
        TicpodSettingsActivity settings = TicpodSettingsActivityTest.openSettings();
        settings.findViewById(R.id.ll_firmware).performClick();
        // The firmware row starts the prepare screen for a result, so the intent is taken from the
        // for-result queue.
        return Robolectric.buildActivity(PrepareOTAActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
    }

    private static AlertDialog clickUpdate(PrepareOTAActivity activity) {
        activity.findViewById(R.id.top_button).performClick();
        // Robolectric keeps the latest dialog shown; the cast matches the AppCompat AlertDialog
        // the screen builds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Walks prepare, intro and tutorial to the OTA screen, which starts scanning. */
    private OtaFragment walkToTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth on, coarse location granted and GPS enabled are all set before the walk, so
        // the OTA screen finds them in place when it starts scanning.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        PrepareOTAActivity prepare = openPrepare();
        assertEquals(app.getString(R.string.version_format, "12"),
                ((TextView) prepare.findViewById(R.id.version_text)).getText().toString());
        // The positive button accepts the update; idling lets the click's work run before the
        // started intent is read.
        clickUpdate(prepare).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(OTAGuideActivity.class.getName(), next.getComponent().getClassName());
        OTAGuideActivity guide = Robolectric.buildActivity(OTAGuideActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.currentFragment instanceof OTATutorialFragment);
        // The tutorial's right-earbud title matches the archive, which holds only the right
        // earbud's image.
        assertEquals(app.getString(R.string.guide_title_right), guide.titleView.getText().toString());

        guide.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second action swaps in the OTA fragment, which begins scanning as soon as it is
        // shown.
        assertTrue(guide.currentFragment instanceof OtaFragment);
        return (OtaFragment) guide.currentFragment;
    }

    /**
     * Reads the status line from the fragment's own view; the callers compare it against string
     * resources.
     */
    private static String status(OtaFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.ota_status)).getText().toString();
    }

    @Test
    public void startingTheUpdateWalksTheGuideToTheScan() throws Exception {
        OtaFragment ota = walkToTheScan();
        assertEquals(ota.getString(R.string.status_scanning), status(ota));
    }

    @Test
    public void theEarbudInOtaModeIsConnectedOnceItsImageIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The downloader's service, bound as Android binds it.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        OtaFragment ota = walkToTheScan();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        // A device named without the OTA form must be ignored, which the status check below
        // confirms by still showing scanning.
        shadowOf(other).setName("TicPods");
        BluetoothDevice earbud = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A name in this OTA form marks the earbud as being in update mode.
        shadowOf(earbud).setName("OTA_FFFFFFFFFFFF");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(other, -50, new byte[0]);
        }
        assertEquals(ota.getString(R.string.status_scanning), status(ota));

        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(earbud, -50, new byte[0]);
        }
        // Each poll advances the main looper's clock by 50 ms and drains the fragment's work
        // thread; the status changes to connecting only after the download has finished.
        KidsCloudSignIn.waitFor(() -> {
            // The downloader hands its results on in batches, a few milliseconds apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shadowOf(ota.mWorkThread.getLooper()).idle();
            return ota.getString(R.string.status_connecting).equals(status(ota));
        });
        // Finding the earbud stops the scan, so every scan callback has been removed.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The image is extracted under beDir at its path inside the archive.
        assertTrue(new File(TicPodHelper.beDir, "firmware/TicPods_Right.bin").isFile());
    }

    @Test
    public void ignoringTheUpdateRemembersItsVersionAndCloses() throws Exception {
        PrepareOTAActivity prepare = openPrepare();
        clickUpdate(prepare).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The ignored version is stored as the release number "12", taken from the published
        // release.
        assertEquals("12", TicPodHelper.getIgnoredFirmwareVersion(prepare));
        // RESULT_OK is returned to the settings screen that started the prepare screen for a
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        assertTrue(prepare.isFinishing());
    }
}
