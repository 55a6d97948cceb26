/*
 * Checks the alarm list screen's side of saving. The add action starts the editor, and an alarm
 * broadcast back under action.UPDATE_ALARM is listed, stored and written to the watch as a
 * command. Stored alarms are cleared before each test, and the watch engine is disconnected after
 * each.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.companion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.List;

import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class AlarmRemindActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_alarms", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // The engine is a static field shared by every test, so it is disconnected here to keep
        // one test's connection from reaching the next.
        ReportKeys.engine.disconnect();
    }

    @Test
    public void aNewAlarmIsListedKeptAndSentToTheWatch() throws Exception {
        // From the app's start: the lite watch's home, its smart mode, whose alarm row opens the alarms.
        SmartModeActivity smartMode = LiteHome.openScreen(SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);
        smartMode.findViewById(R.id.cst_smart_alarm).performClick();
        AlarmRemindActivity activity = Robolectric.buildActivity(AlarmRemindActivity.class,
                shadowOf(smartMode).getNextStartedActivity()).setup().get();

        // Here the action menu id is the list's add entry; it only records the editor's start, so
        // the intent is checked instead of a screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());

        // What AlarmDetailActivity hands back on save.
        AlarmBean alarm = new AlarmBean();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 6);
        time.set(Calendar.MINUTE, 45);
        alarm.alarmTime = time.getTimeInMillis();
        alarm.hour = 6;
        alarm.minute = 45;
        alarm.weekChecked = new boolean[]{true, true, true, true, true, false, false};
        // sendBroadcastSync delivers to the receivers before it returns, so the list, the command
        // and the store can be checked without idling the looper.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("action.UPDATE_ALARM").putExtra("params", alarm));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> written = ReportKeys.engine.getCommandSender().getWritten();
        // The command carries the hour and minute, then one flag per weekday: 6 and 45, then 1 for
        // each of the five true entries and 0 for the two false ones.
        assertEquals("setAlarms([6, 45, 1, 1, 1, 1, 1, 0, 0])", written.get(written.size() - 1));
        // loadAlarms reads the stored list back, showing the alarm was kept and not only shown.
        assertEquals(1, AlarmRemindActivity.loadAlarms().size());
    }
}
