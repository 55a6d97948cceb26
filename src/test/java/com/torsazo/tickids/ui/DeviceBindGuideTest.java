package com.torsazo.tickids.ui;

import static org.junit.Assert.assertEquals;

import com.torsazo.tickids.device.TickidsHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.R;

/**
 * The bind's last step: saving the kid's profile at the end of the first bind opens the watch guide.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindGuideTest {

    @Test
    public void theGuideTurnsItsPagesByItselfAndItsLastPageEndsIt() throws Exception {
        TickidsHomeTest.saveProfile("kid-" + System.nanoTime());
        ActivityController<DeviceBindGuideActivity> controller = Robolectric.buildActivity(DeviceBindGuideActivity.class,
                TickidsHomeTest.nextStarted(DeviceBindGuideActivity.class)).setup().visible();
        DeviceBindGuideActivity activity = controller.get();
        assertEquals(6, activity.viewPager.getAdapter().getCount());
        assertEquals(0, activity.viewPager.getCurrentItem());

        // The timer ticks every five seconds on a background thread.
        long end = System.currentTimeMillis() + 9000;
        while (activity.viewPager.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.viewPager.getCurrentItem());

        // The last page's button ends the guide.
        activity.viewPager.setCurrentItem(5);
        ShadowLooper.idleMainLooper();
        activity.viewPager.findViewById(R.id.guideFinishButton).performClick();
        assertEquals(true, activity.isFinishing());

        controller.pause().stop().destroy();
        assertEquals(true, activity.timerSubscription.isUnsubscribed());
    }
}
