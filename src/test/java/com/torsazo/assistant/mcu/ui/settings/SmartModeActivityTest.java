/*
 * Checks the lite watch's smart-mode screen against the commands it writes through the engine's
 * command sender and the flags kept in RemindSettings. A switch writes its command right away, but
 * the flag is only kept after the test makes the sender answer and idles the main looper. The GTH
 * entry shows the oxygen row, while the GTX entry hides the sensor rows. Hand-raise wake is
 * checked against do-not-disturb and against reopening the screen, each time by comparing the
 * count of written commands before and after. Each test pairs a watch from the app's start.
 */
package com.torsazo.assistant.mcu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.ui.settings.alarm.AlarmRemindActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.NotDisturbActivity;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.RemindSettings;
import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SmartModeActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_remind", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    /** The smart-mode row of the home of a lite watch paired through the entry (GTH or GTX). */
    private static SmartModeActivity open(int entry) throws Exception {
        return LiteHome.openScreen(entry, SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);
    }

    @Test
    public void smartHeartRateIsKeptOnceTheWatchTakesIt() throws Exception {
        SmartModeActivity activity = open(R.string.ticwatch_gth);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_smart_oxygen).getVisibility());

        ((SwitchButton) activity.findViewById(R.id.btn_switch_smart_heart)).setChecked(true);
        List<String> written = ReportKeys.engine.getCommandSender().getWritten();
        // The last written entry is the command this switch sent, as text.
        assertEquals("setSmartHeart(true)", written.get(written.size() - 1));
        // Before the watch answers, the setting is not kept.
        assertFalse(RemindSettings.INSTANCE.isSmartHeartEnabled());

        // The sender's answer is handled on the main looper, so the flag only changes after the
        // idle below.
        ReportKeys.engine.getCommandSender().answer(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemindSettings.INSTANCE.isSmartHeartEnabled());
    }

    @Test
    public void theSimpleModelHidesTheSensorRowsAndTheAlarmRowOpensTheAlarms() throws Exception {
        SmartModeActivity activity = open(R.string.ticwatch_gtx);
        // The GTX entry pairs the simpler model, whose oxygen, temperature and breathing rows are
        // gone, where the GTH test above shows the oxygen row.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_smart_oxygen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_smart_tem).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_smart_breathe).getVisibility());

        activity.findViewById(R.id.cst_smart_alarm).performClick();
        assertEquals(AlarmRemindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whileDoNotDisturbIsOnHandShineIsOffAndSendsNothing() throws Exception {
        // On the watch's home the user turned hand-raise wake on, then do-not-disturb; the watch took both.
        MainActivity home = homeWithHandShineOn();
        // The do-not-disturb switch goes through the same answer-and-idle before its state counts.
        NotDisturbActivity dnd = LiteHome.tapRow(home, NotDisturbActivity.class, R.string.watch_lite_not_disturb);
        ((SwitchButton) dnd.findViewById(R.id.btn_switch)).setChecked(true);
        ReportKeys.engine.getCommandSender().answer(8);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored hand-raise flag stays on under do-not-disturb, yet the smart-mode switch
        // below shows off and disabled.
        assertTrue(RemindSettings.INSTANCE.isHandShineEnabled());
        SmartModeActivity activity = LiteHome.tapRow(home, SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);

        SwitchButton handShine = activity.findViewById(R.id.btn_switch_up_hand_shine);
        assertFalse(handShine.isEnabled());
        assertFalse(handShine.isChecked());

        // Counting written commands before and after shows that the disabled switch, checked in
        // code, writes nothing.
        int sentBefore = ReportKeys.engine.getCommandSender().getWritten().size();
        handShine.setChecked(true);
        assertEquals(sentBefore, ReportKeys.engine.getCommandSender().getWritten().size());
    }

    @Test
    public void reopeningWithHandShineOnSendsNothing() throws Exception {
        // The user turned hand-raise wake on and the watch took it; later the screen is opened again.
        MainActivity home = homeWithHandShineOn();
        // The count is taken after the first screen's command and answer, so anything the reopened
        // screen writes while setting up its switches would raise it.
        int sentBefore = ReportKeys.engine.getCommandSender().getWritten().size();

        SmartModeActivity again = LiteHome.tapRow(home, SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);
        assertTrue(((SwitchButton) again.findViewById(R.id.btn_switch_up_hand_shine)).isChecked());
        assertEquals(sentBefore, ReportKeys.engine.getCommandSender().getWritten().size());
    }

    /** From the paired watch's home, the smart mode's hand-raise wake is turned on and the watch takes it. */
    private static MainActivity homeWithHandShineOn() throws Exception {
        MainActivity home = LiteHome.openHome(LiteHome.pair(R.string.ticwatch_gth).get());
        SmartModeActivity first = LiteHome.tapRow(home, SmartModeActivity.class, R.string.watch_lite_face_intelligence_mode);
        ((SwitchButton) first.findViewById(R.id.btn_switch_up_hand_shine)).setChecked(true);
        ReportKeys.engine.getCommandSender().answer(8);
        shadowOf(Looper.getMainLooper()).idle();
        // The home, not the screen, is returned so callers can open further rows on the same
        // paired watch.
        return home;
    }
}
