/*
 * Serves a two-banner list from a local HttpServer and points the app at it through a system
 * property, so the home's banner pager fetches from it. Each reply is held on a latch until the
 * test has laid out the pager and seen its single placeholder page. The test then releases the
 * latch and polls the main looper until the adapter holds two pages. Finally it taps the first
 * page to check the browser intent and its url extra.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The home's banner pager first shows its placeholder page, then the banners the operation
 * server lists (served here on 127.0.0.1), and a tap on one opens its link in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityBannerTest {
    private HttpServer server;
    /**
     * A count of one means the first countDown releases every handler blocked in await.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    @After
    public void tearDown() {
        // Releasing the latch here frees any handler thread still waiting if the test failed
        // before its own countDown; stop(0) then closes the server with no grace delay.
        answer.countDown();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("companion.operation.base_url");
    }

    @Test
    public void bannersFetchedAfterThePlaceholderBecomePagesThatOpenTheirLinks() throws Exception {
        byte[] banners = ("[{\"id\":\"b1\",\"title\":\"Sale\",\"link\":\"https://shop.example/sale\"},"
                + "{\"id\":\"b2\",\"title\":\"News\",\"link\":\"https://shop.example/news\"}]")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the base URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/operation/list", exchange -> {
            // Only requests whose query carries type=1 get the banners; every other operation list
            // is answered with an empty array.
            boolean bannerList = exchange.getRequestURI().getQuery().contains("type=1");
            try {
                // The list arrives only once the placeholder page is on screen, as over a network.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = bannerList ? banners : "[]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool lets a handler block its own thread on the latch while other requests are
        // still served.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("companion.operation.base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/operation/");

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = home.findViewById(R.id.slogan_pager);
        layOut(pager);
        assertEquals(1, pager.getChildCount());

        answer.countDown();
        // Polls for up to ten seconds, sleeping 20 ms and then draining the main looper, so
        // results posted from the network thread get applied.
        long end = SystemClock.uptimeMillis() + 10000;
        while (pager.getAdapter().getCount() != 2 && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, pager.getAdapter().getCount());
        layOut(pager);

        View page = pager.getChildAt(0).findViewById(R.id.ratio_iamge);
        assertNotNull(page);
        page.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/sale", next.getStringExtra("url"));
    }

    /**
     * Lays the pager out at 720 by 300 pixels, which is 360 dp at xhdpi's scale of 2, so it
     * creates page views that the test can count and tap.
     */
    private static void layOut(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 300);
        ShadowLooper.idleMainLooper();
    }
}
