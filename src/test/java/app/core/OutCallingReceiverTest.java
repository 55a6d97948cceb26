/*
 * Connects watch "w1" before each test and releases the link after it. Each test sends a
 * "/call/..." path as if from the watch and checks the outcome through Robolectric shadows.
 * Dialling and the dual-SIM notice are checked as started activities; the status replies are
 * checked in WatchLink's list of sent messages. Telephony state and the airplane setting are set
 * through shadows beforehand, so they are in place when the request arrives.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torsazo.companion.DualCardActivity;
import com.torsazo.companion.R;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The watch's "/call/*" requests, reaching OutCallingReceiver as the app registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutCallingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every request below is sent from this watch id, so it is connected before each test.
        WatchMessages.connect("w1", null);
    }

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    private void fromWatch(String path, String data) {
        WatchMessages.fromWatch("w1", path, data);
    }

    @Test
    public void callToDialsTheNumberTheWatchSent() {
        fromWatch("/call/call_to", "13800001234");

        // The dial shows up as the next activity the app started: an ACTION_CALL with a tel: URI.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:13800001234", started.getData().toString());
    }

    @Test
    public void phoneStatusTellsTheWatchSimAndCallState() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The sent list may already hold earlier messages, so the reply is read at index before.
        int before = WatchLink.get().getSentMessages().size();

        fromWatch("/call/query_phone_status", "");

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        // The status query sends exactly one message back.
        assertEquals(before + 1, sent.size());
        assertEquals("/call/phone_status", sent.get(before).path);
        // A ready SIM, an off-hook call and airplane mode off give {1, 1, 0}. The next test, with
        // an absent SIM, an idle phone and airplane mode on, gives {0, 0, 1}, so each byte follows
        // one of those settings in that order.
        assertArrayEquals(new byte[]{1, 1, 0}, sent.get(before).data);
    }

    @Test
    public void phoneStatusReportsNoSimIdlePhoneInAirplaneMode() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Airplane mode is read from Settings.System, so setting it there is enough for the
        // receiver to see it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        int before = WatchLink.get().getSentMessages().size();

        fromWatch("/call/query_phone_status", "");

        assertArrayEquals(new byte[]{0, 0, 1}, WatchLink.get().getSentMessages().get(before).data);
    }

    @Test
    public void aPhoneWithTwoSimsTellsTheWatchAndShowsTheSimNotice() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both SIM slots, 0 and 1, report ready, so the phone counts as dual-SIM.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        int before = WatchLink.get().getSentMessages().size();

        fromWatch("/call/query_dual_card", "");

        assertEquals("/call/is_dual_card", WatchLink.get().getSentMessages().get(before).path);
        // The notice is an activity start. Its intent is then used to build DualCardActivity, and
        // the latest alert dialog's message is compared with the string resource.
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(DualCardActivity.class.getName(), notice.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its dialog is showing
        // before it is read.
        Robolectric.buildActivity(DualCardActivity.class, notice).setup();
        assertEquals(app.getString(R.string.dual_card_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
