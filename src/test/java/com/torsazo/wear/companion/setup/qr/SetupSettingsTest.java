package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.SetupActivityTest;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.standin.RegionConfig;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Once setup reports the watch paired, the first-setup wizard runs to the watch's sync. */
@RunWith(RobolectricTestRunner.class)
public class SetupSettingsTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:72";

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void aNewWatchIsSetUpThroughRegionAndSyncUntilTheWatchIsDone() throws Exception {
        // The config server's defaults for the region picked (the built-in ones know no Australia).
        RegionConfig.get().publish("Australia", "metric", "celsius", "dd/MM/yyyy");
        Application app = RuntimeEnvironment.getApplication();
        ScanQrActivity activity = pairedWizard(app, ADDRESS, "Ticwatch E3");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SettingsFragment);

        // "Set up as new watch" on the pair-success page.
        activity.findViewById(R.id.reset_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        // Pick the second country (Australia), keep the first language, keep the hand and crown,
        // skip the lock, start the sync.
        pickCountry(activity, 1);
        page(activity).findViewById(R.id.next_btn).performClick();
        page(activity).findViewById(R.id.next_btn).performClick();
        page(activity).findViewById(R.id.skip).performClick();
        page(activity).findViewById(R.id.confirm_btn).performClick();
        // The region, with its published defaults, goes to the watch once the cloud backup has been asked for.
        KidsCloudSignIn.waitFor(() -> sentPaths().contains("/setup/msg_language"));
        assertEquals("dd/MM/yyyy", lastSent("/setup/msg_date_format"));
        assertTrue(sentPaths().contains("/setup/msg_start_sync"));

        // The watch reports the sync done; confirm ends setup.
        WatchMessages.fromWatch(ADDRESS, "/setup/msg_done_sync", new byte[0]);
        View sync = page(activity);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.confirm_btn).getVisibility());
        sync.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    private static List<String> sentPaths() {
        List<String> paths = new ArrayList<>();
        for (WatchLink.SentMessage message : WatchLink.get().getSentMessages()) {
            paths.add(message.path);
        }
        return paths;
    }

    private static String lastSent(String path) {
        String text = null;
        for (WatchLink.SentMessage message : WatchLink.get().getSentMessages()) {
            text = path.equals(message.path) ? new String(message.data, StandardCharsets.UTF_8) : text;
        }
        return text;
    }

    /** On the wizard's region page, picks the country at position and keeps the first language. */
    public static void pickCountry(ScanQrActivity activity, int position) throws InterruptedException {
        RecyclerView countries = page(activity).findViewById(R.id.country_list_v);
        KidsCloudSignIn.waitFor(() -> countries.getAdapter().getItemCount() > 0);
        countries.measure(0, 0);
        countries.layout(0, 0, 1080, 1920);
        countries.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.country_layout).performClick();
        page(activity).findViewById(R.id.save).performClick();
        page(activity).findViewById(R.id.save).performClick();
    }

    /** The wizard's current page. */
    public static View page(ScanQrActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return settings.getFragmentAdapter().getData().get(settings.getViewPager().getCurrentItem()).getView();
    }

    /** MainActivity's "pair new device" opens the QR page; once setup pairs the watch, the wizard opens. */
    public static ScanQrActivity pairedWizard(Application app, String address, String name) throws InterruptedException {
        ScanQrActivity activity = openQrPage(app);
        pair(activity, address, name);
        return activity;
    }

    /**
     * The QR page's "pair" opens setup's device scan, which finds the watch; the user picks it, the
     * system bonds it and the watch comes in reach. Android hands setup's result back to the QR page.
     */
    public static SetupActivity pair(ScanQrActivity qr, String address, String name) throws InterruptedException {
        ActivityController<SetupActivity> setup = pickWatch(qr, address, name);
        watchBondsAndConnects(setup.get(), address, name);
        Intent request = shadowOf(qr).getNextStartedActivityForResult().intent;
        shadowOf(qr).receiveResult(request, shadowOf(setup.get()).getResultCode(), null);
        // Android destroys the finished setup, which ends its connection checks.
        setup.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return setup.get();
    }

    /** The QR page's "pair" opens setup's device scan, which finds the watch; the user picks it. */
    public static ActivityController<SetupActivity> pickWatch(ScanQrActivity qr, String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice watch = adapter.getRemoteDevice(address);
        shadowOf(watch).setName(name);
        shadowOf(watch).setCreatedBond(true);
        qr.findViewById(R.id.pair_btn).performClick();
        Intent request = shadowOf(qr).peekNextStartedActivityForResult().intent;
        ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class, request).setup();
        setup.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        shadowOf(Looper.getMainLooper()).idle();
        setup.get().findViewById(R.id.first_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }

    /** The picked watch bonds and comes in reach: setup ends. */
    public static void watchBondsAndConnects(SetupActivity setup, String address, String name) throws InterruptedException {
        SetupActivityTest.bond(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        WatchMessages.connect(address, name);
        KidsCloudSignIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return setup.isFinishing();
        });
    }

    /** The QR page, as the launcher's "pair new device" menu item opens it. */
    public static ScanQrActivity openQrPage(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = HomeStart.start();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // What the start itself opened is not the QR page.
        }
        shadowOf(home).clickMenuItem(R.id.pair_new_device);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
