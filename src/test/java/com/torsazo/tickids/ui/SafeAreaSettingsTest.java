/*
 * Reports a setting with one custom area for a fresh kid, opens SafeAreaSettingsActivity from the
 * home's more menu and waits until its custom list shows that row. A layout pass gives the row's
 * holder, whose delete button is clicked. The test then waits for the cloud's setting to hold no
 * area, checks the list is empty too, and waits for a push to the watch on the safe-area path.
 */
package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;

/**
 * From the kids home's "more" features the parent removes a custom safe area; the cloud keeps the setting without it and the
 * watch is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaSettingsTest {

    @Test
    public void removeACustomSafeArea() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud.start();
        // A single area, so the row count goes from exactly 1 to 0 across the delete.
        SettingProto.Setting setting = SettingProto.Setting.newBuilder().setKidsId(kidsId)
                .addSafeArea(SettingProto.Area.newBuilder().setTitle("Park").setLat(39.9).setLng(116.4).setDistance(300))
                .build();
        KidsCloud.get().reportSetting(setting);
        // The kids home's "more" features open the screen; it shows the areas that its own fetch brings.
        Intent intent = TickidsHomeTest.tapMore(TickidsHomeTest.openHome(kidsId), R.id.kids_more_safe_area);
        SafeAreaSettingsActivity activity = Robolectric.buildActivity(SafeAreaSettingsActivity.class, intent).setup().visible().get();
        // The screen fills from its own fetch rather than the intent, so the test polls until the
        // one row arrives.
        waitFor(() -> activity.customAreaView.getAdapter().getItemCount() == 1);

        // Without measuring and laying out, position 0 has no view holder and the delete button
        // cannot be reached.
        activity.customAreaView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.customAreaView.layout(0, 0, 720, 1280);
        // The cast to AreaViewHolder is what exposes the row's delete button.
        SafeAreaSettingsActivity.AreaViewHolder row =
                (SafeAreaSettingsActivity.AreaViewHolder) activity.customAreaView.findViewHolderForAdapterPosition(0);
        row.deleteButton.performClick();

        waitFor(() -> KidsCloud.get().setting(kidsId).getSafeAreaCount() == 0);
        // Checked only after the cloud dropped the area, so the screen has had time to take the
        // save's answer.
        assertEquals(0, activity.customAreaView.getAdapter().getItemCount());
        // The push may land after the save, so the cloud's push log is polled for the safe-area
        // path.
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream()
                .anyMatch(push -> push.getPath().equals("/tickids/safeArea/active")));
    }
}
