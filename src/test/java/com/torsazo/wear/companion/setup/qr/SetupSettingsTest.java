package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.standin.RegionConfig;
import com.torsazo.wear.standin.WatchLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J72: once setup reports the watch paired, the first-setup wizard runs to the watch's sync. */
@RunWith(RobolectricTestRunner.class)
public class SetupSettingsTest {

    @Test
    public void aNewWatchIsSetUpThroughRegionAndSyncUntilTheWatchIsDone() throws Exception {
        // The config server's defaults for the region picked (the built-in ones know no Australia).
        RegionConfig.get().publish("Australia", "metric", "celsius", "dd/MM/yyyy");
        Application app = RuntimeEnvironment.getApplication();
        ScanQrActivity activity = pairedWizard(app);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SettingsFragment);

        // "Set up as new watch" on the pair-success page.
        activity.findViewById(R.id.reset_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        // Pick the second country (Australia), keep the first language, start the sync.
        WatchLink.get().setConnectedNode("watch1");
        try {
            pickCountry(activity, 1);
            page(activity).findViewById(R.id.confirm_btn).performClick();
            // The region, with its published defaults, goes to the watch once the cloud backup has been asked for.
            KidsCloudSignIn.waitFor(() -> sentPaths().contains("/setup/msg_language"));
            assertEquals("dd/MM/yyyy", lastSent("/setup/msg_date_format"));
            assertTrue(sentPaths().contains("/setup/msg_start_sync"));

            // The watch reports the sync done; confirm ends setup.
            WatchLink.get().deliverMessage("watch1", "/setup/msg_done_sync", new byte[0]);
            View sync = page(activity);
            assertEquals(View.VISIBLE, sync.findViewById(R.id.confirm_btn).getVisibility());
            sync.findViewById(R.id.confirm_btn).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            WatchLink.get().setConnectedNode(null);
        }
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
    public static ScanQrActivity pairedWizard(Application app) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScanQrActivity activity = openQrPage(app);
        activity.findViewById(R.id.pair_btn).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        // SetupActivity finishes with 100 once the new watch is paired.
        shadowOf(activity).receiveResult(setup.intent, ScanQrActivity.RESULT_CODE_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
