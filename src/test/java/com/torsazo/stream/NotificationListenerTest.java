/*
 * Drives NotificationListener under Robolectric and reads its output back from the
 * WearApis.DATA_API data store. post() builds a StatusBarNotification and hands it to the
 * listener, and awaitItem() polls the stored items while idling the main looper. The first item is
 * decoded from a RecordingInfo map and checked. WatchMessages then delivers the watch's blacklist
 * message, and the app's next notification must produce no item.
 */
package com.torsazo.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.companion.NotificationDataSetting;
import com.torsazo.companion.TorsazoClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.RecordingInfo;
import app.core.WearApis;

/**
 * A phone notification is mirrored to the watch as a "/notify/..." data item, and the
 * watch's "stop this app" request puts the app on the blacklist, so its next notification stays on
 * the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    @After
    public void tearDown() {
        // WatchMessages is released after each test so the next test starts without its state.
        WatchMessages.release();
    }

    @Test
    public void notificationIsMirroredUntilTheWatchBlacklistsItsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create() and then bind() take the service to a bound state before any notification is
        // posted.
        ServiceController<NotificationListener> controller =
                Robolectric.buildService(NotificationListener.class, new Intent()).create().bind();
        NotificationListener listener = controller.get();

        post(listener, 7, "Ann", "Lunch at noon?");
        // The prefix includes the package name, so only items for com.example.chat match.
        DataItem item = awaitItem(app, "/notify/com.example.chat/");
        assertNotNull("the notification never reached the watch", item);
        // The item's bytes decode into a RecordingInfo map that holds the package, the id, and the
        // title and text in HTML form.
        RecordingInfo map = RecordingInfo.fromByteArray(item.getData());
        assertEquals("com.example.chat", map.getString("torsazo_pkg"));
        assertEquals(7, map.getInt("torsazo_id"));
        // contains is used because the stored values are HTML that can wrap the plain strings; the
        // failure message prints the stored value.
        assertTrue(map.getString("title_html"), map.getString("title_html").contains("Ann"));
        assertTrue(map.getString("text_html"), map.getString("text_html").contains("Lunch at noon?"));

        // The watch asks to stop notifications of this app; its message reaches the "/notify"
        // receiver the app's start registers.
        WatchMessages.fromWatch("watch", "/notify/notification_add_black_list", "{\"packageName\":\"com.example.chat\"}");
        // The blacklist is read back from NotificationDataSetting right after fromWatch returns,
        // with no wait in between.
        assertTrue(NotificationDataSetting.getBlacklistPackageName(app).contains("com.example.chat"));

        // The first item is deleted, so any item found afterwards can only come from the second
        // notification.
        WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(app), item.getUri());
        post(listener, 8, "Ann", "Still there?");
        // After all 30 polling rounds no item has appeared under the prefix, so the blacklisted
        // package's notification was not mirrored.
        assertEquals(null, awaitItem(app, "/notify/com.example.chat/"));
    }

    private static void post(NotificationListener listener, int id, String title, String text) {
        // Builds a notification on channel chat with a default system icon and the given title and
        // text.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        // Package and op package are both com.example.chat, with uid 1000, no tag and no override
        // group key; it is posted now, under the current user.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", id, null,
                1000, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        // The notification is also added to the shadow's active list, so the listener's view of
        // active notifications includes it.
        shadowOf(listener).addActiveNotification(sbn);
        // onNotificationPosted is called directly, not through a system notification manager.
        listener.onNotificationPosted(sbn);
    }

    /** The first "/notify" item under the prefix, waiting out the listener's post delay. */
    private static DataItem awaitItem(Application app, String prefix) throws InterruptedException {
        TorsazoApiClient client = TorsazoClient.getInstance(app);
        // At most 30 rounds with about 100 ms of sleep each; if nothing matches by then, the
        // method returns null.
        for (int i = 0; i < 30; i++) {
            // Each round first runs the tasks queued on the main looper and then reads every
            // stored data item.
            shadowOf(Looper.getMainLooper()).idle();
            DataItemBuffer items = WearApis.DATA_API.getDataItems(client).await();
            for (int j = 0; j < items.getCount(); j++) {
                DataItem item = items.get(j);
                // Only the URI path is compared, so items for other packages or other paths are
                // skipped.
                if (item.getUri().getPath().startsWith(prefix)) {
                    return item;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }
}
