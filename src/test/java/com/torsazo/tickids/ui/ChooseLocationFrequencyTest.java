package com.torsazo.tickids.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.LocationViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J42: choosing how often the watch reports its location; the screen gets the current frequency
 * and returns the chosen one under "frequency".
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationFrequencyTest {

    @Test
    public void theCurrentFrequencyIsTickedAndAnotherIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLocationFrequencyActivity.class)
                .putExtra("frequency", 10);
        ChooseLocationFrequencyActivity activity =
                Robolectric.buildActivity(ChooseLocationFrequencyActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(5, list.getAdapter().getItemCount());

        LocationViewHolder ten = (LocationViewHolder) list.findViewHolderForAdapterPosition(2);
        LocationViewHolder thirty = (LocationViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, ten.chooseIcon.getVisibility());
        assertEquals(View.GONE, thirty.chooseIcon.getVisibility());
        assertEquals("30" + activity.getString(app.core.StringIds2.location_frequency), thirty.nameView.getText().toString());

        thirty.itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(30, shadowOf(activity).getResultIntent().getIntExtra("frequency", 0));
    }
}
