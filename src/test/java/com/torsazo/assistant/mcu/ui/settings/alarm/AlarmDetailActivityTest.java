/*
 * Drives the alarm editor the way a user reaches it, from the smart mode screen through the alarm
 * list, and checks what the editor broadcasts when saved. Each test builds the list with
 * openAlarms and builds the editor from the intent the list started. It then registers a local
 * receiver through savedAlarms, so every save lands in a list, and taps rows and the save action.
 * The first test picks a new alarm's time through the time dialog. The second stores one 06:45
 * alarm and checks that changing only its days keeps its hour and minute.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.companion.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.core.AppContext;
import app.core.GsonUtils;
import app.core.LocalBroadcastHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailActivityTest {

    @Test
    public void theAlarmPickedIsHandedBackWhenSaved() throws Exception {
        // From the app's start: the alarms' add action.
        AlarmRemindActivity alarms = openAlarms();
        // The same menu id is the add action on the list and the save action on the editor; here
        // it makes the list start the editor, whose intent is read next.
        alarms.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        AlarmDetailActivity activity = Robolectric.buildActivity(AlarmDetailActivity.class,
                shadowOf(alarms).getNextStartedActivity()).setup().get();

        // The receiver must be registered before the first save, since nothing replays a broadcast
        // sent before it was listening.
        List<AlarmBean> saved = savedAlarms(activity);

        // Saving with no time picked is refused.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        assertTrue(saved.isEmpty());

        activity.findViewById(R.id.layout_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime only sets the dialog's wheels; the positive button's click is what hands 7
        // and 30 to the screen.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the label reads 07:30 when
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:30", ((TextView) activity.findViewById(com.baidu.R.id.time)).getText().toString());

        // One repeat day is ticked before saving; the expected week array below has only its first
        // entry true.
        tickFirstDay(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        // Idled so anything the save posted has run before the receiver's list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved.size());
        AlarmBean result = saved.get(0);
        assertNotNull(result);
        assertEquals(7, result.hour);
        assertEquals(30, result.minute);
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, false}, result.weekChecked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlarmEditedOnlyInItsDaysKeepsItsTime() throws Exception {
        // A 06:45 alarm is kept; the user opens it from the alarms and ticks only the first day.
        AlarmBean kept = new AlarmBean();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 6);
        time.set(Calendar.MINUTE, 45);
        kept.alarmTime = time.getTimeInMillis();
        kept.hour = 6;
        kept.minute = 45;
        kept.weekChecked = new boolean[7];
        // commit writes synchronously, so the alarm is stored under the key the list reads before
        // the list screen is built.
        AppContext.get().getSharedPreferences("watch_lite_alarms", Context.MODE_PRIVATE).edit()
                .putString("alarms", GsonUtils.toJson(Collections.singletonList(kept))).commit();
        AlarmRemindActivity alarms = openAlarms();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // The list is not in a visible window, so it is measured and laid out by hand in a 1000 by
        // 200 box; without a layout it has no children and getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Tapping the first row records the editor's start for the stored alarm; the editor is
        // then built from that intent.
        list.getChildAt(0).performClick();
        AlarmDetailActivity activity = Robolectric.buildActivity(AlarmDetailActivity.class,
                shadowOf(alarms).getNextStartedActivity()).setup().get();

        List<AlarmBean> saved = savedAlarms(activity);
        tickFirstDay(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, saved.size());
        assertEquals(6, saved.get(0).hour);
        assertEquals(45, saved.get(0).minute);
    }

    /** From the app's start: the lite watch's home, its smart mode's alarm row. */
    private static AlarmRemindActivity openAlarms() throws Exception {
        // The alarm row's click only records a started intent, so the list screen is built from it
        // by hand with setup.
        SmartModeActivity smartMode = LiteHome.openScreen(SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);
        smartMode.findViewById(R.id.cst_smart_alarm).performClick();
        AlarmRemindActivity alarms = Robolectric.buildActivity(AlarmRemindActivity.class,
                shadowOf(smartMode).getNextStartedActivity()).setup().get();
        return alarms;
    }

    /** The alarms the screen hands back when saved. */
    private static List<AlarmBean> savedAlarms(AlarmDetailActivity activity) {
        List<AlarmBean> saved = new ArrayList<>();
        // Adds the params extra of each action.UPDATE_ALARM broadcast to the returned list, which
        // fills in place as saves arrive.
        LocalBroadcastHelper.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                saved.add(received.getParcelableExtra("params"));
            }
        }, new IntentFilter("action.UPDATE_ALARM"));
        return saved;
    }

    /**
     * Lays out the editor's day list by hand as above, then clicks the first row's check box, the
     * day that weekChecked reports first.
     */
    private static void tickFirstDay(AlarmDetailActivity activity) {
        RecyclerView days = activity.findViewById(R.id.recycler_view);
        days.measure(0, 0);
        days.layout(0, 0, 1000, 200);
        ((CheckBox) days.getChildAt(0).findViewById(R.id.check_box)).performClick();
    }
}
