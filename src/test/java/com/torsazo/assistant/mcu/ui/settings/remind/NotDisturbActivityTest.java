/*
 * Tests the do-not-disturb screen against the watch's command sender. Picking the start and end
 * times sends the window, the kept window comes back when the screen reopens, and turning the
 * switch on sends it again with its flag set. The second test checks the switch on and sends no
 * answer; after three seconds of looper time it expects the switch, the setting and a failure
 * toast to show the change rolled back. Stored reminder settings are cleared before each test, and
 * the engine is disconnected after each.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.core.RemindSettings;
import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class NotDisturbActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_remind", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    /** The window the watch takes is kept: reopened, the screen shows it and its switch sends it again. */
    @Test
    public void theWindowTheWatchTookIsShownOnReopenAndSentWithTheSwitch() throws Exception {
        // pair gives the host for a paired watch and openHome opens that watch's home, from which
        // each screen is reached by its row.
        MainActivity home = LiteHome.openHome(LiteHome.pair(R.string.ticwatch_gtx).get());
        NotDisturbActivity activity = LiteHome.tapRow(home, NotDisturbActivity.class, R.string.watch_lite_not_disturb);
        // Each pick also plays the watch's answer, so the watch has taken the start before the end
        // is picked.
        pickTime(activity, R.id.layout_duration_start, 22, 30);
        pickTime(activity, R.id.layout_duration_end, 7, 0);
        // The arguments are the enabled flag, then the start hour and minute, then the end hour
        // and minute: false while the switch is off, then 22, 30, 7 and 0 as picked.
        assertEquals("setNoDisturb(false, 22, 30, 7, 0)", lastWritten());
        // The first screen is finished, so the reopened screen can only show the window as it was
        // kept.
        activity.finish();

        NotDisturbActivity reopened = LiteHome.tapRow(home, NotDisturbActivity.class, R.string.watch_lite_not_disturb);
        assertEquals("22:30", ((TextView) reopened.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("07:00", ((TextView) reopened.findViewById(R.id.tv_end_time)).getText().toString());
        ((SwitchButton) reopened.findViewById(R.id.btn_switch)).setChecked(true);
        assertEquals("setNoDisturb(true, 22, 30, 7, 0)", lastWritten());
    }

    /** Taps the row, picks the time and the watch takes it. */
    private static void pickTime(NotDisturbActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Plays the watch's reply to the last command with the value 8, the one every test here
        // uses for the watch taking a command.
        ReportKeys.engine.getCommandSender().answer(8);
    }

    /**
     * Returns the most recent command sent to the watch; with none sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastWritten() {
        List<String> written = ReportKeys.engine.getCommandSender().getWritten();
        return written.get(written.size() - 1);
    }

    @Test
    public void withoutAnAnswerWithinThreeSecondsTheSwitchGoesBack() throws Exception {
        NotDisturbActivity activity = LiteHome.openScreen(NotDisturbActivity.class, R.string.watch_lite_not_disturb);

        SwitchButton dnd = activity.findViewById(R.id.btn_switch);
        dnd.setChecked(true);
        // With nothing stored, the window goes out as four zeros.
        assertEquals("setNoDisturb(true, 0, 0, 0, 0)", lastWritten());

        // Advancing the main looper by 3000 ms with no answer played lets the screen's wait for a
        // reply run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(dnd.isChecked());
        assertFalse(RemindSettings.INSTANCE.isNoDisturbEnabled());
        assertEquals(activity.getString(R.string.triton_update_failure_retry), ShadowToast.getTextOfLatestToast());
    }
}
