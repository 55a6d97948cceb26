/*
 * Holds two tests of the message flow. The first sends one message through TickidsHomeTest.push
 * and one through the cloud's pushToParents, then polls the device fragment's panel presenter
 * until it has a second card, a MessageCardAdapter. That card's view gives the unread count and
 * the more button, which starts MessageListActivity from the home; after the list closes and the
 * home is paused and resumed, the count view must be gone. The second test builds a
 * MessageListPanel over two same-day beans and checks that only the first row shows the day
 * header.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.ByteString;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.standin.KidsCloud;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.KidPanelPresenter;
import app.core.MessageCardAdapter;
import app.core.MessageListPanel;
import app.core.R;
import app.core.TickidsDeviceFragment;

/**
 * A push of the kid's watch is stored and shows on the kids home's message card, which counts
 * it as unread; the card's "more" opens the message list, which adds what the cloud pushed
 * meanwhile (the watch's low battery, shown with the kid's name and the level) and clears the card's
 * unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void aPushedMessageIsCountedAndTheListAddsTheCloudsOwn() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        // This push carries an empty payload on the watch's message path, with its own message id.
        TickidsHomeTest.push(kidsId, "/tickids/disconnect/silent_call", "", "msg-1");
        // The level travels as the UTF-8 text "15"; the list later has to show it as "15%" beside
        // the kid's name.
        KidsCloud.get().pushToParents(kidsId, NezhaNotiProto.MessageContent.newBuilder()
                .setPath("/tickids/battery/warning").setPayload(ByteString.copyFromUtf8("15"))
                .setMessageId("msg-2").setTimestamp(System.currentTimeMillis()).build());

        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        // The detail fragment, its presenter and its cards are built after the home opens, so each
        // is null-checked in turn; more than one card means index 1 exists.
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null
                && devices.detailFragment.panelPresenter.cards.size() > 1);
        KidPanelPresenter panel = devices.detailFragment.panelPresenter;
        assertEquals(MessageCardAdapter.class, panel.cards.get(1).getClass());
        // Measured 4000 high so the card at position 1 falls inside the laid-out area and gets a
        // view holder.
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
        View card = panel.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // The card counts one unread message at this point, though two were sent.
        assertEquals("1", ((TextView) card.findViewById(R.id.unread_count)).getText().toString());
        card.findViewById(R.id.message_more).performClick();

        // The more button starts the list from the home, so the intent is taken from the home's
        // queue.
        Intent open = shadowOf(home).getNextStartedActivity();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().visible().get();
        // Two rows are awaited: the stored push plus the message the list adds from the cloud.
        waitFor(() -> list.messageList.getAdapter() != null && list.messageList.getAdapter().getItemCount() == 2);
        AwTestViews.relayout(list.messageList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.messageList.getChildCount(); i++) {
            rows.add(((TextView) list.messageList.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        }
        // The row titles go into the failure message, so a miss shows what the rows said.
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.contains("Tom") && row.contains("15%")));

        // Back on the home, the card no longer counts the messages the list showed.
        list.finish();
        // Pausing and resuming the home has it refresh the card; the layout pass after gives
        // position 1 a view holder to read again.
        TickidsHomeTest.homeController.pause().resume();
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
        assertEquals(View.GONE, panel.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.unread_count).getVisibility());
    }

    @Test
    public void twoMessagesOfADayShowTheDayOnlyAboveTheFirst() {
        // Only created, not set up: the activity serves as a context for the RecyclerView and
        // panel without running its own load.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).get();
        RecyclerView rows = new RecyclerView(list);
        List<MessageBean> messages = new ArrayList<>();
        for (String title : new String[]{"Tom is home", "Tom left home"}) {
            MessageBean message = new MessageBean();
            message.title = title;
            // Both stamps are taken moments apart, so they share a day unless the test runs across
            // midnight.
            message.timestamp = System.currentTimeMillis();
            messages.add(message);
        }
        new MessageListPanel(list, rows, null, messages, null, true);
        AwTestViews.relayout(rows);

        // Child 1 is the second message; a hidden header there means the day title is drawn only
        // above the first.
        View last = rows.getChildAt(1);
        assertEquals(View.GONE, last.findViewById(R.id.headerView).getVisibility());
    }
}
