package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.view.DeviceWatchCardView;
import com.torsazo.companion.view.WearableDeviceView;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * J21: the watch's card in the multi-device home shows the connected watch with its battery, and
 * then that it is gone; its "more" button opens the watch page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class TicwearCardFragmentTest {

    @After
    public void tearDown() {
        WatchLink.get().setConnectedNode(null);
    }

    @Test
    public void cardShowsTheWatchStateAndOpensTheWatchPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE);
        WatchLink.get().setConnectedNode("watch-1", "TicWatch Pro");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().visible().get();
        idle();

        // The home's device page holds each card fragment in a row container of its own.
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.aw_home_container);
        FrameLayout row = new FrameLayout(home);
        row.setId(View.generateViewId());
        ((ViewGroup) page.getView()).addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.getChildFragmentManager().beginTransaction().add(row.getId(), new TicwearCardFragment())
                .commitNow();
        idle();
        WatchLink.get().deliverMessage("watch-1", "/companion/sync_wear_battery",
                "80".getBytes(StandardCharsets.UTF_8));
        idle();

        WearableDeviceView devices = row.findViewById(R.id.companion_card_device_view);
        DeviceWatchCardView card = (DeviceWatchCardView) devices.viewPager.getChildAt(0);
        assertEquals("TicWatch Pro", card.deviceNameText.getText().toString());
        assertEquals(View.VISIBLE, card.connectedNearbyView.getVisibility());
        assertEquals(home.getString(R.string.batteryLevelFormat, 80), card.batteryText.getText().toString());
        assertEquals(View.GONE, devices.deviceInfoContainer.getVisibility());

        WatchLink.get().setConnectedNode(null);
        idle();
        assertEquals(View.VISIBLE, devices.deviceInfoContainer.getVisibility());
        assertEquals(home.getString(R.string.status_disconnected), devices.statusText.getText().toString());

        row.findViewById(R.id.more_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TicwearWatchMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
