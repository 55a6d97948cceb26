package com.torsazo.tickids.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.SmsDetailAdapter;

import com.torsazo.tickids.data.bean.SmsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * J47: one sender's messages, opened from the SMS group list with that group's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDetailTest {

    @Test
    public void showsTheSendersMessagesAndReportsTheGroupReadOnBack() {
        ArrayList<SmsBean> group = new ArrayList<>();
        group.add(new SmsBean(1, "10086", "Your balance is low", 1000L, false, "k1"));
        group.add(new SmsBean(2, "10086", "Top-up done", 2000L, false, "k1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDetailActivity.class)
                .putParcelableArrayListExtra("params", group);
        SmsDetailActivity activity = Robolectric.buildActivity(SmsDetailActivity.class, intent).setup().visible().get();

        assertEquals("10086", ((android.widget.TextView) activity.findViewById(app.core.ResourceIds5.toolbarTitle)).getText().toString());
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getAdapter().getItemCount());
        SmsDetailAdapter.SmsDetailHolder second = (SmsDetailAdapter.SmsDetailHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Top-up done", second.contentView.getText().toString());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10086", shadowOf(activity).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void withoutMessagesTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDetailActivity.class);
        SmsDetailActivity activity = Robolectric.buildActivity(SmsDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
