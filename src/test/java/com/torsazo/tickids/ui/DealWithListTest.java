package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.DealWithEvent;
import app.core.EventHost;

/**
 * J46: a grandparent asked to join the family; the parent accepts on the requests screen, and
 * the cloud makes the grandparent a family member.
 */
@RunWith(RobolectricTestRunner.class)
public class DealWithListTest {

    @Test
    public void acceptARequestToJoinTheFamily() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        FamilyProto.ApplyingMember grandma = FamilyProto.ApplyingMember.newBuilder().setKidsId(kidsId)
                .setWwid("wwid-grandma").setPhone("13900000000").setRelation("Grandma").build();
        KidsCloud.get().applyToJoin(grandma);

        // The address book hands the open requests over, then opens the screen.
        DealWithEvent event = new DealWithEvent();
        List<BaseItem> items = new ArrayList<>();
        for (FamilyProto.ApplyingMember member : KidsCloud.get().applying(kidsId)) {
            items.add(new DealwithItem(member));
        }
        event.items = items;
        EventHost.getDefault().post(event);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealWithListActivity.class);
        DealWithListActivity activity = Robolectric.buildActivity(DealWithListActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();

        layout(activity.recyclerView);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Grandma 13900000000", ((TextView) row.findViewById(R.id.deal_with_name)).getText().toString());
        row.findViewById(R.id.deal_with_agree).performClick();

        waitFor(() -> ((DealwithItem) activity.items.get(0)).isDealWith());
        assertTrue(((DealwithItem) activity.items.get(0)).isAgree());
        assertEquals("wwid-grandma", KidsCloud.get().members(kidsId).get(0).getWwid());
        assertTrue(KidsCloud.get().applying(kidsId).isEmpty());
        layout(activity.recyclerView);
        row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.deal_with_agreed),
                ((TextView) row.findViewById(R.id.deal_with_state)).getText().toString());
        activity.finish();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
