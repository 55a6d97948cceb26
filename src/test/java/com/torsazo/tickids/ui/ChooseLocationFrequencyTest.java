/*
 * Checks the location report frequency picker end to end against the KidsCloud singleton. The
 * cloud is seeded with location on and a duration of 10, and the settings page must load that
 * before the chooser opens so the current value is ticked. Picking the 30 row finishes the chooser
 * with a result. The test hands that result to the settings page, then polls until the cloud holds
 * 30 and a push to the watch carries it.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.LocationViewHolder;
import app.core.R;

/**
 * From the watch settings' location page the parent picks how often the watch reports its
 * place; the current frequency is ticked, and the chosen one is saved in the cloud and sent to
 * the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationFrequencyTest {

    @Test
    public void chooseHowOftenTheWatchReportsItsPlace() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        // Seeds duration 10 so row position 2 starts ticked.
        KidsCloud.get().reportSetting(SettingProto.Setting.newBuilder().setKidsId(kidsId)
                .setLocationSetting(SettingProto.LocationSetting.newBuilder().setLocation(true).setDuration(10)).build());
        Intent open = TickidsSettingsTest.tapRow(kidsId, R.id.location_item);
        LocationSettingsActivity location = Robolectric.buildActivity(LocationSettingsActivity.class, open).setup().visible().get();
        // Opening the chooser before this flag is set could pass a duration other than the seeded
        // one.
        waitFor(() -> location.settingLoaded);
        location.findViewById(R.id.location_frequency_item).performClick();

        Intent chooseIntent = shadowOf(location).getNextStartedActivityForResult().intent;
        ChooseLocationFrequencyActivity choose =
                Robolectric.buildActivity(ChooseLocationFrequencyActivity.class, chooseIntent).setup().visible().get();
        RecyclerView list = choose.recyclerView;
        AwTestViews.relayout(list);
        // The chooser lists five options. Positions 2 and 3 hold 10 and 30, as the tick and label
        // checks below show.
        assertEquals(5, list.getAdapter().getItemCount());
        LocationViewHolder ten = (LocationViewHolder) list.findViewHolderForAdapterPosition(2);
        LocationViewHolder thirty = (LocationViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, ten.chooseIcon.getVisibility());
        assertEquals(View.GONE, thirty.chooseIcon.getVisibility());
        // Each label is the number followed by the location_frequency string.
        assertEquals("30" + choose.getString(R.string.location_frequency), thirty.nameView.getText().toString());
        thirty.itemView.performClick();
        // A single tap both chooses and closes the chooser.
        assertTrue(choose.isFinishing());

        // The result is delivered by hand because the chooser was built on its own.
        shadowOf(location).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> KidsCloud.get().setting(kidsId).getLocationSetting().getDuration() == 30);
        // Changing the duration must keep the location switch on.
        assertTrue(KidsCloud.get().setting(kidsId).getLocationSetting().getLocation());
        // anyMatch is used because other pushes may be recorded for this kid. The payload must be
        // JSON whose duration is 30.
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream().anyMatch(push -> push.getPath().equals("/tickids/setting/locationFrequency")
                && push.getPayload().toStringUtf8().contains("\"duration\":30")));
    }
}
