package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.log.strategy.BatchPayloadWriter;
import com.torsazo.log.strategy.DispatchStrategy;
import com.torsazo.log.strategy.TorsazoPayloadWriter;
import com.torsazo.watch.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * J83: the watch uploads its logs through the phone. A realtime log goes to the heartbeat
 * server as text; a log file's lines go, one record a line, to the log transfer server.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private final BlockingQueue<String> heartbeat = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> logTransfer = new LinkedBlockingQueue<>();
    private HttpServer server;
    private BufferedDispatcher dispatcher;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/query", exchange -> {
            String body = read(exchange.getRequestBody());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            heartbeat.add(exchange.getRequestURI().getQuery() + "|" + body);
        });
        server.createContext("/log", exchange -> {
            String body = read(new GZIPInputStream(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            logTransfer.add(body);
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("companion.heartbeat.base_url", base);
        Context context = RuntimeEnvironment.getApplication();
        // What the Application sets up at start, uploading as TorsazoDispatchStrategy does, to this
        // test's log transfer server.
        resetSingletons();
        dispatcher = BufferedDispatcher.create(context, Executors.newSingleThreadExecutor(), "companion",
                new DispatchStrategy(context) {
                    @Override
                    public BatchPayloadWriter createBatchWriter(Map<String, String> params) {
                        return new TorsazoPayloadWriter() {
                            @Override
                            public String getServerUrl() {
                                return base + "/log";
                            }
                        };
                    }
                }, 60000L, 1);
        LogManager.init(context);
    }

    @After
    public void tearDown() throws Exception {
        dispatcher.shutdown();
        resetSingletons();
        MessageDispatcher.removeReceiver("/log");
        server.stop(0);
    }

    /** The dispatcher, tracker and log manager are made once per process; each test starts afresh. */
    private static void resetSingletons() throws Exception {
        for (String[] holder : new String[][]{
                {"com.torsazo.log.dispatch.BufferedDispatcher", "sInstance"},
                {"app.core.AnalyticsTracker", "instance"},
                {"app.core.LogManager", "instance"}}) {
            Field field = Class.forName(holder[0]).getDeclaredField(holder[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void realtimeLogIsPostedToTheHeartbeatServer() throws Exception {
        fromWatch("/log/upload_log_realtime", "watch crashed in launcher");

        String upload = heartbeat.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing reached the heartbeat server", upload);
        String[] parts = upload.split("\\|", 2);
        assertTrue(parts[0], parts[0].contains("type=watch"));
        assertEquals("watch crashed in launcher", parts[1]);
    }

    @Test
    public void logFileLinesAreQueuedForTheLogTransferServer() throws Exception {
        fromWatch("/log/upload_log_file", "{\"event\":\"boot\"}\n{\"event\":\"sync\"}");

        StringBuilder received = new StringBuilder();
        for (int i = 0; i < 2 && !received.toString().contains("sync"); i++) {
            String upload = logTransfer.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing reached the log transfer server", upload);
            received.append(upload).append('\n');
        }
        assertTrue(received.toString(), received.toString().contains("{\"event\":\"boot\"}"));
        assertTrue(received.toString(), received.toString().contains("{\"event\":\"sync\"}"));
    }

    private static void fromWatch(String path, String text) {
        MessageEvent event = WatchMessages.event("watch", path, text.getBytes(StandardCharsets.UTF_8));
        MessageDispatcher.dispatchMessage(event, RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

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
