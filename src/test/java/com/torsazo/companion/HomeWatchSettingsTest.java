package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.setting.CompanionSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen listens to the app's settings: what is saved about the watch shows at once. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatchSettingsTest {

    @Test
    public void theWatchNameSavedOnConnectShowsOnTheOpenHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // What DataLayerListenerService saves when the watch connects.
        CompanionSetting.setDeviceName("Watch Pro");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Watch Pro", ((TextView) home.findViewById(R.id.device_name)).getText().toString());
    }
}
