package com.torsazo.tickids.device;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.KidPanelPresenter;
import app.core.R;
import app.core.TickidsDeviceFragment;

/**
 * From the watch messages (the kids home's message card, then its list's menu) the parent
 * turns on SMS notifications; the cloud keeps the switch and a reopened screen shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingTest {

    @Test
    public void turnOnSmsNotifications() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        // Pushes a message for the kid; the wait below needs the panel to hold more than one card
        // before it can tap the second.
        TickidsHomeTest.push(kidsId, "/tickids/disconnect/silent_call", "", "msg-1");
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null
                && devices.detailFragment.panelPresenter.cards.size() > 1);
        KidPanelPresenter panel = devices.detailFragment.panelPresenter;
        // Laying out the panel's list binds the holder at position 1; without it
        // findViewHolderForAdapterPosition(1) returns null.
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
        panel.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_more).performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        shadowOf(list).clickMenuItem(R.id.menu_message_setting);

        Intent intent = shadowOf(list).getNextStartedActivity();
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().visible().get();
        // The settings load asynchronously; the switch is checked only once the live data holds a
        // value, or its initial unchecked state would pass the assertion by default.
        waitFor(() -> activity.viewModel.getSettingLiveData().getValue() != null);
        assertFalse(activity.smsSwitch.isChecked());

        activity.smsSwitch.performClick();
        waitFor(() -> KidsCloud.get().notifySetting("session-1", kidsId) != null
                && KidsCloud.get().notifySetting("session-1", kidsId).getSmsNotify());
        // Only the SMS setting changed; the call/video one stays off.
        assertFalse(KidsCloud.get().notifySetting("session-1", kidsId).getCallVideoNotify());

        // A fresh screen from the same intent loads the setting again, so the wait shows the
        // switch comes back on from the stored value.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().visible().get();
        waitFor(() -> again.smsSwitch.isChecked());
    }
}
