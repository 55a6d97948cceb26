package com.torsazo.tickids.device;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J47: from the watch messages, the parent turns on SMS notifications; the cloud keeps the
 * switch and a reopened screen shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingTest {

    @Test
    public void turnOnSmsNotifications() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();

        // As the message list's menu opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class).putExtra("kids_id", kidsId);
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.viewModel.getSettingLiveData().getValue() != null);
        assertFalse(activity.smsSwitch.isChecked());

        activity.smsSwitch.performClick();
        waitFor(() -> KidsCloud.get().notifySetting("session-1", kidsId) != null
                && KidsCloud.get().notifySetting("session-1", kidsId).getSmsNotify());
        assertFalse(KidsCloud.get().notifySetting("session-1", kidsId).getCallVideoNotify());

        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().visible().get();
        waitFor(() -> again.smsSwitch.isChecked());
    }
}
