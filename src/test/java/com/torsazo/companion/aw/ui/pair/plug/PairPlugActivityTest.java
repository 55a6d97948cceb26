package com.torsazo.companion.aw.ui.pair.plug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.standin.SmartHomeCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J24: a first plug setup starts at the location step; the user skips it, confirms the plug is
 * in, and asks for help with the blinking light.
 */
@RunWith(RobolectricTestRunner.class)
public class PairPlugActivityTest {

    @Test
    public void firstSetupWalksFromLocationToPlugInToBlinkingHelp() {
        SmartHomeCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        // The intent AddDeviceFragment builds for the plug entry.
        Intent intent = new Intent(app, PairPlugActivity.class);
        PairPlugActivity activity = Robolectric.buildActivity(PairPlugActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        assertEquals(activity.getString(R.string.add_plug_title_step_0), title.getText().toString());

        activity.findViewById(R.id.tv_plug_hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.add_plug_title_step_1), title.getText().toString());

        activity.findViewById(R.id.bt_plug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.add_plug_title_step_2), title.getText().toString());

        activity.findViewById(R.id.tv_plug_hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.add_plug_title_help_blink), title.getText().toString());
    }
}
