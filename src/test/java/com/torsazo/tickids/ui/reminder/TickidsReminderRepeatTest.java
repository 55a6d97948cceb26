package com.torsazo.tickids.ui.reminder;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.R;

/**
 * A new reminder's repeat is picked on the repeat page, shown on the reminder and saved
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsReminderRepeatTest {

    @Test
    public void pickARepeatForANewReminder() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsReminerSettingActivity setting = TickidsReminderListTest.newReminder(kidsId);
        setting.findViewById(R.id.repeat_layout).performClick();
        // The repeat page is started for a result, so its intent is kept for receiveResult.
        Intent repeatIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        TickidsReminderRepeatActivity repeat =
                Robolectric.buildActivity(TickidsReminderRepeatActivity.class, repeatIntent).setup().visible().get();
        RecyclerView list = repeat.recyclerView;
        AwTestViews.relayout(list);
        // The repeat page offers five choices.
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Advances the main looper by 300 ms, so a finish posted with a short delay has run before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(repeat.isFinishing());

        // Passes the repeat page's own result code and intent back to the setting screen by hand.
        shadowOf(setting).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertEquals(setting.getString(R.string.repeat_type_2_label), setting.repeatText.getText().toString());
        ((EditText) setting.findViewById(R.id.note_input)).setText("Swimming");
        shadowOf(setting).clickMenuItem(R.id.action_save);
        waitFor(() -> !KidsCloud.get().reminders(kidsId).isEmpty());
        assertEquals(2, KidsCloud.get().reminders(kidsId).get(0).getRepeatUnit());
    }
}
