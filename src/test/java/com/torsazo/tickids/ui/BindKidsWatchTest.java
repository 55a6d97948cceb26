package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.CommonDialog;

/**
 * J39 for a second parent: the watch has its admin already, so after the phone number the bind
 * waits for the admin's approval; the admin's agreement comes as a push, and the kids home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BindKidsWatchTest {

    @Test
    public void aSecondParentWaitsForTheAdmin() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000004", "13700000004");
        KidsCloud.get().boundBefore("session-admin", "watch-" + kidsId,
                NezhaKidsProto.KidsData.newBuilder().setKidsId(kidsId).setNickname("Tom").build());

        AddPhoneNumberActivity phone = TickidsHomeTest.givePhone(TickidsHomeTest.typeBindCode(code));
        waitFor(() -> KidsCloud.get().binders("watch-" + kidsId).size() == 2);
        // Not the admin: the screen says the admin has to agree, and no profile form opens.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(phone).peekNextStartedActivity());

        TickidsHomeTest.push(kidsId, "/tickids/familyRequest/agree", "{}", "msg-agree");
        TickidsHomeActivitiy home = Robolectric.buildActivity(TickidsHomeActivitiy.class,
                TickidsHomeTest.nextHome()).setup().get();
        assertEquals(kidsId, home.deviceList.get(0).kidsId);
        assertFalse(home.deviceList.get(0).isAdmin);
    }
}
