package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J46: a grandparent asked to join the family; in the address book the parent opens the open
 * requests and accepts, and the cloud makes the grandparent a family member.
 */
@RunWith(RobolectricTestRunner.class)
public class DealWithListTest {

    @Test
    public void acceptARequestToJoinTheFamily() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud.get().applyToJoin(FamilyProto.ApplyingMember.newBuilder().setKidsId(kidsId)
                .setWwid("wwid-grandma").setPhone("13900000000").setRelation("Grandma").build());
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                TickidsSettingsTest.tapRow(kidsId, R.id.address_book_item)).setup().visible().get();
        waitFor(() -> book.applyItems.size() == 1);
        book.dealwithButton.performClick();
        DealWithListActivity activity = Robolectric.buildActivity(DealWithListActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().visible().get();

        AwTestViews.relayout(activity.recyclerView);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Grandma 13900000000", ((TextView) row.findViewById(R.id.deal_with_name)).getText().toString());
        row.findViewById(R.id.deal_with_agree).performClick();

        waitFor(() -> ((DealwithItem) activity.items.get(0)).isDealWith());
        assertTrue(((DealwithItem) activity.items.get(0)).isAgree());
        assertTrue(KidsCloud.get().members(kidsId).stream().anyMatch(member -> member.getWwid().equals("wwid-grandma")));
        assertTrue(KidsCloud.get().applying(kidsId).isEmpty());
        AwTestViews.relayout(activity.recyclerView);
        row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.deal_with_agreed),
                ((TextView) row.findViewById(R.id.deal_with_state)).getText().toString());
    }
}
