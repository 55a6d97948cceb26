package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.KidPanelPresenter;
import app.core.MessageCardAdapter;
import app.core.MessageUtils;
import app.core.R;
import app.core.TickidsDeviceFragment;

/**
 * J47: the kids home shows the kid's stored messages on a card; its "more" opens the message
 * list, which adds what the cloud pushed meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void moreMessagesFromTheCloud() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        long now = System.currentTimeMillis();
        TickidsHomeTest.openHome(kidsId).finish();
        // The push receiver stores the watch's message off the main thread.
        Thread receiver = new Thread(() -> MessageUtils.saveMessage(RuntimeEnvironment.getApplication(), kidsId,
                "/tickids/disconnect/silent_call", "", "msg-1", now - 60000, false));
        receiver.start();
        receiver.join();
        KidsCloud.get().pushToParents(kidsId, NezhaNotiProto.MessageContent.newBuilder()
                .setPath("/tickids/refuse/silent_call").setMessageId("msg-2").setTimestamp(now).build());

        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null
                && devices.detailFragment.panelPresenter.cards.size() > 1);
        KidPanelPresenter panel = devices.detailFragment.panelPresenter;
        assertEquals(MessageCardAdapter.class, panel.cards.get(1).getClass());
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
        View card = panel.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.message_more).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().visible().get();
        waitFor(() -> list.messageList.getAdapter() != null && list.messageList.getAdapter().getItemCount() == 2);
    }
}
