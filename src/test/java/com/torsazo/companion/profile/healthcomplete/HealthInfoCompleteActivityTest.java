/*
 * Runs HealthInfoCompleteActivity against a local HttpServer, which the request base URL is
 * pointed at through a system property, and counts what reaches the server. The first test answers
 * every page of the questionnaire. It checks the stored profile, that the activity finishes, and
 * that exactly one post arrives even though the server refuses it with 403. Completion is observed
 * through a listener on the app request queue, polled in a bounded loop of sleeps and looper
 * drains.
 */
package com.torsazo.companion.profile.healthcomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.RequestBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ClipboardUtil;

/**
 * answeringEveryPageStoresTheProfileAndPostsItOnce walks from the launcher (the drawer's
 * profile header opens the questionnaire). The skip test starts the questionnaire by hand with the
 * screen to follow it, as WearableUiUtils.showHealthSettingDialog does (the header passes none), to
 * check the skip rule.
 */
@RunWith(RobolectricTestRunner.class)
// The app's own Application, which holds the request queue the profile is sent through.
@Config(application = CompanionApplication.class)
public class HealthInfoCompleteActivityTest {
    /**
     * Bound to port 0 so the system picks a free port; it stays null in the skip test, which never
     * starts a server.
     */
    private HttpServer account;
    /**
     * Counts hits on the health_info context; a repeated post after the 403 would show up here as
     * more than one.
     */
    private final AtomicInteger posts = new AtomicInteger();

    /**
     * Clicks a view inside the fragment for the given questionnaire page, then drains the looper
     * so the page change it causes has happened before the next step.
     */
    private static void tap(HealthInfoCompleteActivity activity, int page, int id) {
        activity.fragments.get(page).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (account != null) {
            account.stop(0);
        }
        // Cleared so a base URL pointing at a stopped server does not carry into later tests.
        System.clearProperty(RequestBean.BASE_URL_PROPERTY);
    }

    @Test
    public void answeringEveryPageStoresTheProfileAndPostsItOnce() throws Exception {
        // The account server, which refuses the profile of a user it doesn't know.
        account = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        account.createContext("/account/health_info", exchange -> {
            posts.incrementAndGet();
            byte[] refused = "{\"message\":\"unknown user\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, refused.length);
            exchange.getResponseBody().write(refused);
            exchange.close();
        });
        account.start();
        // The port is read after start because 0 was requested; the base ends in /account/ so the
        // post lands on the /account/health_info context.
        System.setProperty(RequestBean.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + account.getAddress().getPort() + "/account/");
        List<String> done = new CopyOnWriteArrayList<>();
        CompanionApplication.getInstance().appRequestQueue.addRequestFinishedListener(
                request -> done.add(request.getUrl()));
        // The drawer's profile header opens the questionnaire.
        MainActivity home = HomeStart.start();
        home.findViewById(R.id.header_layout).performClick();
        HealthInfoCompleteActivity activity = Robolectric.buildActivity(HealthInfoCompleteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        ((RadioButton) activity.fragments.get(0).getView().findViewById(R.id.optionYesRadio)).setChecked(true);
        tap(activity, 0, R.id.nextButton);
        assertEquals(1, activity.currentIndex);
        tap(activity, 1, R.id.btn_next);
        tap(activity, 2, R.id.btn_next);
        tap(activity, 3, R.id.btn_next);
        tap(activity, 4, R.id.btn_next);

        assertEquals(1, ClipboardUtil.getSex());
        assertEquals("170", ClipboardUtil.getHeight());
        assertEquals("1990.01.01", ClipboardUtil.getBirthday());
        assertTrue(activity.isFinishing());
        // Waits up to 500 rounds of 10 ms, about 5 s, for the health_info request to finish; if it
        // never does, the loop just ends and the count assertion decides.
        for (int i = 0; i < 500 && done.stream().noneMatch(url -> url.endsWith("/health_info")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, posts.get());
    }

    @Test
    public void skippingTheQuestionnaireOpensTheScreenThatWasToFollowIt() {
        // follow_intent carries the screen the questionnaire was to lead to, and the skip button
        // is expected to start that intent with its action intact.
        Intent follow = new Intent(Intent.ACTION_VIEW);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HealthInfoCompleteActivity.class)
                .putExtra("follow_intent", follow);
        HealthInfoCompleteActivity activity = Robolectric.buildActivity(HealthInfoCompleteActivity.class, start)
                .setup().get();

        tap(activity, 0, R.id.skipButton);

        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
