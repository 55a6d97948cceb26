/*
 * Exercises QueueFile on a temporary file. It checks oldest-first order, that entries persist
 * across close and reopen, and that an emptied file shrinks to 8 bytes. It also checks that
 * opening a file whose entry was cut short fails with an IOException.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueFileTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Test
    public void entriesComeOutOldestFirstAndSurviveAReopen() throws Exception {
        File file = new File(folder.getRoot(), "queue");
        QueueFile queue = new QueueFile(file);
        queue.add(bytes("first"));
        queue.add(bytes("second"));
        queue.add(bytes("third"));
        // "first" is removed before closing, so the reopened queue should hold only two entries.
        queue.remove();
        queue.close();

        QueueFile reopened = new QueueFile(file);
        assertEquals(2, reopened.size());
        assertEquals("second", text(reopened.peek()));
        reopened.remove();
        assertEquals("third", text(reopened.peek()));
        reopened.remove();
        assertEquals(0, reopened.size());
        // peek on an empty queue returns null rather than throwing.
        assertNull(reopened.peek());
        // Emptied, the file is back to its header.
        assertEquals(8, file.length());
        reopened.close();
    }

    @Test(expected = java.io.IOException.class)
    public void aDamagedFileIsRefused() throws Exception {
        File file = new File(folder.getRoot(), "queue");
        QueueFile queue = new QueueFile(file);
        queue.add(bytes("payload"));
        queue.close();
        // Cut the entry short: its length says more bytes than the file holds.
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw")) {
            // Drops 3 bytes from the end, so the stored "payload" entry is shorter than its
            // recorded length.
            raf.setLength(file.length() - 3);
        }
        // The constructor itself must throw; the test ends there.
        new QueueFile(file);
    }
}
