package com.tencent.qcloud.uipojo.main;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AccountSession;
import app.core.R;

/**
 * J53: the kids home's chat button signs the parent in to chat first (the kids cloud gives the
 * chat account), then opens the kid's family chat.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsFamilyChatTest {

    @Test
    public void theChatButtonOpensTheKidsFamilyChat() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);

        assertNull(TickidsHomeTest.tapPanel(home, R.id.kids_panel_chat));
        waitFor(() -> AccountSession.getInstance().isChatLoggedIn());
        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_chat);

        assertEquals(kidsId, open.getStringExtra("kids_id"));
        assertEquals(home.deviceList.get(0).identifier, open.getStringExtra("kids_identifier"));
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertFalse(chat.isFinishing());
    }
}
