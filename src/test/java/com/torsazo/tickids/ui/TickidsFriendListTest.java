package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.core.ResourceIds5;

/**
 * From the watch settings the child's watch friends are listed; one is opened and removed, and the list reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsFriendListTest {

    @Test
    public void openAFriendAndRemoveIt() throws Exception {
        KidsCloudSignIn.start();
        String own = "kid-" + System.nanoTime();
        // The friend's id is built from the own id, so both stay unique to this run.
        String other = own + "-friend";
        // Links the kid Tom with Amy, so Tom's list holds exactly one friend.
        KidsCloud.get().befriend(NezhaKidsProto.KidsData.newBuilder().setKidsId(own).setNickname("Tom").build(),
                NezhaKidsProto.KidsData.newBuilder().setKidsId(other).setNickname("Amy").setPhone("13800000000").build());

        // The watch settings' friends row, from the kids home.
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(own);
        settings.findViewById(ResourceIds5.friend_list_item).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TickidsFriendListActivity list = Robolectric.buildActivity(TickidsFriendListActivity.class, intent).setup().visible().get();
        waitFor(() -> list.friends.size() == 1);
        // An exact measure and layout give the list a size so it binds its rows; without them row
        // 0 has no view holder.
        list.friendList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.friendList.layout(0, 0, 720, 1280);
        // The row click starts the friend's page, picked up next from the list's started
        // activities.
        list.friendList.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        TickidsFriendMsgActivity detail = Robolectric.buildActivity(TickidsFriendMsgActivity.class, detailIntent).setup().visible().get();
        assertEquals("Amy", ((TextView) detail.findViewById(ResourceIds5.nickname)).getText().toString());
        assertEquals("13800000000", ((TextView) detail.findViewById(ResourceIds5.phone)).getText().toString());

        // The delete item is passed straight to onOptionsItemSelected, so no menu has to be
        // inflated.
        detail.onOptionsItemSelected(new RoboMenuItem(ResourceIds5.menu_delete));
        waitFor(detail::isFinishing);
        assertTrue(KidsCloud.get().friends(own).isEmpty());
        // After the friend's page finishes, the list reloads and shows its empty view.
        waitFor(() -> list.friends.isEmpty() && list.emptyView.getVisibility() == View.VISIBLE);
    }
}
