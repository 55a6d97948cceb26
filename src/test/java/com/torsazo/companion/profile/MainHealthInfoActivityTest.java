/*
 * Opens the sport entry's page with a connected watch and taps a row to open its picker popup. It
 * sets a wheel, confirms, and then reads back both ClipboardUtil's stored values and the row's
 * displayed text. Starting values are seeded through ClipboardUtil.setExtraInfoText before the
 * page is built. The second test reads the KEY_INFO_UPDATED flag from the AccountSettings
 * preferences, defaulting to false, to show that confirming an unchanged birthday leaves it unset.
 */
package com.torsazo.companion.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.health.ChinaHealthActivity;
import com.torsazo.companion.view.HealthDataBindView;
import com.torsazo.watch.WatchMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.core.AccountSettings;
import app.core.ClipboardUtil;

/** The health info page of the home grid's sport entry (ChinaHealthActivity at home): a tap on the birthday or height row picks a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class MainHealthInfoActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    private static Activity openHealthInfo() {
        WatchMessages.connect("watch1", null);
        Intent intent = HomeStart.tapEntry(HomeStart.start(), R.string.label_wechat_sport);
        Activity page = Robolectric.buildActivity(ChinaHealthActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View tapRow(Activity page, int row) {
        ((HealthDataBindView) page.findViewById(row)).rootView.performClick();
        // The picker is a PopupWindow, so its content view is fetched from the application
        // shadow's latest popup rather than from the activity's views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The wheel of the popup that shows the label. */
    private static NumberPicker wheel(View popup, String label) {
        for (int id : new int[]{R.id.year_picker, R.id.month_picker, R.id.day_picker, R.id.height_picker}) {
            NumberPicker picker = popup.findViewById(id);
            if (picker != null && Arrays.asList(picker.getDisplayedValues()).contains(label)) {
                return picker;
            }
        }
        throw new AssertionError("no wheel shows " + label);
    }

    @Test
    public void pickedBirthdayAndHeightAreKeptAndShown() {
        ClipboardUtil.setExtraInfoText("1990.05.20");
        Activity page = openHealthInfo();

        View birthday = tapRow(page, R.id.home_info_birthday);
        // Wheel values are offsets from the first label: the test takes the year wheel to start at
        // 1900, so 1985 is value 85. Month and day stay as seeded, giving 1985.05.20.
        wheel(birthday, "1985").setValue(1985 - 1900);
        birthday.findViewById(R.id.confirm).performClick();
        View height = tapRow(page, R.id.home_info_height);
        // Heights are taken to start at 90 cm, so 170 cm is value 80; it is stored without a unit
        // and shown with the centimetre string appended.
        wheel(height, "170cm").setValue(170 - 90);
        height.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1985.05.20", ClipboardUtil.getBirthday());
        assertEquals("170", ClipboardUtil.getHeight());
        HealthDataBindView birthdayRow = page.findViewById(R.id.home_info_birthday);
        assertEquals("1985.05.20", birthdayRow.valueView.getText().toString());
        HealthDataBindView heightRow = page.findViewById(R.id.home_info_height);
        assertEquals("170" + page.getString(R.string.centimeters), heightRow.valueView.getText().toString());
    }

    /** The birthday the account holds is the one the picker compares with: confirming it unchanged marks nothing to send. */
    @Test
    public void unchangedBirthdayIsNotSent() {
        ClipboardUtil.setExtraInfoText("1990.05.20");
        Activity page = openHealthInfo();

        // Confirms without touching any wheel, so the birthday stays the seeded one.
        tapRow(page, R.id.home_info_birthday).findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.getSharedPreferences(AccountSettings.PREFS, 0).getBoolean(ClipboardUtil.KEY_INFO_UPDATED, false));
    }
}
