package com.torsazo.companion.aw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.widget.PickerView;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.core.DeviceManager;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Signed in: the home shows the account's plug on its smart-home card; the card opens the plug's control
 * screen, its power button switches the plug on in the cloud, and its settings change the plug's time zone there
 * and show the time in that zone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePlugControlTest {

    @Test
    public void theHomesPlugCardOpensControlAndSwitchesThePlugOn() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        HomeActivity home = AwTestViews.openHome();
        PlugControlActivity activity = AwTestViews.openPlugControl(home);
        assertEquals(1, DeviceManager.getInstance().getDevices().size());

        View power = activity.findViewById(R.id.cb_plug);
        power.performClick();
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).getAsJsonObject("state").get("powerState").getAsInt() == 1);
        assertEquals(1, SmartHomeCloud.get().device(plug).getAsJsonObject("state").get("powerState").getAsInt());

        // Its settings' time zone list: New York and Sydney change their offset (one of them is in its winter
        // most of the year), Tokyo never does.
        activity.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : new int[] {4, 6, 1}) {
            activity.findViewById(R.id.ll_plug_time_zone).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView zones = activity.findViewById(R.id.list_time_zone);
            KidsCloudSignIn.waitFor(() -> zones.getAdapter() != null);
            String zone = ((String) zones.getAdapter().getItem(row)).split(" ")[0];
            long picked = System.currentTimeMillis();
            zones.performItemClick(null, row, row);
            KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).has("timezone")
                && zone.equals(SmartHomeCloud.get().device(plug).get("timezone").getAsString()));
            // Back on the settings, which show the plug's time once its zone's rules arrive.
            KidsCloudSignIn.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_plug_device_time)).length() > 0);
            String shown = ((TextView) activity.findViewById(R.id.tv_plug_device_time)).getText().toString();
            assertTrue(zone + " shows " + shown, shown.equals(localTime(zone, picked))
                || shown.equals(localTime(zone, System.currentTimeMillis())));
        }
    }

    @Test
    public void timerAtTwelveThirtyAmIsSentAsHalfPastMidnight() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        PlugControlActivity activity = AwTestViews.openPlugControl(AwTestViews.openHome());
        int plug = activity.getDevice().id;
        activity.findViewById(R.id.iv_plug_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fab_add_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PickerView) activity.findViewById(R.id.hour_picker)).setSelected("12");
        ((PickerView) activity.findViewById(R.id.minute_picker)).setSelected("30");
        ((PickerView) activity.findViewById(R.id.am_pm_picker)).setSelected("AM");
        activity.findViewById(R.id.bt_add_timer).performClick();
        KidsCloudSignIn.waitFor(() -> !SmartHomeCloud.get().schedules(plug).isEmpty());
        assertEquals(30, SmartHomeCloud.get().schedules(plug).get(0).getAsJsonObject("schedule").get("time").getAsInt());

        // Back on the control screen, the timers opened again and Edit tapped before their list
        // has come (held back here): the timer's row comes in edit mode.
        KidsCloudSignIn.waitFor(() -> activity.findViewById(R.id.bt_add_timer) == null);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            activity.findViewById(R.id.iv_plug_timer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.tv_toolbar_save).performClick();
            for (int hop = 0; hop < 2; hop++) {
                clock.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
        RecyclerView timers = activity.findViewById(R.id.recycler_timer);
        AwTestViews.relayout(timers);
        assertEquals(View.VISIBLE, timers.findViewHolderForAdapterPosition(1).itemView
            .findViewById(R.id.iv_delete_item_timer).getVisibility());

        // The row opened and back again: the timers are out of edit mode, rows and add button too.
        timers.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        AwTestViews.relayout(timers);
        assertEquals(View.GONE, timers.findViewHolderForAdapterPosition(1).itemView
            .findViewById(R.id.iv_delete_item_timer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add_timer).getVisibility());
    }

    private static String localTime(String zone, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(millis);
    }
}
