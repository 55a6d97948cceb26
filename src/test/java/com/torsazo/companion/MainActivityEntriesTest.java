/*
 * Exercises the home screen's own controls, each test starting MainActivity as the launcher would
 * and reading what it starts through Robolectric's shadows. Effects on the watch are read back
 * from WatchLink's record of sent messages, and system-side effects from the shadowed
 * PackageManager and PowerManager. Stored state is read from CompanionSetting and
 * NotificationDataSetting. Several tests continue into the next screen by building the started
 * intent's activity and clicking inside it.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.torsazo.stream.NotificationListener;
import com.torsazo.watch.WatchMessages;


/** The home screen's own entries: menu, drawer, disconnected ball, banners and grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class MainActivityEntriesTest {
    /**
     * JUnit makes a new instance for each test and Robolectric a new Application, so this is the
     * current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs even after a failure, so WatchMessages is released before the next test starts.
        WatchMessages.release();
    }

    private MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        // Drains the main looper so work the activity queued while starting has run before the
        // test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Returns the payload of the most recent message sent on this path, decoded as UTF-8, or null
     * if none was sent. Scanning from the end matters because find-watch sends start and stop on
     * the same path several times in one test.
     */
    private static String lastSent(String path) {
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (path.equals(sent.get(i).path)) {
                return new String(sent.get(i).data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The menu pairs a new watch by QR code; the disconnected ball reconnects the stored one. */
    @Test
    public void menuPairsANewWatchAndTheDisconnectedBallReconnectsTheStoredOne() {
        // This stored address is the one the reconnect intent is expected to carry below.
        CompanionSetting.setDeviceAddress(app, "AA:BB:CC:DD:EE:FF");
        MainActivity home = startHome();

        shadowOf(home).clickMenuItem(R.id.pair_new_device);
        Intent pair = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), pair.getComponent().getClassName());
        // The default of true makes the assertion fail both when the extra is missing and when it
        // is true.
        assertFalse(pair.getBooleanExtra("logout", true));

        View ball = home.findViewById(R.id.disconnect_layout);
        assertTrue(ball.isShown());
        ball.performClick();
        Intent reconnect = shadowOf(home).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), reconnect.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", reconnect.getStringExtra("pair_device_address"));
        // As with logout above, the default of true makes a missing extra fail the assertion.
        assertFalse(reconnect.getBooleanExtra("pair_new_device", true));
    }

    /**
     * With the watch connected, the menu rings it, stops the ring (by the stop button or by
     * backing out), then disconnects it.
     */
    @Test
    public void menuFindsTheWatchAndDisconnectsIt() {
        // A node is marked connected before the home starts, so the menu's watch items are
        // expected to be enabled.
        WatchLink.get().setConnectedNode("watch1");
        MainActivity home = startHome();
        // The menu is taken from the toolbar once and kept, so the enabled states can be checked
        // again after the disconnect.
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.find_watch).isEnabled());

        shadowOf(home).clickMenuItem(R.id.find_watch);
        assertEquals("start", lastSent("/companion/find_watch"));
        // The second ring below is checked through this same dialog reference, which is why
        // onBackPressed is called on it.
        AlertDialog ringing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ringing.isShowing());
        ringing.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs queued main-looper work before checking that the dialog closed and that stop was
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringing.isShowing());
        assertEquals("stop", lastSent("/companion/find_watch"));
        // Backing out of the ringing dialog stops the ring too.
        shadowOf(home).clickMenuItem(R.id.find_watch);
        assertEquals("start", lastSent("/companion/find_watch"));
        ringing.onBackPressed();
        // Same drain as after the stop button, so the back press's effects are in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringing.isShowing());
        assertEquals("stop", lastSent("/companion/find_watch"));

        shadowOf(home).clickMenuItem(R.id.disconnect_device);
        // After the disconnect the node is expected cleared and both watch items in the kept menu
        // disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WatchLink.get().getConnectedNode());
        assertFalse(menu.findItem(R.id.disconnect_device).isEnabled());
        assertFalse(menu.findItem(R.id.find_watch).isEnabled());
    }

    /**
     * The battery banner leads to the system's exemption request and goes once it is granted;
     * the cloud view opens the cloud-sync explanation.
     */
    @Test
    public void batteryBannerAsksForTheExemptionAndCloudViewExplainsCloudSync() throws Exception {
        // Registers a settings activity that answers the exemption request for package: URIs, so
        // that request can resolve on the shadowed PackageManager.
        IntentFilter filter = new IntentFilter(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        filter.addDataScheme("package");
        addActivity(new ComponentName("com.android.settings", "com.android.settings.RequestIgnore"), filter);

        // The controller is kept so the home can be paused and resumed after the exemption is
        // granted.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class,
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible();
        MainActivity home = controller.get();
        View banner = home.findViewById(R.id.layout_battery_optimize);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), guide.getComponent().getClassName());

        BatteryOptimizeActivity optimize =
                Robolectric.buildActivity(BatteryOptimizeActivity.class, guide).setup().get();
        Intent asked = shadowOf(optimize).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        // The exemption is granted in the shadowed PowerManager before the result is delivered, so
        // it is already in force when RESULT_OK arrives.
        shadowOf((PowerManager) app.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(optimize).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(optimize.isFinishing());
        // The banner is checked only after a pause and resume, as the home is expected to pick up
        // the granted exemption on resume.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        // With the notification listener bound by the system, the watch reaches the phone over the
        // internet only: the cloud view shows and explains it.
        ServiceController<NotificationListener> listener =
                Robolectric.buildService(NotificationListener.class, new Intent()).create().bind();
        // The listener is bound through its service controller first; this connect passes false as
        // its third argument, the case in which the cloud view is expected to show.
        WatchMessages.connect("watch1", "watch", false);
        shadowOf(Looper.getMainLooper()).idle();
        View cloud = home.findViewById(R.id.cloud_sync_view);
        assertTrue(cloud.isShown());
        cloud.performClick();
        Intent sync = shadowOf(home).getNextStartedActivity();
        CloudSyncActivity explained = Robolectric.buildActivity(CloudSyncActivity.class, sync).setup().get();
        assertTrue(AwTestViews.hasText(explained.getWindow().getDecorView(), app.getString(R.string.cloud_sync_message)));
        // Unbinding closes the binding made above at the end of the test.
        listener.unbind();
    }

    /** The drawer's referral entry opens the referral page in the browser and clears the red dot. */
    @Test
    public void drawerReferralEntryOpensThePageInTheBrowser() {
        MainActivity home = startHome();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Performs the drawer row's action with no extra flags, as a tap does.
        drawer.getMenu().performIdentifierAction(R.id.referral_bonus, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(CompanionSetting.getRedPointStatus());
        assertEquals(View.GONE, home.findViewById(R.id.remind_red_point).getVisibility());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView web = browser.findViewById(R.id.common_c_browser_web);
        // Only the prefix is checked, since the loaded address carries more after that path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://referral.example/referral/"));
    }

    /**
     * From the grid's notification centre, the SMS help icon opens the help page and its tip
     * the detailed help; the blacklist row keeps a checked app's notifications off the watch.
     */
    @Test
    public void notificationCentreOpensHelpAndBlacklistsAnApp() throws Exception {
        // One launchable app is installed, so the blacklist is expected to list exactly one row.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(new ComponentName("com.example.chat", "com.example.chat.Main"), launcher);

        MainActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.main_recycler_view);
        // Position 0 of the grid is the notification centre entry, as MainActivityTest also
        // asserts.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent centre = shadowOf(home).getNextStartedActivity();
        NotificationActivity notification =
                Robolectric.buildActivity(NotificationActivity.class, centre).setup().get();

        notification.findViewById(R.id.iv_ic_sms_help).performClick();
        Intent help = shadowOf(notification).getNextStartedActivity();
        assertEquals(NotificationHelpActivity.class.getName(), help.getComponent().getClassName());
        NotificationHelpActivity helpPage = Robolectric.buildActivity(NotificationHelpActivity.class, help).setup().get();
        helpPage.findViewById(R.id.sms_help_tip_one_tv).performClick();
        assertEquals(NotificationHelpMoreActivity.class.getName(),
                shadowOf(helpPage).getNextStartedActivity().getComponent().getClassName());

        notification.findViewById(R.id.blacklist).performClick();
        Intent blacklist = shadowOf(notification).getNextStartedActivity();
        assertEquals(NotifyBlacklistActivity.class.getName(), blacklist.getComponent().getClassName());
        NotifyBlacklistActivity apps = Robolectric.buildActivity(NotifyBlacklistActivity.class, blacklist).setup().get();
        // The list is reached as the first child of the screen's content frame.
        ListView list = (ListView) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getCount());
        // Clicking row 0 checks the one installed app, so the saved blacklist has to contain its
        // package.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(NotificationDataSetting.getBlacklistPackageName(apps).contains("com.example.chat"));
    }

    /**
     * addActivityIfNotPresent makes the component known to the package manager; the filter then
     * lets intents with its action, categories and scheme resolve to it.
     */
    private void addActivity(ComponentName component, IntentFilter filter) throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
