/*
 * Checks the watch card on HomeActivity's device page against WatchLink's state, and the card
 * fragment's click tracking against the log. The first test signs in, grants phone permissions,
 * marks a watch connected and stores a device address. It then opens the home and delivers a
 * battery reading, idling the main looper after each change so posted view updates land before the
 * asserts. Next it drops the connection, checks the disconnected status, and follows the more
 * button to the watch page and its music entry. The second test reads the last CommonTrack log
 * entry.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.view.DeviceWatchCardView;
import com.torsazo.companion.view.WearableDeviceView;
import com.torsazo.log.Properties;
import com.torsazo.wear.standin.WatchLink;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The watch's card in the multi-device home shows the connected watch with its battery, and
 * then that it is gone; its "more" button opens the watch page, whose grid's music entry opens the
 * music centre. A click the card tracks with properties sends them along.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class TicwearCardFragmentTest {

    @After
    public void tearDown() {
        // WatchLink.get() is shared, so the connected node is cleared after every test, even one
        // that fails before its own disconnect.
        WatchLink.get().setConnectedNode(null);
    }

    @Test
    public void cardShowsTheWatchStateAndOpensTheWatchPageWhoseGridOpensMusic() {
        // Signed in: the home's device tab shows the account's devices.
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the home is built, so the home's setup already holds these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE);
        // Node id watch-1 is the sender of the battery message below; the second argument is the
        // name the card must show.
        WatchLink.get().setConnectedNode("watch-1", "TicWatch Pro");
        // A paired watch (its stored address) puts the watch card on the home's device page.
        CompanionSetting.setDeviceAddress(app, "00:11:22:33:44:55");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        idle();
        // The level arrives as the UTF-8 text 80 on the sync_wear_battery path; the card shows it
        // through batteryLevelFormat.
        WatchLink.get().deliverMessage("watch-1", "/companion/sync_wear_battery",
                "80".getBytes(StandardCharsets.UTF_8));
        idle();

        WearableDeviceView devices = home.findViewById(R.id.companion_card_device_view);
        // The card for the connected watch is the view pager's first child.
        DeviceWatchCardView card = (DeviceWatchCardView) devices.viewPager.getChildAt(0);
        assertEquals("TicWatch Pro", card.deviceNameText.getText().toString());
        assertEquals(View.VISIBLE, card.connectedNearbyView.getVisibility());
        assertEquals(home.getString(R.string.batteryLevelFormat, 80), card.batteryText.getText().toString());
        // While a watch is connected the device info container is gone; it returns once the node
        // is cleared.
        assertEquals(View.GONE, devices.deviceInfoContainer.getVisibility());

        // Passing null disconnects the watch, and idling lets the card's update run before the
        // checks.
        WatchLink.get().setConnectedNode(null);
        idle();
        assertEquals(View.VISIBLE, devices.deviceInfoContainer.getVisibility());
        assertEquals(home.getString(R.string.status_disconnected), devices.statusText.getText().toString());

        home.findViewById(R.id.more_button).performClick();
        // Robolectric only records started intents, so the watch page is built by hand from the
        // captured intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TicwearWatchMainActivity.class.getName(), next.getComponent().getClassName());
        TicwearWatchMainActivity page = Robolectric.buildActivity(TicwearWatchMainActivity.class, next)
                .setup().visible().get();
        idle();
        // The intent tapEntry returns for the music manager entry must name MusicCenterActivity.
        assertEquals(MusicCenterActivity.class.getName(),
                HomeStart.tapEntry(page, R.string.label_music_manager).getComponent().getClassName());
    }

    @Test
    public void aClickTrackedWithPropertiesSendsThem() {
        Properties properties = new Properties();
        properties.put("from", "card");
        // The fragment is created without being attached, and trackClick is called directly with
        // the button name and properties.
        new TicwearCardFragment().trackClick("more", properties);

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("CommonTrack");
        // Only the newest CommonTrack entry is checked; it must contain the property as from=card.
        assertTrue(sent.get(sent.size() - 1).msg.contains("from=card"));
    }

    private static void idle() {
        // Runs everything queued on the main looper, which each assert needs after a state change.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
