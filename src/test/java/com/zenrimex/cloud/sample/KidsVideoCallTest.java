package com.zenrimex.cloud.sample;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AccountSession;
import app.core.R;

/**
 * The kids home's video button signs the parent in to calls first; then it wakes the online
 * watch with a push and dials it, and the call screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsVideoCallTest {

    @Test
    public void theVideoButtonWakesTheWatchAndCallsIt() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = openHomeSignedInToCalls(kidsId);
        Intent call = TickidsHomeTest.tapPanel(home, R.id.kids_panel_video);

        waitFor(() -> KidsCloud.get().pushes(kidsId).stream()
                .anyMatch(push -> push.getPath().equals("/tickids/call/wakeup")));
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
    }

    /** Signs in, opens the home of this online watch, and has its video button sign in to calls. */
    public static TickidsHomeActivitiy openHomeSignedInToCalls(String kidsId) throws Exception {
        KidsCloudSignIn.start();
        KidsCloud.get().watchOnline(kidsId, true);
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        TickidsHomeTest.tapPanel(home, R.id.kids_panel_video);
        waitFor(() -> AccountSession.getInstance().isCallLoggedIn());
        return home;
    }
}
