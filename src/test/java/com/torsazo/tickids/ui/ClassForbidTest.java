package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.ResourceIds;
import app.core.ResourceIds5;
import app.core.ViewIds;

/**
 * From the watch's settings the parent adds a class-time lock (08:00 - 10:00 on school days);
 * the cloud keeps it for the kid, and the screen says it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassForbidTest {

    /** Adds a class-time lock from the settings screen, 08:00 - 10:00 on the preset school days. */
    public static void addClassLock(TickidsSettingsActivity settings) throws Exception {
        settings.findViewById(ResourceIds5.class_forbid_item).performClick();
        ClassForbidActivity list = Robolectric.buildActivity(ClassForbidActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        list.findViewById(ViewIds.button_add).performClick();
        AddClassForbidActivity add = Robolectric.buildActivity(AddClassForbidActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        pickTime(add, ResourceIds.startTimeLayout, 7);
        pickTime(add, ResourceIds.endTimeLayout, 9);
        shadowOf(add).clickMenuItem(ResourceIds.save);
        waitFor(add::isFinishing);
    }

    /** Opens the time wheel, turns the hour wheel (AM, index 7 is 08) and confirms. */
    private static void pickTime(AddClassForbidActivity add, int row, int hour) {
        add.findViewById(row).performClick();
        add.timePickerDialog.setSelectedHour(hour);
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick();
    }

    @Test
    public void addAClassTimeLock() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        addClassLock(TickidsSettingsTest.openSettings(kidsId));

        SettingProto.Time lock = KidsCloud.get().setting(kidsId).getClassForbid(0);
        assertEquals("08:00 - 10:00", lock.getPeriod(0).getTime());
        assertEquals(java.util.List.of(1, 2, 3, 4, 5), lock.getWeekdayList());
    }
}
