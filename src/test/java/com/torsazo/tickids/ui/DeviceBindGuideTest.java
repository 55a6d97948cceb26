package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.KidsManager;
import app.core.R;

/**
 * J39's last step: saving the kid's profile at the end of the first bind opens the watch guide.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindGuideTest {

    @Test
    public void theGuideTurnsItsPagesByItselfAndItsLastPageEndsIt() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000003", "13700000002");
        KidsCloud.get().setUpFor("watch-" + kidsId, kidsId);
        AddPhoneNumberActivity phone = TickidsHomeTest.givePhone(TickidsHomeTest.typeBindCode(code));
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent form = shadowOf(phone).getNextStartedActivity();
        // The kids home opens behind the profile form; its page fetches the kid's profile.
        Robolectric.buildActivity(TickidsHomeActivitiy.class, TickidsHomeTest.nextHome()).setup();
        waitFor(() -> KidsManager.getInstance().getChildInfo(kidsId) != null);
        InputKidsMessageActivity profile = Robolectric.buildActivity(InputKidsMessageActivity.class, form).setup().get();
        ((EditText) profile.findViewById(R.id.nickname_edit)).setText("Tom");
        ((EditText) profile.findViewById(R.id.phone_edit)).setText("13700000002");
        profile.findViewById(R.id.save_button).performClick();
        waitFor(profile::isFinishing);

        ActivityController<DeviceBindGuideActivity> controller = Robolectric.buildActivity(DeviceBindGuideActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().visible();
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
