/*
 * Sends a watch message on the watch face market's path and follows what the app opens. That is
 * BindAlipayActivity first, then two dialog confirmations made by label, then a view intent to a
 * store page when the payment app is absent. tap acts on the newest dialog Robolectric has
 * recorded, so the two taps must come in the order the dialogs appear.
 */
package com.torsazo.companion.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class BindAlipayActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void theWatchAsksForPasswordFreePayAndWithoutAlipayTheUserIsSentToInstallIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Once the app has started, the watch's request opens the binding.
        HomeStart.start();
        // The watch face market on the watch asks the phone to open the Alipay binding.
        WatchMessages.fromWatch("watch", "/tic_watchface_market/open_ali_no_password_pay", new byte[0]);
        // The started intent is read from the application's shadow, since no activity exists yet
        // to start it from.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), opened.getComponent().getClassName());

        BindAlipayActivity activity = Robolectric.buildActivity(BindAlipayActivity.class, opened)
                .setup().get();
        tap(activity.getString(R.string.alipay_bind_entry_ok));
        // Alipay is not installed: the user is offered its store page.
        tap(activity.getString(R.string.alipay_unavailable_ok));

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eg.android.AlipayGphone", store.getDataString());
        assertTrue(activity.isFinishing());
        // Leaving for the store page finishes the binding page with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Clicks the button labelled label in the latest dialog shown; findButton returns null for an
     * unknown label, which fails here with a NullPointerException.
     */
    private static void tap(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = findButton(dialog.getWindow().getDecorView(), label);
        button.performClick();
    }

    /**
     * Depth-first over the view tree; the first Button in child order whose text matches wins, and
     * null means none did.
     */
    private static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
