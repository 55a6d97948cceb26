/*
 * Exercises the taxi feature end to end. Two tests walk from the home grid's taxi entry into
 * MagicActivity and its Didi binding page, using an account saved through signInOverseas; a third
 * feeds a booking message as if it came from the watch and reads what the app sends back. Progress
 * on background work is polled with KidsCloudSignIn.waitFor against one of three things:
 * TaxiCloud's recorded state, a counter fed by the app request queue, or the messages WatchLink
 * recorded. lastToWatch scans those recorded messages newest first for the booking path.
 */
package com.torsazo.companion.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.magic.standin.TaxiCloud;
import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.AccountSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class MagicActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    /** The user of an overseas install signs in; the taxi service stand-in is up. */
    private static void signInOverseas(String accountId, String sessionId, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle region = new Bundle();
        region.putString("app_region", "oversea");
        // Replaces the package's meta-data bundle with one whose app_region is oversea; this
        // happens before any test starts the home screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = region;
        TaxiCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId(accountId);
        account.setSessionId(sessionId);
        account.setPhoneNumber(phone);
        // The phone field asserted on the bind page and the session id that TaxiCloud.boundAccount
        // is queried with both come from this stored account.
        AccountSettings.getInstance(app).setAccountInfo(account);
    }

    /** The overseas home's taxi entry binds a Didi ride account by an SMS code. */
    @Test
    public void theTaxiEntryBindsADidiAccountWithTheSmsCode() throws Exception {
        signInOverseas("rider-1", "session-taxi", "13800000000");

        MainActivity home = HomeStart.start();
        Intent taxi = HomeStart.tapEntry(home, R.string.magic_taxi);
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, taxi).setup().get();
        shadowOf(magic).clickMenuItem(R.id.magic_didi_bind);
        Intent bindIntent = shadowOf(magic).getNextStartedActivity();
        MagicDidiBindActivity bind = Robolectric.buildActivity(MagicDidiBindActivity.class, bindIntent)
                .setup().get();

        // The signed-in user's phone is filled in; the service texts a code to it.
        assertEquals("13800000000", ((EditText) bind.findViewById(R.id.phone_number)).getText().toString());
        bind.findViewById(R.id.acquire_captcha).performClick();
        // The code is sent in the background, so the test polls until TaxiCloud has recorded an
        // SMS for the number before typing it in.
        KidsCloudSignIn.waitFor(() -> TaxiCloud.get().lastSmsTo("13800000000") != null);
        ((EditText) bind.findViewById(R.id.captcha)).setText(TaxiCloud.get().lastSmsTo("13800000000"));
        bind.findViewById(R.id.bind).performClick();
        // The test treats the complete view appearing as the bind request having finished.
        KidsCloudSignIn.waitFor(() -> bind.findViewById(R.id.complete) != null);

        assertEquals("13800000000", TaxiCloud.get().boundAccount("session-taxi", "didi"));
        bind.findViewById(R.id.complete).performClick();
        assertTrue(bind.isFinishing());
    }

    /** Going back from the bind page, then from the taxi page, before the service answers. */
    @Test
    public void leavingTheTaxiPagesBeforeTheServiceAnswersKeepsTheAppRunning() throws Exception {
        signInOverseas("rider-2", "session-taxi-2", "13800000002");
        // Seeds an existing binding under a second provider key, which the unbind button on the
        // taxi page is expected to remove at the end.
        TaxiCloud.get().bind("session-taxi-2", "uber", null);
        AtomicInteger answered = new AtomicInteger();
        // Counts finished requests whose URL contains /taxi/. The pages are destroyed before their
        // answers arrive, so no view can be polled and the test waits on this count instead: 1
        // after the SMS code, 2 after the bind, 3 after the unbind.
        CompanionApplication.getInstance().appRequestQueue.addRequestFinishedListener(request -> {
            if (request.getUrl().contains("/taxi/")) {
                answered.incrementAndGet();
            }
        });

        MainActivity home = HomeStart.start();
        ActivityController<MagicActivity> magic = Robolectric.buildActivity(MagicActivity.class,
                HomeStart.tapEntry(home, R.string.magic_taxi)).setup();
        shadowOf(magic.get()).clickMenuItem(R.id.magic_didi_bind);
        ActivityController<MagicDidiBindActivity> bind = Robolectric.buildActivity(MagicDidiBindActivity.class,
                shadowOf(magic.get()).getNextStartedActivity()).setup();
        bind.get().findViewById(R.id.acquire_captcha).performClick();
        KidsCloudSignIn.waitFor(() -> answered.get() == 1);
        ((EditText) bind.get().findViewById(R.id.captcha)).setText(TaxiCloud.get().lastSmsTo("13800000002"));
        bind.get().findViewById(R.id.bind).performClick();
        // Leaves and destroys the bind page right after tapping bind, while the request is in
        // flight; the wait that follows shows the answer still arrives and the binding still
        // lands.
        bind.get().onBackPressed();
        bind.pause().stop().destroy();
        KidsCloudSignIn.waitFor(() -> answered.get() == 2);
        assertEquals("13800000002", TaxiCloud.get().boundAccount("session-taxi-2", "didi"));

        magic.get().findViewById(R.id.unbind_btn).performClick();
        magic.get().onBackPressed();
        // The same for the taxi page after tapping unbind: the third answer comes after the
        // activity is gone, and the earlier binding is removed.
        magic.pause().stop().destroy();
        KidsCloudSignIn.waitFor(() -> answered.get() == 3);
        assertEquals(null, TaxiCloud.get().boundAccount("session-taxi-2", "uber"));
    }

    /** A ride the user books on the watch waits for a driver, whom the watch is then told of. */
    @Test
    public void aRideBookedOnTheWatchIsTakenByADriverWhomTheWatchIsToldOf() throws Exception {
        // A driver is registered with TaxiCloud before the watch sends its booking, so one is
        // there to take the ride.
        TaxiCloud.get().addDriver("Li", "A12345", "13900000000");
        WatchMessages.connect("watch1", null);
        HomeStart.start();

        WatchMessages.fromWatch("watch1", "/taxi/create_order", "{\"data\":{\"status\":\"success\",\"step\":10}}");
        // The reply goes to the watch on the same path as the request; the test waits for one
        // carrying step 4, then checks the driver's name and card fields in it.
        KidsCloudSignIn.waitFor(() -> lastToWatch() != null && lastToWatch().contains("\"step\":4"));

        assertTrue(lastToWatch().contains("\"name\":\"Li\""));
        assertTrue(lastToWatch().contains("\"card\":\"A12345\""));
    }

    /**
     * Walks WatchLink's sent messages from the end, returning the latest one on the booking path
     * decoded as UTF-8, or null when none has been sent yet.
     */
    private static String lastToWatch() {
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("/taxi/create_order".equals(sent.get(i).path)) {
                return new String(sent.get(i).data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
