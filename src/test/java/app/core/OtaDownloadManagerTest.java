/*
 * Serves fake firmware from a local HTTP server and drives the OtaDownloadManager singleton
 * through start(). It collects the what codes posted to a main-looper Handler, plus what the
 * progress listener reports. The first test seeds the save file and downloadInfo with the first
 * 5000 bytes, so the manager must resume. Its server honours only an open-ended "bytes=N-" Range
 * and records each header it gets. The second test's server announces 20000 bytes, sends 5000 and
 * closes, and that run must end on a different code. Both tests wait with KidsCloudSignIn.waitFor
 * until 106 or 107 appears.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The recorder firmware download resumes: after an interrupted download the manager asks
 * only for the missing bytes and the file ends up whole.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloadManagerTest {
    /**
     * Created inside each test and stopped in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void interruptedDownloadResumesFromTheBytesAlreadyKept() throws Exception {
        // The fixed seed 7 gives the same bytes on every run.
        byte[] firmware = new byte[20000];
        new Random(7).nextBytes(firmware);
        List<String> ranges = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Strips the "bytes=" prefix and the trailing "-". For example, "bytes=5000-" becomes
            // "5000", so from = 5000.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            // 206 with the length of the remaining bytes: 20000 - 5000 = 15000 when from is 5000.
            exchange.sendResponseHeaders(206, firmware.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(firmware, from, firmware.length - from);
            }
        });
        server.start();

        OtaDownloadManager manager = OtaDownloadManager.getInstance();
        File saved = new File(manager.downloadInfo.getSavePath());
        // Writes the first 5000 bytes to the manager's own save path. This matches
        // setReadLength(5000) below, so the file and the recorded length agree.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(firmware, 0, 5000);
        }
        manager.downloadInfo.setReadLength(5000);
        manager.downloadInfo.setContentLength(firmware.length);
        List<Integer> messages = new ArrayList<>();
        // Messages are handled on the main looper and collected in arrival order, which the exact
        // list comparison below depends on.
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        });
        long[] progress = new long[2];
        // One-slot-per-value arrays let the lambda update values the test reads later: current in
        // progress[0], total in progress[1].
        manager.setOnDownloadProgressListener((current, total, done) -> {
            progress[0] = current;
            progress[1] = total;
        });

        manager.start("http://127.0.0.1:" + server.getAddress().getPort() + "/fw.bin", "2.0", "1.0");

        // Waits until either final code appears, whichever the run ends on.
        KidsCloudSignIn.waitFor(() -> messages.contains(107) || messages.contains(106));
        // An exact list: 105, then 107, with nothing in between or after.
        assertEquals(Arrays.asList(105, 107), messages);
        // Exactly one request was made, and it started at 5000, so the 5000 kept bytes were not
        // fetched again.
        assertEquals(Arrays.asList("bytes=5000-"), ranges);
        // The 5000 seeded bytes plus the 15000 downloaded ones must match the firmware byte for
        // byte.
        assertArrayEquals(firmware, Files.readAllBytes(saved.toPath()));
        // Progress is waited for separately, since it may be reported after the final message.
        KidsCloudSignIn.waitFor(() -> progress[0] == firmware.length);
        assertEquals(firmware.length, progress[1]);
        assertTrue(manager.downloadInfo.getReadLength() >= manager.downloadInfo.getContentLength());
    }

    @Test
    public void aDownloadCutShortIsReportedFailedAndNotSynced() throws Exception {
        byte[] firmware = new byte[20000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw.bin", exchange -> {
            // The connection drops after 5000 of the 20000 bytes announced.
            exchange.sendResponseHeaders(206, firmware.length);
            // Only 5000 of the announced 20000 bytes are written before the exchange closes, so
            // the client's stream ends early.
            exchange.getResponseBody().write(firmware, 0, 5000);
            exchange.close();
        });
        server.start();

        OtaDownloadManager manager = OtaDownloadManager.getInstance();
        // The singleton may still hold the other test's lengths; zeroing them makes this download
        // start from nothing.
        manager.downloadInfo.setReadLength(0);
        manager.downloadInfo.setContentLength(0);
        List<Integer> messages = new ArrayList<>();
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        });

        manager.start("http://127.0.0.1:" + server.getAddress().getPort() + "/fw.bin", "2.0", "1.0");

        KidsCloudSignIn.waitFor(() -> messages.contains(107) || messages.contains(106));
        // The cut-short run ends on 106 instead of 107.
        assertEquals(Arrays.asList(105, 106), messages);
    }
}
