/*
 * Runs one local HTTP server that plays both the heartbeat host and the log transfer host, and
 * points the app at it through system properties. Messages are then fed in as if they came from
 * the watch. Each server handler answers 200 and pushes what it received into a blocking queue, so
 * the test thread waits on that queue with a timeout rather than sleeping. The realtime log is
 * checked from the heartbeat queue. The log file's lines reach the log transfer queue only after
 * an explicit dispatcher flush, possibly spread over several batches.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.watch.WatchMessages;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * The watch uploads its logs through the phone, to the receiver the app registers for "/log"
 * as it starts. A realtime log goes to the heartbeat server as text; a log file's lines go, one
 * record a line, to the log transfer server.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    /**
     * Static because startServers creates the server and its handlers once per class. Each entry
     * is the request's query string and its body, joined by a "|".
     */
    private static final BlockingQueue<String> heartbeat = new LinkedBlockingQueue<>();
    /**
     * Each entry is one decompressed "/log" request body; a body may hold one or several records.
     */
    private static final BlockingQueue<String> logTransfer = new LinkedBlockingQueue<>();
    private static HttpServer server;

    /** The servers stand in for the heartbeat and log transfer hosts; the app reads both as it starts. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The queue entry is added only after the response is sent and the exchange closed, so the
        // upload has fully finished by the time a poll returns it.
        server.createContext("/query", exchange -> {
            String body = read(exchange.getRequestBody());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            heartbeat.add(exchange.getRequestURI().getQuery() + "|" + body);
        });
        server.createContext("/log", exchange -> {
            // Bodies on this path are read through GZIPInputStream, so the uploader must gzip them
            // or nothing lands in the queue.
            String body = read(new GZIPInputStream(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            logTransfer.add(body);
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both properties name the same server. The two contexts tell the uploads apart by path
        // ("/query" or "/log"). They are set in @BeforeClass, ahead of the app start that reads
        // them.
        System.setProperty("companion.heartbeat.base_url", base);
        System.setProperty("companion.log_transfer.base_url", base);
    }

    @AfterClass
    public static void stopServers() {
        server.stop(0);
    }

    @After
    public void tearDown() {
        // Runs after each test, so the next test begins with a released message link.
        WatchMessages.release();
    }

    @Test
    public void theWatchsLogsReachTheHeartbeatAndLogTransferServers() throws Exception {
        WatchMessages.fromWatch("watch", "/log/upload_log_realtime", "watch crashed in launcher");
        // poll waits up to 20 seconds and returns null on timeout; the next assertion turns that
        // null into a readable failure.
        String upload = heartbeat.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing reached the heartbeat server", upload);
        // The limit of 2 splits only at the first "|". A body containing "|" therefore stays whole
        // in parts[1].
        String[] parts = upload.split("\\|", 2);
        assertTrue(parts[0], parts[0].contains("type=watch"));
        assertEquals("watch crashed in launcher", parts[1]);

        // The two records are separated by a newline, because the file's lines are sent one record
        // a line.
        WatchMessages.fromWatch("watch", "/log/upload_log_file", "{\"event\":\"boot\"}\n{\"event\":\"sync\"}");
        // What the dispatcher's timer does every 30 s.
        BufferedDispatcher.getInstance().flush();
        StringBuilder received = new StringBuilder();
        // The records may arrive in one batch or in several, so batches are appended until "sync"
        // shows up. Each poll still has its own 20-second limit and fails if no batch comes.
        while (!received.toString().contains("sync")) {
            String batch = logTransfer.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing reached the log transfer server", batch);
            received.append(batch).append('\n');
        }
        // "boot" is checked only after the loop, since it may have come in an earlier batch than
        // "sync".
        assertTrue(received.toString(), received.toString().contains("{\"event\":\"boot\"}"));
    }

    /**
     * Reads until read returns 0 or -1, then decodes the collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
