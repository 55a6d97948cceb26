/*
 * Tests the smart reminders screen while do-not-disturb is on, and its app list. From a paired
 * watch's home it turns vibration reminders on, turns do-not-disturb on and plays the watch's
 * reply. It then reopens the reminders screen and expects the vibrate switch to show off and
 * disabled while the stored setting stays on. Finally it adds a launchable mail activity, opens
 * the app list and expects a click on its row to store that app as chosen. Stored reminder
 * settings are cleared before the test.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContext;
import app.core.RemindSettings;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SmartRemindActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_remind", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void whileDoNotDisturbIsOnTheVibrationStaysOffAndTheAppsChosenAreKept() throws Exception {
        // On the watch's home the user turned vibration on, then do-not-disturb, which the watch took.
        MainActivity home = LiteHome.openHome(LiteHome.pair(R.string.ticwatch_gtx).get());
        SmartRemindActivity first = LiteHome.tapRow(home, SmartRemindActivity.class,
                R.string.watch_lite_face_intelligence_reminder);
        ((SwitchButton) first.findViewById(R.id.btn_switch_vibrate_remind)).setChecked(true);
        NotDisturbActivity dnd = LiteHome.tapRow(home, NotDisturbActivity.class, R.string.watch_lite_not_disturb);
        ((SwitchButton) dnd.findViewById(R.id.btn_switch)).setChecked(true);
        // This reply answers the do-not-disturb command, the last one sent.
        ReportKeys.engine.getCommandSender().answer(8);
        shadowOf(Looper.getMainLooper()).idle();
        // A new instance is opened after do-not-disturb turned on, so its switch reflects the
        // stored state.
        SmartRemindActivity activity = LiteHome.tapRow(home, SmartRemindActivity.class,
                R.string.watch_lite_face_intelligence_reminder);

        SwitchButton vibrate = activity.findViewById(R.id.btn_switch_vibrate_remind);
        assertFalse(vibrate.isChecked());
        assertFalse(vibrate.isEnabled());
        // The stored vibration choice is kept; only the switch shows it off.
        assertTrue(RemindSettings.INSTANCE.isVibrateRemindEnabled());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        // Registers the activity and gives it a main launcher intent filter, so a package manager
        // query for launcher activities returns it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, launcher);
        activity.findViewById(R.id.cst_app_remind).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppRemindActivity.class.getName(), next.getComponent().getClassName());
        AppRemindActivity apps = Robolectric.buildActivity(AppRemindActivity.class, next).setup().get();

        ListView list = apps.findViewById(R.id.assist_app_list);
        // The row is found by package name in the screen's packages list, so the test does not
        // depend on the list's order.
        int row = apps.packages.indexOf("com.example.mail");
        // The app starts out unchosen, so the click below is what stores it.
        assertFalse(list.isItemChecked(row));
        shadowOf(list).performItemClick(row);
        assertTrue(RemindSettings.INSTANCE.isAppRemindEnabled("com.example.mail"));
    }
}
