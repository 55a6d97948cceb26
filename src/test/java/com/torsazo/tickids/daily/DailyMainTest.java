package com.torsazo.tickids.daily;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;
import app.core.ViewIds;

/**
 * From the kids home's panel the daily reports list the days the watch reported, and a tapped
 * day opens its report.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMainTest {

    @Test
    public void aReportedDayOpensItsReport() throws Exception {
        // The nanoTime suffix gives this run its own kid, so reports filed for other kids cannot
        // change the single row this test expects.
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        // One report with a default Point is enough to make the day appear in the list.
        KidsCloud.get().reportLocation(kidsId, "2026-12-14", NezhaLocationProto.Point.getDefaultInstance());

        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_daily);
        DailyMainActivity list = Robolectric.buildActivity(DailyMainActivity.class, open).setup().visible().get();
        waitFor(() -> list.adapter.getItemCount() == 1);
        // Measuring and laying out at 720x1280 makes the RecyclerView bind a holder for position
        // 0; without it findViewHolderForAdapterPosition returns null.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 720, 1280);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent day = shadowOf(list).getNextStartedActivity();
        // The tapped day reaches the report screen as the "param_time" extra, in the same text
        // form the report was filed under.
        assertEquals("2026-12-14", day.getStringExtra("param_time"));
        DailyItemActivity report = Robolectric.buildActivity(DailyItemActivity.class, day).setup().visible().get();
        // The summary cell's dataText shows the day the report belongs to.
        assertEquals("2026-12-14", ((TextView) report.findViewById(ViewIds.daily_summary).findViewById(R.id.dataText)).getText().toString());
        // The day's track fills the map cell, and then the report can be shared.
        waitFor(() -> report.headerItem != null && report.actionButton.getVisibility() == View.VISIBLE);
    }
}
