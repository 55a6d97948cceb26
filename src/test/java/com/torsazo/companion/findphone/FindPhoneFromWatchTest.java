package com.torsazo.companion.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.MainActivity;
import com.torsazo.watch.MessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.FindPhoneRingService;
import app.core.MessageEvent;

/** J22: once the app has started, the watch's find-phone request opens the ringing alert. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneFromWatchTest {

    @Test
    public void theWatchsFindPhoneRequestOpensTheRingingAlert() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        MessageDispatcher.dispatchMessage(new MessageEvent() {
            public byte[] getData() { return new byte[1]; }
            public String getPath() { return "/companion/find_phone"; }
            public String getSourceNodeId() { return "watch1"; }
        }, app);

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getBooleanExtra("findPhoneFlag", false));
        Robolectric.buildActivity(RingingActivity.class, alert).setup();
        assertEquals(FindPhoneRingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
