/*
 * Runs BufferedDispatcher end to end against a local JDK HttpServer. Events tracked through
 * RegularAnalytics are queued, and once two are in the queue they are posted to /log,
 * gzip-compressed, with one JSON object per line. The server's handler decompresses each body and
 * hands it to the test through a blocking queue, together with its Content-Encoding header. The
 * test then parses the lines with Cartographer and checks the event fields, while a queued entry
 * that is too long never reaches the server.
 */
package com.torsazo.log.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.log.Cartographer;
import com.torsazo.log.Properties;
import com.torsazo.log.analytics.RegularAnalytics;
import com.torsazo.log.strategy.TorsazoDispatchStrategy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // makes its own dispatcher, so not the app's
public class BufferedDispatcherTest {

    @Test
    public void queuedEventsAreUploadedGzippedOnePerLineOnceTheBatchIsFull() throws Exception {
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // GZIPInputStream throws on a body that is not gzip, so the entry is queued only after
            // the body has decompressed.
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, so the loop stops on any value that is
                // not above 0.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            // -1 means the response has no body; the reply goes out before the entry is queued.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Encoding and body are joined by the first "|"; the test splits with a limit of 2, so
            // any bar inside the body stays intact.
            uploads.add(encoding + "|" + new String(body.toByteArray(), StandardCharsets.UTF_8));
        });
        server.start();
        // The test points the upload base URL at the local server through this system property
        // before it creates the dispatcher.
        System.setProperty("companion.log_transfer.base_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A single-thread executor does the work; the final 2 matches the two events tracked
            // below and the two lines expected in the single upload.
            BufferedDispatcher dispatcher = BufferedDispatcher.create(context,
                    Executors.newSingleThreadExecutor(), "test_queue",
                    new TorsazoDispatchStrategy(context), 60000L, 2);
            RegularAnalytics analytics = new RegularAnalytics();
            // The product and the app key appear as product_type and appkey in each event's JSON.
            analytics.setProduct("companion", "app-key");
            analytics.setDistinctId("device-1", null);
            analytics.setDispatcher(dispatcher);

            // Longer than 15360 characters: dropped, never uploaded.
            dispatcher.enqueue(new String(new char[15361]).replace('\0', 'x'));
            Properties properties = new Properties();
            properties.put("from", "home");
            analytics.track("open_page", properties);
            // A null properties map is accepted, and the event is still uploaded with its name.
            analytics.track("close_page", null);

            // The upload runs on the executor, so the test waits up to 20 seconds for the server
            // to receive it.
            String upload = uploads.poll(20, TimeUnit.SECONDS);
            assertTrue("nothing was uploaded", upload != null);
            String[] parts = upload.split("\\|", 2);
            assertEquals("gzip", parts[0]);
            String[] lines = parts[1].split("\n");
            // Exactly two lines: the oversized entry was left out of the batch.
            assertEquals(2, lines.length);
            Map<String, Object> first = Cartographer.INSTANCE.fromJson(lines[0]);
            assertEquals("open_page", first.get("event"));
            assertEquals("home", ((Map<?, ?>) first.get("properties")).get("from"));
            assertEquals("companion", first.get("product_type"));
            assertEquals("app-key", first.get("appkey"));
            assertEquals("device-1", first.get("device_id"));
            // Optional maps that were never set are left out.
            assertTrue(!first.containsKey("other_id") && !first.containsKey("location"));
            assertEquals("close_page", Cartographer.INSTANCE.fromJson(lines[1]).get("event"));
            // The dispatcher is shut down inside the try block; the server stops in finally even
            // when an assertion fails.
            dispatcher.shutdown();
        } finally {
            server.stop(0);
        }
    }
}
