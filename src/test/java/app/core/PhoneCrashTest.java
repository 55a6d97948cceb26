package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.log.crash.CrashFileHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A crash of the phone app is kept as a crash file by the crash handler the app installs as
 * it starts, and the file goes to the heartbeat server (served here on 127.0.0.1) as the log
 * uploader sends files. The test host is a debug build, on which the handler hands the crash on
 * to the runtime's own handler rather than ending the process. The test stays alone in its class:
 * the app starts once per test JVM, and the host restores its own handler after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCrashTest {
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("companion.heartbeat.base_url");
    }

    @Test
    public void aCrashIsKeptAsACrashFileThatGoesToTheHeartbeatServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/query", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            uploads.add(exchange.getRequestURI().getQuery() + "|" + body.toString(StandardCharsets.UTF_8));
        });
        server.start();
        System.setProperty("companion.heartbeat.base_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // The phone's shared storage, where the crash files are kept.
        ShadowEnvironment.setIsExternalStorageEmulated(true);

        Thread sync = new Thread(() -> {
            throw new IllegalStateException("phone crashed in sync");
        }, "sync");
        sync.start();
        sync.join();
        // What the next start does: look for crash files.
        new CrashFileHelper(RuntimeEnvironment.getApplication()).startTraversal();

        String upload = uploads.poll(20, TimeUnit.SECONDS);
        assertNotNull("no crash file reached the heartbeat server", upload);
        String[] parts = upload.split("\\|", 2);
        assertTrue(parts[0], parts[0].contains("type=file") && parts[0].contains("filename=crash_"));
        assertTrue(parts[1], parts[1].contains("IllegalStateException: phone crashed in sync"));
    }
}
