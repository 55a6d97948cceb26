package com.torsazo.companion.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagicActivityTest {

    @Test
    public void unbindingTheRideAccountWithoutTheTaxiServiceFailsAndCanBeTriedAgain() throws Exception {
        // The overseas home grid's taxi entry opens the screen with a plain intent.
        MagicActivity activity = Robolectric.buildActivity(MagicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MagicActivity.class)).setup().get();
        Button unbind = activity.findViewById(R.id.unbind_btn);

        unbind.performClick();
        assertFalse(unbind.isEnabled());
        // The taxi service can't be reached from here: the request ends in an error.
        long end = System.currentTimeMillis() + 20000;
        while (!unbind.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(unbind.isEnabled());
        assertEquals(activity.getString(R.string.magic_taxi_unbind_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
