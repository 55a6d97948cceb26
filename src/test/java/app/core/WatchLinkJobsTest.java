/*
 * Sends watch messages through WatchMessages.fromWatch and checks what the phone does with them.
 * "/sglocation/start" and "/sglocation/stop" drive ServiceLocator's requests on a shadowed
 * LocationManager. Proxy listeners receive messages and node changes. A silence request opens the
 * notification-policy settings. PhoneStateIntentService tells the watch when a call ends and
 * restores the ringer. Before each test, setUp puts a new ServiceLocator into its static slot,
 * grants location permission, enables both providers and registers the listener; tearDown undoes
 * the registration and releases WatchMessages. The static flags on IncomingCallReceiver and
 * PhoneStateIntentService outlive a test, so the tests that use them set them first.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.torsazo.android.common.location.SpeechLocation;
import com.torsazo.watch.apps.call.PhoneStateIntentService;
import com.torsazo.wear.standin.WatchLink;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs on the watch link: the watch's "/sglocation/start|stop" requests, run through ServiceLocator
 * over LocationManager; watch messages and connected nodes handed on to the message proxy listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkJobsTest {
    /**
     * fixes and failures record what ServiceLocator hands the listener: one entry for each fix,
     * and a count for each failure.
     */
    private final List<SpeechLocation> fixes = new ArrayList<>();
    private int failures;
    private final SpeechLocationListener listener = new SpeechLocationListener() {
        @Override
        public void onLocationChanged(SpeechLocation location) {
            fixes.add(location);
        }

        @Override
        public void onFail() {
            failures++;
        }
    };
    /**
     * Shadow of the system LocationManager, used to read the requests ServiceLocator made and to
     * inject fixes.
     */
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // Replaces the private static instance by reflection, so each test starts with a fresh
        // ServiceLocator whose priority and interval have not been touched by an earlier test.
        Field field = ServiceLocator.class.getDeclaredField("instance");
        field.setAccessible(true);
        Application app = RuntimeEnvironment.getApplication();
        field.set(null, new ServiceLocator(app));
        // Without these grants the location requests checked below could not be made. The failure
        // test turns the providers off, not the permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Location and both providers start enabled; single tests switch providers off to reach
        // the fallback and failure paths.
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registered after the swap, so the listener sits on the instance the test will query.
        ServiceLocator.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        // Unregisters from the shared singleton, then releases WatchMessages so the next test
        // starts with no link state.
        ServiceLocator.getInstance().removeListener(listener);
        WatchMessages.release();
    }

    /**
     * Every request comes from the fixed node "watch" with data given as a JSON or plain string.
     */
    private void send(String path, String data) {
        WatchMessages.fromWatch("watch", path, data);
    }

    /**
     * A fix from the named provider at the given coordinates, stamped with the current wall-clock
     * time.
     */
    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void startTakesPeriodicFixesByTheAskedProviderAndHandsThemToListeners() {
        // Priority 100 is served by the GPS provider, as the next lines expect. The interval is in
        // milliseconds and becomes the request's interval.
        send("/sglocation/start", "{\"priority\":100,\"interval\":5000}");

        assertEquals(100, ServiceLocator.getInstance().getPriority());
        assertEquals(5000, ServiceLocator.getInstance().getInterval());
        assertEquals(1, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(5000, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // The shadow delivers the fix through the main looper, so idling it is what runs the
        // callback that reaches the listener.
        locationManager.simulateLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.2, 121.5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(31.2, fixes.get(0).getLocationInfo().getLatitude(), 1e-9);
        assertEquals(121.5, fixes.get(0).getLocationInfo().getLongitude(), 1e-9);
    }

    @Test
    public void samePriorityNewIntervalOnlyChangesTheInterval() {
        // Priority 102 is served by the network provider. A second start with the same priority
        // must replace the request, leaving one request with the new 20000 ms interval, not two.
        send("/sglocation/start", "{\"priority\":102,\"interval\":5000}");
        send("/sglocation/start", "{\"priority\":102,\"interval\":20000}");

        assertEquals(102, ServiceLocator.getInstance().getPriority());
        assertEquals(20000, ServiceLocator.getInstance().getInterval());
        assertEquals(1, locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        assertEquals(20000, locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void zeroIntervalCancelsThePeriodicFixesAndStopForgetsTheRequest() {
        send("/sglocation/start", "{\"priority\":100,\"interval\":5000}");
        // An interval of 0 keeps the priority but removes the periodic GPS request.
        send("/sglocation/start", "{\"priority\":100,\"interval\":0}");

        assertEquals(100, ServiceLocator.getInstance().getPriority());
        assertEquals(0, ServiceLocator.getInstance().getInterval());
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Restarts the request so that stop has something to cancel. Stop then resets the priority
        // to -1 and the interval to 0.
        send("/sglocation/start", "{\"priority\":100,\"interval\":5000}");
        send("/sglocation/stop", "");

        assertEquals(-1, ServiceLocator.getInstance().getPriority());
        assertEquals(0, ServiceLocator.getInstance().getInterval());
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void noEnabledProviderGivesListenersTheFailurePath() {
        // With both providers off, start must call onFail exactly once, deliver no fix and leave
        // the last location without LocationInfo.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        send("/sglocation/start", "{\"priority\":100,\"interval\":5000}");

        assertEquals(1, failures);
        assertTrue(fixes.isEmpty());
        assertNull(ServiceLocator.getInstance().getLastLocation().getLocationInfo());
    }

    @Test
    public void gpsOffFallsBackToTheNetwork() {
        // Only GPS is off: a priority-100 request is expected to go to the network provider with
        // no failure.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        send("/sglocation/start", "{\"priority\":100,\"interval\":5000}");

        assertEquals(0, failures);
        assertEquals(1, locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void watchMessagesAndConnectedNodesReachTheProxyListeners() {
        final List<MessageInfo> messages = new ArrayList<>();
        final List<List<NodeInfo>> nodeLists = new ArrayList<>();
        MessageProxyListener proxyListener = new MessageProxyListener() {
            @Override
            public void onConnectedNodesChanged(List<NodeInfo> nodes) {
                nodeLists.add(nodes);
            }

            @Override
            public void onMessageReceived(MessageInfo message) {
                messages.add(message);
            }
        };
        // Registered on the MessageProxyClient singleton and removed in finally, so a failing step
        // cannot leave it attached for later tests.
        MessageProxyClient.getInstance().addListener(proxyListener);
        try {
            // Connecting and then releasing give two node-list changes: first one holding node-1,
            // then an empty one. The message sent in between arrives as a MessageInfo.
            WatchMessages.connect("node-1", "watch");
            WatchMessages.fromWatch("node-1", "/Recorder/sync_record_install_info", "true");
            WatchMessages.release();
        } finally {
            MessageProxyClient.getInstance().removeListener(proxyListener);
        }

        // The last message is checked, not the only one, since other messages may reach the
        // listener too. The payload is the UTF-8 bytes of the data string.
        MessageInfo last = messages.get(messages.size() - 1);
        assertEquals("node-1", last.getNodeId());
        assertEquals("/Recorder/sync_record_install_info", last.getPath());
        assertEquals("true", new String(last.getPayload(), StandardCharsets.UTF_8));
        assertEquals(2, nodeLists.size());
        assertEquals("node-1", nodeLists.get(0).get(0).getNodeId());
        assertTrue(nodeLists.get(1).isEmpty());
    }

    @Test
    public void silencingWithoutDoNotDisturbAccessOpensItsSettings() {
        // isSilencing is static and shared, so it is cleared before the request and again
        // afterwards, even if sending throws.
        IncomingCallReceiver.isSilencing = false;
        try {
            send("/incomingcall/incoming_call/silent_phone_action", "");
        } finally {
            IncomingCallReceiver.isSilencing = false;
        }

        // The test expects the silence request to start the notification-policy access settings
        // screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", started.getAction());
    }

    /** The system's call-state broadcast; the manifest's PHONE_STATE receiver starts the service with it. */
    private static Intent callState(String state) {
        Application app = RuntimeEnvironment.getApplication();
        // Broadcasts the call-state change and idles the main looper so the receiver runs. The
        // receiver is expected to start PhoneStateIntentService, and the intent it started with is
        // returned so the test can feed it to onHandleIntent by hand.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001234"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneStateIntentService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aCallEndingTellsTheWatchAndGivesBackTheRingerTheWatchSilenced() {
        // With a connected node, WatchLink records what is sent. It is set back to null in
        // finally.
        WatchLink.get().setConnectedNode("w1");
        // Static call-tracking state from earlier tests is cleared, so the first RINGING counts as
        // a new call.
        PhoneStateIntentService.lastState = "";
        PhoneStateIntentService.ringing = false;
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // Silent ringer, isSilencing and a saved NORMAL mode together make it look as if the watch
        // had silenced the phone.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        IncomingCallReceiver.isSilencing = true;
        IncomingCallReceiver.savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
        // The service is created but not started; each state is handled by calling onHandleIntent
        // directly.
        PhoneStateIntentService service = Robolectric.buildService(PhoneStateIntentService.class).create().get();
        // WatchLink is shared, so only messages sent after this count are checked.
        int before = WatchLink.get().getSentMessages().size();

        try {
            // Ringing only marks the call as ringing; nothing is sent to the watch yet.
            service.onHandleIntent(callState(TelephonyManager.EXTRA_STATE_RINGING));
            assertTrue(PhoneStateIntentService.ringing);
            assertEquals(before, WatchLink.get().getSentMessages().size());

            // Two IDLE states in a row should give one message, so the repeated IDLE must send
            // nothing more.
            service.onHandleIntent(callState(TelephonyManager.EXTRA_STATE_IDLE));
            service.onHandleIntent(callState(TelephonyManager.EXTRA_STATE_IDLE));
        } finally {
            WatchLink.get().setConnectedNode(null);
        }

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals("/incomingcall/incoming_call/reject_call_action", sent.get(sent.size() - 1).path);
        // The call-end message carries the single byte -1.
        assertArrayEquals(new byte[]{-1}, sent.get(sent.size() - 1).data);
        // Ending the call restores the saved NORMAL ringer mode and clears isSilencing.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertFalse(IncomingCallReceiver.isSilencing);
    }
}
