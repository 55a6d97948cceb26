/*
 * Drives the app under Robolectric: Robolectric stands in for the phone, KidsCloud for the kids
 * cloud, and JCCall's peer methods for the watch's side of the call. waitFor polls until the cloud
 * sign-in or the wake-up push shows up, and the main looper is advanced by hand wherever the app's
 * reaction is posted or delayed.
 */
package com.zenrimex.cloud.sample;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.sample.JCWrapper.JCCallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountSession;
import app.core.R;

/**
 * From the kids home's video button the parent calls the kid's watch, which the cloud
 * doesn't see online: the app asks first, wakes the watch with a push and dials; the call screen
 * shows the call, the watch answers, and the parent hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Test
    public void callTheWatchAndHangUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // A fresh id per run keeps the pushes queried below tied to this test's watch.
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);

        // The kids home's video button: the first tap signs the call client in.
        TickidsHomeTest.tapPanel(home, R.id.kids_panel_video);
        waitFor(() -> AccountSession.getInstance().isCallLoggedIn());
        // Only after the call client is signed in does a tap reach the confirmation dialog, whose
        // OK button starts the call.
        TickidsHomeTest.tapPanel(home, R.id.kids_panel_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.kids_confirm_ok).performClick();

        Intent callIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), callIntent.getComponent().getClassName());
        // The default is true, so this fails unless the extra is present and false, marking an
        // outgoing call.
        assertFalse(callIntent.getBooleanExtra("is_direction_in", true));
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream()
                .anyMatch(push -> push.getPath().equals("/tickids/call/wakeup")));

        // Robolectric records started activities without launching them, so the call screen is
        // built by hand from the recorded intent.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, callIntent).setup().get();
        // The watch's answer is played in through JCCall on the call the app just dialled.
        JCCall.get().peerAnswer(JCCallUtils.getActiveCall());
        assertEquals(View.VISIBLE, call.findViewById(R.id.time_info).getVisibility());
        assertEquals(2, ((ViewGroup) call.findViewById(R.id.content_view)).getChildCount());

        call.findViewById(R.id.btn_call_term).performClick();
        // Hanging up removes the call from JCCall's list at once.
        assertTrue(JCCall.get().getCallItems().isEmpty());
        assertEquals("Call ended", ((TextView) call.findViewById(R.id.txt_call_info)).getText().toString());
        // The screen only finishes after a delay, so the clock is run two seconds ahead before
        // checking it.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }
}
