/*
 * Tests the long-sit reminder screen, reached from the smart reminders screen, through the
 * commands it sends to the watch and the settings it keeps. Opening the screen sends the default
 * window at once. A setting is stored only after answer plays the watch's reply, and with the
 * watch disconnected the vibrate switch turns back off and sends nothing. Stored reminder settings
 * are cleared before each test, so every open starts from the defaults, and the engine is
 * disconnected after each.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.RemindSettings;
import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SedentaryRemindActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_remind", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    /** The lite watch's home opens the smart reminders, whose long-sit row opens the screen. */
    private static SedentaryRemindActivity open() throws Exception {
        // The long-sit row's click only records a started intent; building the screen from it with
        // setup runs its creation, which sends the first command.
        SmartRemindActivity smartRemind = LiteHome.openScreen(SmartRemindActivity.class,
                R.string.watch_lite_face_intelligence_reminder);
        smartRemind.findViewById(R.id.csl_long_sit_remind).performClick();
        Intent intent = shadowOf(smartRemind).getNextStartedActivity();
        return Robolectric.buildActivity(SedentaryRemindActivity.class, intent).setup().get();
    }

    /**
     * Returns the last command sent to the watch; it throws if none has been sent.
     */
    private static String lastWritten() {
        List<String> written = ReportKeys.engine.getCommandSender().getWritten();
        return written.get(written.size() - 1);
    }

    @Test
    public void vibrationIsSentToTheWatchAndKeptOnceTheWatchAnswers() throws Exception {
        SedentaryRemindActivity activity = open();
        // With no times stored the screen sends 08:00 - 22:00 at once.
        assertEquals("sendSedentaryConfig(0, 60, 8, 0, 22, 0, false)", lastWritten());
        ReportKeys.engine.getCommandSender().answer(8);
        // An end time above zero shows the window was stored once the watch answered.
        assertTrue(RemindSettings.INSTANCE.getSedentaryEnd() > 0);

        SwitchButton vibrate = activity.findViewById(R.id.vibrate_switch);
        vibrate.setChecked(true);
        // Only the first argument changes, from 0 to 1, for vibration; the 60 and the window stay
        // as before.
        assertEquals("sendSedentaryConfig(1, 60, 8, 0, 22, 0, false)", lastWritten());
        // The switch is on, yet vibration is not stored until the watch replies.
        assertFalse(RemindSettings.INSTANCE.isVibrateEnabled());

        ReportKeys.engine.getCommandSender().answer(8);
        // Idled so anything the reply posted has run before the setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemindSettings.INSTANCE.isVibrateEnabled());
    }

    @Test
    public void withoutTheWatchTheSwitchGoesBack() throws Exception {
        SedentaryRemindActivity activity = open();
        ReportKeys.engine.disconnect();
        // Commands are counted after the disconnect, so the last check proves the switch sent
        // nothing.
        int sentBefore = ReportKeys.engine.getCommandSender().getWritten().size();
        SwitchButton vibrate = activity.findViewById(R.id.vibrate_switch);
        vibrate.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vibrate.isChecked());
        assertFalse(RemindSettings.INSTANCE.isVibrateEnabled());
        assertEquals(sentBefore, ReportKeys.engine.getCommandSender().getWritten().size());
    }

    @Test
    public void theDefaultStartIsKeptOnceTheWatchAnswers() throws Exception {
        open();
        // Both default times went out at once; the watch answers.
        ReportKeys.engine.getCommandSender().answer(8);
        shadowOf(Looper.getMainLooper()).idle();
        // The start time is stored only after the reply; a value above zero shows it was kept.
        assertTrue(RemindSettings.INSTANCE.getSedentaryStart() > 0);
    }
}
