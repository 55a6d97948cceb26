package com.torsazo.watch.apps.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemindCallActivityTest {

    @Test
    public void tappingTheCallReminderCancelsItAndCallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("call", "call", NotificationManager.IMPORTANCE_HIGH));
        Notification reminder = new Notification.Builder(context, "call")
                .setSmallIcon(android.R.drawable.sym_call_missed).build();
        // IncomingCallReceiver posts the reminder under this tag and id for 13812345678.
        nm.notify("incall_notifi13812345678", 4567, reminder);
        assertEquals(1, shadowOf(nm).size());

        // The reminder's content intent, as IncomingCallReceiver builds it.
        Intent intent = new Intent(context, RemindCallActivity.class);
        intent.putExtra("number", "13812345678");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<RemindCallActivity> controller =
                Robolectric.buildActivity(RemindCallActivity.class, intent).setup();
        RemindCallActivity activity = controller.get();

        assertEquals(0, shadowOf(nm).size());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANumberNothingIsDialled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class);
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void theNotificationIdIsTheFourDigitsBeforeTheLast() {
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class)).get();
        assertEquals(4567, activity.extractNotificationId("13812345678"));
        assertEquals(1, activity.extractNotificationId("+1-2-3"));
    }
}
