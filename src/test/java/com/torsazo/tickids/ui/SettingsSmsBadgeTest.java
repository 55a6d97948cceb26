package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;

import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PreferenceUtil;

/**
 * J51/J47: the watch settings count the watch's text messages since the last sync as unread.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSmsBadgeTest {

    /** Text messages the watch got since the last sync count as unread; older ones don't. */
    @Test
    public void newTextMessagesShowAsUnread() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        long synced = System.currentTimeMillis() - 3600000;
        PreferenceUtil.putLong(RuntimeEnvironment.getApplication(), "Tickids", kidsId + "msg_timestamp", synced);
        for (int i = 0; i < 3; i++) {
            KidsCloud.get().receiveSms(SmsProto.SmsRecord.newBuilder().setId(i).setKidsId(kidsId).setFrom("10086")
                    .setMsg("Balance " + i).setTimestamp(synced + (i == 0 ? -1000L : i * 1000L)).build());
        }

        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        waitFor(() -> "2".equals(settings.unreadBadge.getText().toString()));
    }
}
