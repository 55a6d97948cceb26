/*
 * Covers the call reminder from the watch's request to the call back. The test points the service
 * locator at this test's app and feeds GPS fixes through Robolectric's location manager. The watch
 * asks for fixes, and the receiver is handed the caller directly. The reminder is posted only
 * after the phone has moved on. Opening the reminder's saved intent cancels it, starts an
 * ACTION_CALL for the tel: URI and finishes the activity. The other tests cover a short number, an
 * intent without a number and how the notification id is derived.
 */
package com.torsazo.watch.apps.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.torsazo.wear.contacts.ContactInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.core.IncomingCallReceiver;
import app.core.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RemindCallActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void leavingAfterTheWatchAsksForAReminderPostsItAndTappingItCallsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The locator is made once per process; this test's fixes come from this test's app.
        Constructor<ServiceLocator> locator = ServiceLocator.class.getDeclaredConstructor(Context.class);
        locator.setAccessible(true);
        Field instance = ServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works because instance is a static field; the new locator replaces
        // whatever an earlier test left there.
        instance.set(null, locator.newInstance(app));
        // Both location permissions are granted before the watch's request below, so the phone can
        // serve the fixes it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This first fix is the starting point that the later fix is measured against.
        locations.simulateLocation(fix(31.200, 121.500));
        // The watch asks the phone for fixes.
        WatchMessages.fromWatch("w1", "/sglocation/start", "{\"priority\":100,\"interval\":5000}");
        // The user picks "remind me when I leave" on a call; the watch sends the caller
        // (/incomingcall/incoming_call/remind_leave_action). Robolectric's Parcel can't re-read the
        // watch's parcel bytes the way the receiver does, so the receiver is handed the caller.
        IncomingCallReceiver receiver = new IncomingCallReceiver();
        // The receiver is built by hand instead of being delivered a broadcast, so its context has
        // to be set by hand too.
        receiver.context = app;
        receiver.checkLocationAndRemind(new ContactInfo("Mum", "13812345678"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 4567 comes from the number: dropping the last digit 8 from 13812345678 leaves
        // 1381234567, whose last four digits are 4567. No reminder exists yet because the phone
        // has not moved.
        assertNull(shadowOf(nm).getNotification("incall_notifi13812345678", 4567));

        // Two kilometres on, the reminder is posted; the user taps it.
        locations.simulateLocation(fix(31.218, 121.500));
        // Idling the main looper lets the new fix reach the app's listener, which posts the
        // reminder.
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(nm).getNotification("incall_notifi13812345678", 4567);
        // The intent saved in the reminder's PendingIntent is what a tap would launch, so building
        // the activity from it stands for the user's tap.
        Intent intent = shadowOf(reminder.contentIntent).getSavedIntent();
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        // Opening the activity cancels the reminder under the same tag and id.
        assertNull(shadowOf(nm).getNotification("incall_notifi13812345678", 4567));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void tappingTheReminderOfAShortNumberCallsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        IncomingCallReceiver receiver = new IncomingCallReceiver();
        receiver.context = app;
        receiver.showRemindNotification(new ContactInfo("Voicemail", "1234"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getNotification("incall_notifi1234", 1);

        Intent intent = shadowOf(reminder.contentIntent).getSavedIntent();
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        assertNull(shadowOf(nm).getNotification("incall_notifi1234", 1));
        assertEquals("tel:1234", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutANumberNothingIsDialled() {
        // The intent carries no number extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class);
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no number, nothing is started and the activity is left open rather than finished.
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void theNotificationIdIsTheFourDigitsBeforeTheLast() {
        // The activity is only instantiated, with no lifecycle step, because extractNotificationId
        // is called on it directly.
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class)).get();
        assertEquals(4567, activity.extractNotificationId("13812345678"));
        // For +1-2-3 the tests expect 1, the same id the four-digit 1234 gets, as neither number
        // has four digits before its last one.
        assertEquals(1, activity.extractNotificationId("+1-2-3"));
    }
}
