package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.OptionPickerDialog;
import app.core.ResourceIds5;
import app.core.ViewIds;

/**
 * From the watch's settings the parent opens the data monitor and moves the start of the
 * month's count to the 5th; the cloud keeps the warning, and the page shows it when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMonitorTest {

    @Test
    public void theMonthlyStartDayIsKept() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(ResourceIds5.data_monitor_item).performClick();
        DataMonitorActivity monitor = Robolectric.buildActivity(DataMonitorActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        // Once loaded, the page tells when the usage was counted, in the date pattern the resources give.
        waitFor(() -> ((TextView) monitor.findViewById(ViewIds.text_update_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        monitor.findViewById(ViewIds.linear_monthly).performClick();
        OptionPickerDialog days = (OptionPickerDialog) ShadowDialog.getLatestDialog();
        days.wheelView.setCurrentItem(4);
        days.closeButton.performClick();

        waitFor(() -> KidsCloud.get().flowWarning(kidsId) != null);
        assertEquals(5, KidsCloud.get().flowWarning(kidsId).getBeginDate());
        assertEquals(1 << 20, KidsCloud.get().flowWarning(kidsId).getFlowWarning().getNumber());

        settings.findViewById(ResourceIds5.data_monitor_item).performClick();
        DataMonitorActivity again = Robolectric.buildActivity(DataMonitorActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> ((TextView) again.findViewById(ViewIds.text_date)).getText().toString().contains("5"));
    }
}
