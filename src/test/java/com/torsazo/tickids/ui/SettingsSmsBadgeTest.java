package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PreferenceUtil;
import app.core.ResourceIds5;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The watch settings count the watch's text messages since the last sync as unread; marking
 * them all read or leaving the messages before they have loaded keeps that count.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSmsBadgeTest {

    /** Text messages the watch got since the parent last opened its messages count as unread; older ones don't. */
    @Test
    public void newTextMessagesShowAsUnread() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        long synced = System.currentTimeMillis() - 3600000;
        KidsCloud.start();
        KidsCloud.get().receiveSms(sms(0, kidsId, synced));

        // The parent opens the watch's messages once: the list syncs what the watch got so far.
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(ResourceIds5.sms_item).performClick();
        Robolectric.buildActivity(SmsGroupListActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        waitFor(() -> PreferenceUtil.getLong(RuntimeEnvironment.getApplication(), "Tickids", kidsId + "msg_timestamp", 0L) == synced);

        for (int i = 1; i < 3; i++) {
            KidsCloud.get().receiveSms(sms(i, kidsId, synced + i * 1000L));
        }
        TickidsSettingsActivity again = Robolectric.buildActivity(TickidsSettingsActivity.class, settings.getIntent())
                .setup().get();
        waitFor(() -> "2".equals(again.unreadBadge.getText().toString()));

        // Marking all read, then going back, before the list has read the stored messages leaves
        // it and keeps the count.
        again.findViewById(ResourceIds5.sms_item).performClick();
        RxJavaHooks.setOnIOScheduler(scheduler -> new TestScheduler());
        try {
            SmsGroupListActivity list = Robolectric.buildActivity(SmsGroupListActivity.class,
                    shadowOf(again).getNextStartedActivity()).setup().get();
            list.markAllReadButton.performClick();
            list.onBackPressed();
            assertTrue(list.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    private static SmsProto.SmsRecord sms(int id, String kidsId, long time) {
        return SmsProto.SmsRecord.newBuilder().setId(id).setKidsId(kidsId).setFrom("10086")
                .setMsg("Balance " + id).setTimestamp(time).build();
    }
}
