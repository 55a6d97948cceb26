package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Parents who bind a watch that has its admin are told the admin
 * is verifying, and stay out of the family; the admin opens the requests from the watch settings'
 * address book, agrees to one and declines the other. The one agreed to follows in the family and
 * is bound to the watch: the push of the agreement opens that parent's kids home with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DealWithListTest {

    @Test
    public void theAdminSettlesRequestsToJoinTheFamily() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        // The bound watch comes online again, and the cloud gives it a new code for the others to type.
        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000002", "13700000001");
        askToJoin(code, "grandma");
        askToJoin(code, "grandpa");
        assertEquals(List.of("session-1"), KidsCloud.get().binders("watch-" + kidsId));
        assertEquals(1, KidsCloud.get().members(kidsId).size());

        KidsCloudSignIn.start();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                TickidsSettingsTest.tapRow(home, R.id.address_book_item)).setup().visible().get();
        waitFor(() -> book.applyItems.size() == 2);
        book.dealwithButton.performClick();
        ActivityController<DealWithListActivity> shown = Robolectric.buildActivity(DealWithListActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible();
        // The phone turns as the list opens: it comes back with the requests.
        DealWithListActivity list = shown.recreate().get();
        deal(list, 0, R.id.deal_with_agree);
        deal(list, 1, R.id.deal_with_reject);
        assertEquals(list.getString(R.string.deal_with_agreed),
                ((TextView) list.recyclerView.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.deal_with_state)).getText().toString());
        // It turns back once both are settled; the list comes back again.
        shown.recreate();

        assertTrue(KidsCloud.get().applying(kidsId).isEmpty());
        assertEquals(List.of("session-1", "session-grandma"), KidsCloud.get().binders("watch-" + kidsId));
        List<FamilyProto.FamilyMember> family = KidsCloud.get().members(kidsId);
        assertEquals(2, family.size());
        assertEquals("wwid-grandma", family.get(1).getWwid());
        assertEquals(FamilyProto.PrivilegeType.FOLLOWER, family.get(1).getPrivilegeType());

        // The grandmother's app hears of the agreement; her kids home opens with the watch.
        KidsCloudSignIn.signIn("grandma", "session-grandma", "wwid-grandma");
        TickidsHomeTest.push(kidsId, "/tickids/familyRequest/agree", "{}", "msg-agree");
        TickidsHomeActivitiy hers = Robolectric.buildActivity(TickidsHomeActivitiy.class,
                TickidsHomeTest.nextHome()).setup().get();
        assertEquals(kidsId, hers.deviceList.get(0).kidsId);
        assertFalse(hers.deviceList.get(0).isAdmin);
    }

    /** Signed in as another parent, binds the watch of the code; the app says the admin is verifying. */
    private static void askToJoin(String code, String name) throws Exception {
        KidsCloudSignIn.signIn(name, "session-" + name, "wwid-" + name);
        AddPhoneNumberActivity phone = TickidsHomeTest.givePhone(TickidsHomeTest.typeBindCode(code));
        String verifying = phone.getString(R.string.admin_verifying_message);
        waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown.isShowing() && AwTestViews.hasText(shown.getWindow().getDecorView(), verifying);
        });
        // No profile form opens: that is the admin's.
        assertNull(shadowOf(phone).peekNextStartedActivity());
    }

    /** Taps agree or decline on a request and waits until the list shows it settled. */
    private static void deal(DealWithListActivity list, int position, int buttonId) throws Exception {
        AwTestViews.relayout(list.recyclerView);
        View row = list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(buttonId).performClick();
        waitFor(() -> ((DealwithItem) list.items.get(position)).isDealWith());
        AwTestViews.relayout(list.recyclerView);
    }
}
