/*
 * Drives the settings screen's remove-device flow for a kid that has a second family member. A
 * follower is joined on the cloud first, then the remove row is tapped and the test polls until a
 * ManagerTransferDialog is showing; its transfer button starts ChooseOtherManagerActivity from the
 * settings screen. Picking the first listed member and pressing the next menu item ends the
 * chooser, after which the family is read back from the cloud and must hold just the picked member
 * as admin.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.ManagerTransferDialog;
import app.core.R;

/**
 * Removing a watch that others follow goes through handing the manager role over.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTransferTest {

    /**
     * A manager whom others follow is asked to hand the role over first: the grandmother takes it
     * and the parent leaves the watch.
     */
    @Test
    public void handTheManagerRoleOverAndLeave() throws Exception {
        // A fresh id per run keeps this kid's family to what the test adds, which the size check
        // at the end relies on.
        String kidsId = "kid-" + System.nanoTime();
        // The follower's wwid is the value the final check expects to see holding the admin role.
        KidsCloud.get().joinFamily(FamilyProto.FamilyMember.newBuilder().setKidsId(kidsId).setWwid("wwid-grandma")
                .setToken("session-grandma").setRelation("Grandma").setPhone("13900000000")
                .setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(R.id.remove_device_item).performClick();
        // The dialog appears asynchronously, so the test polls for it; clicking sooner could reach
        // an earlier dialog or none.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ManagerTransferDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.manager_transfer_transfer).performClick();

        // The transfer button starts the chooser from the settings activity, so its intent is
        // taken from that activity's queue.
        ChooseOtherManagerActivity choose = Robolectric.buildActivity(ChooseOtherManagerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        // A RecyclerView binds no rows until measured and laid out; without this pass
        // findViewHolderForAdapterPosition returns null.
        choose.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        choose.recyclerView.layout(0, 0, 720, 1280);
        choose.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(choose).clickMenuItem(R.id.id_next_button);

        // The cloud is read only once the chooser finishes; reading earlier could see the family
        // unchanged.
        waitFor(choose::isFinishing);
        List<FamilyProto.FamilyMember> family = KidsCloud.get().members(kidsId);
        // One member left and it is the follower, now raised to ADMIN: the parent has left.
        assertEquals(1, family.size());
        assertEquals(FamilyProto.PrivilegeType.ADMIN, family.get(0).getPrivilegeType());
        assertEquals("wwid-grandma", family.get(0).getWwid());
    }
}
