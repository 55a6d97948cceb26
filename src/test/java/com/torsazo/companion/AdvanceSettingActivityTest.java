package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: the drawer's advanced settings open; sending pictures to the watch opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {

    @Test
    public void imageBrowseOpensThePicturePicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class);
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.image_browse).performClick();

        assertEquals(AddPictureActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
