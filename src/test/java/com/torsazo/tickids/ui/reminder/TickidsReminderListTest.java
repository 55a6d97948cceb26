package com.torsazo.tickids.ui.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.R;
import app.core.ResourceIds5;

/**
 * From the kids home's "more" features a reminder is added to the kid's list, shows up in
 * it, and is ticked off; the kids cloud stand-in keeps what the screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsReminderListTest {

    /** From the kids home's "more" features, opens the reminder list and taps its add button. */
    public static TickidsReminerSettingActivity newReminder(String kidsId) throws Exception {
        // Opens the reminder list from the kids home's "more" features, clicks its add button and
        // builds the setting screen from the intent that click started.
        Intent listIntent = TickidsHomeTest.tapMore(TickidsHomeTest.openHome(kidsId), R.id.kids_more_remind);
        TickidsReminderListActivity list = Robolectric.buildActivity(TickidsReminderListActivity.class, listIntent).setup().visible().get();
        list.addButton.performClick();
        return Robolectric.buildActivity(TickidsReminerSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void addAReminderThenTickItOff() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        Intent listIntent = TickidsHomeTest.tapMore(home, R.id.kids_more_remind);

        TickidsReminderListActivity list = Robolectric.buildActivity(TickidsReminderListActivity.class, listIntent).setup().visible().get();
        // Runs work posted to the main looper, so the list's first load is done before its empty
        // layout is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());

        list.addButton.performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        TickidsReminerSettingActivity setting = Robolectric.buildActivity(TickidsReminerSettingActivity.class, addIntent).setup().visible().get();
        ((EditText) setting.findViewById(ResourceIds5.note_input)).setText("Piano lesson");
        // The save item is passed straight to onOptionsItemSelected without inflating a menu.
        setting.onOptionsItemSelected(new RoboMenuItem(ResourceIds5.action_save));
        waitFor(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("Piano lesson", KidsCloud.get().reminders(kidsId).get(0).getNote());

        // Hands the result back to the list by hand, since Robolectric does not deliver it; the
        // list then shows the new reminder.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        RecyclerView recycler = list.recyclerView;
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        // An exact measure and layout bind row 0, so its checkbox can be found.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        CheckBox box = row.findViewById(ResourceIds5.checkBox);
        box.performClick();

        waitFor(() -> KidsCloud.get().reminders(kidsId).get(0).getChecked());
        // The list shows open reminders only, so the ticked one leaves it.
        waitFor(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        // The reminder is kept and only marked checked: one record, with checked true.
        List<ReminderProto.Reminder> kept = KidsCloud.get().reminders(kidsId);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getChecked());
    }

    /**
     * Polls every 50 ms for up to 10000 ms, idling the main looper and running UI tasks, delayed
     * ones included, on each pass. The condition is checked once more after the loop, and the
     * assert fails with its message if it still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
