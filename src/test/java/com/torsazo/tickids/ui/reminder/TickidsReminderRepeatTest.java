package com.torsazo.tickids.ui.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * J50: the reminder's repeat picker, opened as the reminder setting screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsReminderRepeatTest {

    @Test
    public void pickingARepeatReturnsItAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TickidsReminderRepeatActivity.class);
        ActivityController<TickidsReminderRepeatActivity> controller =
                Robolectric.buildActivity(TickidsReminderRepeatActivity.class, intent).setup().visible();
        TickidsReminderRepeatActivity activity = controller.get();
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(5, list.getAdapter().getItemCount());

        View third = list.findViewHolderForAdapterPosition(2).itemView;
        third.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        RepeatItem picked = org.robolectric.Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("params");
        assertEquals(2, picked.repeatType);
        assertEquals(activity.getString(app.core.StringIds2.repeat_type_2_label), picked.label);
    }
}
