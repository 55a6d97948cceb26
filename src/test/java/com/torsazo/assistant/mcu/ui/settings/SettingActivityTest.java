package com.torsazo.assistant.mcu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.companion.ai.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void removingTheWatchDropsItsLinkAndBindingAndClosesTheScreen() {
        ReportKeys.engine.connect("C0:11:22:33:44:55");
        ReportKeys.bindInfo.save("C0:11:22:33:44:55");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("lite_device_type", "ticlite");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.layout_pair).performClick();
        Intent pair = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("ticlite", pair.getStringExtra("lite_device_type"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.layout_unbind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();

        assertFalse(ReportKeys.engine.isConnected());
        assertEquals("", AppContext.get().getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE)
                .getString("bind_info", null));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
