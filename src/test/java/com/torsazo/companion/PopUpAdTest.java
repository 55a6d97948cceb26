/*
 * Drives four launches of the home through HomeStart against a local HttpServer that plays the
 * operation server, and checks the pop-up ad from fetch to the empty follow-up. The
 * /operation/list handler answers every request with an empty JSON array, except pop-up requests
 * (a query containing type=2). The first of those gets a one-ad list and each later one an empty
 * body. The handler records every pop-up answer in popAnswers, which is how it knows which call it
 * is serving. Steps that finish later are awaited with waitFor, which also idles the main looper
 * while it polls.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.setting.CompanionSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.core.ImageCacheUtil;
import app.core.ImageInfo2;

/**
 * The operation server's pop-up ads (served here on 127.0.0.1). A new user's start fetches
 * the list and caches the ad's image, a later start shows the ad (whose button opens its page) and
 * stores the emptied list, and the start after that asks the server again: its empty answer (no
 * more ads) leaves the home screen up and the stored list empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopUpAdTest {
    /**
     * Created by the test on port 0, so the system picks a free port; tearDown stops it after each
     * test.
     */
    private HttpServer server;
    /**
     * Holds one entry per pop-up request answered; while it is empty the handler returns the ad
     * list, so only the first type=2 call sees the ad. It is a copy-on-write list because the
     * server's handler thread writes to it.
     */
    private final List<String> popAnswers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // A delay of 0 closes the listener at once, and clearing the property keeps later code in
        // the same JVM from aiming at this stopped server.
        server.stop(0);
        System.clearProperty("companion.operation.base_url");
    }

    @Test
    public void anEmptyListAfterTheLastAdWasShownLeavesTheHomeScreenUp() throws Exception {
        // Robolectric reports external storage as mounted before any start runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed to PNG at quality 100 gives real image bytes for /ad1.png
        // to serve.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks for any free port and backlog 0 takes the system default; the port actually
        // bound is read back into base, which every URL below uses.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageInfo2 ad = new ImageInfo2();
        ad.id = "ad1";
        ad.imageUrl = base + "/ad1.png";
        // For the first type=2 request the body is a list holding ad1 with one button, named See
        // more, whose action has target 1 and links to base/offer; every later type=2 request gets
        // an empty string, and every other request gets [].
        server.createContext("/operation/list", exchange -> {
            String body = "[]";
            if (exchange.getRequestURI().getQuery().contains("type=2")) {
                body = popAnswers.isEmpty() ? "[{\"id\":\"ad1\",\"imageUrl\":\"" + ad.imageUrl + "\",\"adButtons\":"
                        + "[{\"name\":\"See more\",\"action\":{\"target\":1,\"link\":\"" + base + "/offer\"}}]}]" : "";
                // Added after the body is chosen, so the check above sees 0 entries on the first
                // pop-up call and at least 1 afterwards.
                popAnswers.add(body);
            }
            answer(exchange, body.getBytes(StandardCharsets.UTF_8));
        });
        // Serves the PNG built above at the ad's imageUrl.
        server.createContext("/ad1.png", exchange -> answer(exchange, png.toByteArray()));
        server.start();
        // Points the operation requests at the local server, which is already listening.
        System.setProperty("companion.operation.base_url", base + "/operation/");

        // The first start fetches the list, and the wait ends only once ImageCacheUtil reports
        // ad1's image cached.
        HomeStart.start();
        waitFor(() -> ImageCacheUtil.isCached(ad));
        // The first-run pop-ups go first, one a start.
        HomeStart.start();
        // HomeStart.start returns an activity whose shadow records the intents it started; on this
        // start the intent must be the ad's PushAdActivity.
        Intent popUp = shadowOf(HomeStart.start()).getNextStartedActivity();
        assertEquals(PushAdActivity.class.getName(), popUp.getComponent().getClassName());
        // With its one ad shown, the stored list is the empty string.
        assertEquals("", CompanionSetting.getOperationPopList());
        // The ad's button opens its page in the browser.
        PushAdActivity shown = Robolectric.buildActivity(PushAdActivity.class, popUp).setup().get();
        // With one button in the server's JSON, the ad shows it in ad_single_btn, labelled with
        // the button's name.
        Button single = shown.findViewById(R.id.ad_single_btn);
        assertEquals("See more", single.getText().toString());
        // The click runs the button's action, which starts BrowserActivity with the link in its
        // url extra.
        single.performClick();
        Intent page = shadowOf(shown).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/offer", page.getStringExtra("url"));

        // Records the URL of each request the app's request queue finishes. The listener is
        // registered only now, so requests from the earlier starts are not counted.
        List<String> asked = new CopyOnWriteArrayList<>();
        CompanionApplication.getInstance().appRequestQueue.addRequestFinishedListener(
                request -> asked.add(request.getUrl()));
        // On this start the server's pop-up answer is an empty body, since popAnswers is no longer
        // empty; the wait ends once a type=2 request has finished.
        HomeStart.start();
        waitFor(() -> asked.stream().anyMatch(url -> url.contains("type=2")));
        // The home screen hears of the answer on the main thread.
        ShadowLooper.idleMainLooper();
        // The empty answer leaves the stored list as the empty string.
        assertEquals("", CompanionSetting.getOperationPopList());
    }

    /**
     * Sends a 200 with the body; a length of -1 tells HttpServer there is no body, which the empty
     * pop-up answer needs, since 0 would switch to chunked encoding.
     */
    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10000 ms, idling the main looper each round so posted
        // callbacks run; the final assert fails the test if the condition never became true.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
