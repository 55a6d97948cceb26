package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.R;
import app.core.SmsDetailAdapter;
import app.core.SmsViewHolder;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The watch's text messages, grouped by sender in the watch settings; a group opens its
 * sender's messages, newest first, and going back reports the group read. A deleted group stays
 * deleted when all are marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDetailTest {

    @Test
    public void aSendersGroupOpensTheirMessages() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        long now = System.currentTimeMillis();
        // Sender 10010 sends one message and 10086 sends two, at 3000, 2000 and 1000 ms before
        // now, so the list expects two groups and 10086 holds the two newest messages.
        KidsCloud.get().receiveSms(SmsProto.SmsRecord.newBuilder().setId(3).setKidsId(kidsId).setFrom("10010")
                .setMsg("Data plan renewed").setTimestamp(now - 3000).build());
        KidsCloud.get().receiveSms(SmsProto.SmsRecord.newBuilder().setId(1).setKidsId(kidsId).setFrom("10086")
                .setMsg("Your balance is low").setTimestamp(now - 2000).build());
        KidsCloud.get().receiveSms(SmsProto.SmsRecord.newBuilder().setId(2).setKidsId(kidsId).setFrom("10086")
                .setMsg("Top-up done").setTimestamp(now - 1000).build());
        SmsGroupListActivity groups = Robolectric.buildActivity(SmsGroupListActivity.class,
                TickidsSettingsTest.tapRow(kidsId, R.id.sms_item)).setup().visible().get();
        // Polls until both senders' groups have loaded into the adapter.
        waitFor(() -> groups.adapter.getItemCount() == 2);
        RecyclerView groupList = groups.findViewById(R.id.rv_sms_group);
        // Lays the list out so its rows are bound; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        AwTestViews.relayout(groupList);
        ((SmsViewHolder) groupList.findViewHolderForAdapterPosition(0)).itemLayout.performClick();

        // The group opens its detail screen for a result, so the started intent is kept and passed
        // back with receiveResult below.
        Intent open = shadowOf(groups).getNextStartedActivityForResult().intent;
        SmsDetailActivity detail = Robolectric.buildActivity(SmsDetailActivity.class, open).setup().visible().get();
        assertEquals("10086", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText().toString());
        AwTestViews.relayout(detail.recyclerView);
        // Both 10086 messages are listed, newest first, so row 0 is "Top-up done" at now-1000
        // ahead of "Your balance is low" at now-2000.
        assertEquals(2, detail.recyclerView.getAdapter().getItemCount());
        SmsDetailAdapter.SmsDetailHolder first = (SmsDetailAdapter.SmsDetailHolder) detail.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Top-up done", first.contentView.getText().toString());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Going back reports RESULT_OK and puts the sender under the "key" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("10086", shadowOf(detail).getResultIntent().getStringExtra("key"));
        // Robolectric does not deliver the result on its own, so it is handed to the group list
        // here.
        shadowOf(groups).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        // The other sender's group, once deleted, stays gone when all are then marked read.
        AwTestViews.relayout(groupList);
        ((SmsViewHolder) groupList.findViewHolderForAdapterPosition(1)).deleteButton.performClick();
        // Only the 10086 group remains after the delete.
        waitFor(() -> groups.adapter.getItemCount() == 1);
        TestScheduler io = new TestScheduler();
        // While the hook is set, IO work lands on this TestScheduler and waits there until
        // triggerActions runs it.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            groups.markAllReadButton.performClick();
        } finally {
            // Resetting in finally restores the default IO scheduler even if the click throws, so
            // later tests are not stuck on a TestScheduler.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // The database write runs off the main thread; its answer then reaches the list.
        Thread write = new Thread(io::triggerActions);
        // triggerActions runs the queued write on this new thread, and join waits for it.
        // idleMainLooper then delivers whatever the write posted back to the main thread.
        write.start();
        write.join();
        ShadowLooper.idleMainLooper();
        // Still one group, so marking all read did not bring the deleted group back.
        assertEquals(1, groups.adapter.getItemCount());
    }
}
