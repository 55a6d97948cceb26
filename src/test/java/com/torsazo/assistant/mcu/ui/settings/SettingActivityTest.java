/*
 * Pairs a lite watch from the app's start, opens its settings and checks what the pair and unbind
 * rows do. The pair row's intent targets the QR scan for the "ticlite" type. Confirming unbind
 * disconnects the link engine, empties the saved binding, closes the screen after a delay and
 * drops the watch's card from the host. The host's controller is kept from the pairing so it can
 * be paused and resumed once the settings close.
 */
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

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Depth-first search of the view tree for the first Button whose text has the same characters
     * as text. It returns null when nothing matches, as for a leaf that is not a matching Button.
     */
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

    /** From the app's start: the lite watch's home opens its settings, whose unbind also drops its card. */
    @Test
    public void removingTheWatchDropsItsLinkBindingAndCardAndClosesTheScreen() throws Exception {
        ActivityController<HomeActivity> host = LiteHome.pair(R.string.ticwatch_gtx);
        SettingActivity activity = LiteHome.tapRow(LiteHome.openHome(host.get()), SettingActivity.class,
                R.string.watch_lite_setting);

        activity.findViewById(R.id.layout_pair).performClick();
        Intent pair = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("ticlite", pair.getStringExtra("lite_device_type"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.layout_unbind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's confirm button is found by its text, the platform's ok label.
        button(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();

        assertFalse(ReportKeys.engine.isConnected());
        // Unbinding leaves bind_info as an empty string; the null default would only come back if
        // the key were removed.
        assertEquals("", AppContext.get().getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE)
                .getString("bind_info", null));
        // The screen does not close at once; it has finished by the time 200 ms of main-looper
        // time have run.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());

        // Back on the host, the watch's card is gone.
        host.pause().resume();
        // The card is checked only after the host has been paused and resumed and the looper
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AwTestViews.hasText(host.get().getWindow().getDecorView(), LiteHome.WATCH));
    }
}
