/*
 * Seeds one recommended content item on the cloud for a fresh kid, opens the recommend list from
 * the home's more menu and waits until the adapter holds that item. After a layout pass the row's
 * switch is clicked, and the test waits for the adapter's item to turn checked before reading the
 * cloud's stored copy.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;
import app.core.ResourceIds;

/**
 * The kids home's "more" features open the content the cloud recommends for the watch; the
 * parent switches one item on and the cloud keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {

    @Test
    public void switchOnARecommendedItem() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        // No checked flag is set, so the item starts unchecked, as a protobuf boolean defaults to
        // false.
        KidsCloud.get().recommend(kidsId, SettingProto.ContentItem.newBuilder().setId("poems")
                .setTitle("Tang poems").setDesc("A poem a day").build());
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class,
                TickidsHomeTest.tapMore(home, R.id.kids_more_recommend)).setup().visible().get();
        RecyclerView items = list.findViewById(ResourceIds.recycler_view);
        // The list fills from its own fetch, so the item must arrive before any row can be laid
        // out.
        waitFor(() -> list.adapter.getItemCount() == 1);
        // Without measuring and laying out, position 0 has no view holder and the switch cannot be
        // reached.
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 720, 1280);

        ((Switch) items.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.switch_view)).performClick();

        // The list shows the cloud's answer.
        waitFor(() -> list.adapter.items.get(0).getChecked());
        // Read after the list turned checked, the cloud's copy must agree.
        assertTrue(KidsCloud.get().content(kidsId).get(0).getChecked());
    }
}
