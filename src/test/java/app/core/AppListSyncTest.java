/*
 * Follows the app-list round trip through WatchMessages and WatchLink. Asking for the list sends a
 * message to the watch on /apks/getapplist. The watch's reply on /apks/sendapplist then starts
 * WearPackageUpdateService with the SYNC_PACKAGE action and the colon-separated list, passed
 * unchanged, as the watch_app_list extra.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.content.Intent;

import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListSyncTest {

    @After
    public void tearDown() {
        // Undoes the WatchMessages.connect made in the test, so the next test does not begin with
        // watch1 connected.
        WatchMessages.release();
    }

    @Test
    public void theWatchsAppListReplyStartsAPackageSync() {
        // Connects watch1; the reply below is delivered from this same node id.
        WatchMessages.connect("watch1", null);
        // The drawer's "sync apps" asks the watch for its app list.
        AppListReceiver.getInstance().requestAppList();
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        // Only the last sent message is checked, so any other messages sent on connect don't
        // affect the test.
        assertEquals("/apks/getapplist", sent.get(sent.size() - 1).path);

        // The watch answers with its packages, colon separated.
        final byte[] list = "com.example.a:com.example.b".getBytes(StandardCharsets.UTF_8);
        WatchMessages.fromWatch("watch1", "/apks/sendapplist", list);

        // The reply must have started the service. This is read from the application's next
        // started-service intent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WearPackageUpdateService.class.getName(), sync.getComponent().getClassName());
        assertEquals("com.torsazo.companion.SYNC_PACKAGE", sync.getAction());
        assertEquals("com.example.a:com.example.b", sync.getStringExtra("watch_app_list"));
    }
}
