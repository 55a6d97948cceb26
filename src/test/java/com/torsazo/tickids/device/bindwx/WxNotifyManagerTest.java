/*
 * Drives the WeChat follower flow through the UI and checks the result in the KidsCloud singleton.
 * The test opens the kids home, then adds a follower to the cloud. It goes from the home's WeChat
 * button to the follow screen, and from that screen's menu to the follower manager. It then flips
 * the first row's switch and polls the cloud until that follower is APPROVED.
 */
package com.torsazo.tickids.device.bindwx;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;

/**
 * A grandparent follows the kid through WeChat; from the kids home the parent sees the follower in the
 * follower manager and turns its notifications on, which the cloud keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class WxNotifyManagerTest {

    @Test
    public void approveAFollower() throws Exception {
        // The nanoTime suffix gives each run its own kid id, which keeps this test's followers
        // apart from any kept under other ids.
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        KidsCloud.get().follow(kidsId, "open-1", "Grandma");

        // The home's WeChat button opens the follow screen, whose menu opens the followers.
        WxNotifycationActivity follow = Robolectric.buildActivity(WxNotifycationActivity.class,
                TickidsHomeTest.tapMapButton(home, R.id.btn_go_wx)).setup().visible().get();
        shadowOf(follow).clickMenuItem(R.id.action_wx_notify_manager);
        Intent intent = shadowOf(follow).getNextStartedActivity();
        WxNotifyManagerActivity activity = Robolectric.buildActivity(WxNotifyManagerActivity.class, intent).setup().visible().get();
        // The adapter reports two items for the one follower. Polling is needed because the list
        // loads after the activity is set up.
        waitFor(() -> activity.mRecyclerView.getAdapter().getItemCount() == 2);

        // RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        activity.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.mRecyclerView.layout(0, 0, 720, 1280);
        WxNotifyManagerActivity.SwitchViewHolder row =
                (WxNotifyManagerActivity.SwitchViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Grandma", ((TextView) row.getTitleView()).getText().toString());
        // The switch saves asynchronously, so the status is polled rather than asserted straight
        // away.
        row.getSwitchView().performClick();

        waitFor(() -> KidsCloud.get().followers(kidsId).get(0).getStatus() == WechatProto.FollowerStatus.APPROVED);
    }
}
