package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.NoSuchElementException;

/**
 * A first-in first-out queue of byte arrays kept in one file, so queued entries survive a restart.
 * The file starts with an 8-byte header holding the offset of the oldest entry; each entry is a
 * 4-byte length followed by its bytes, appended at the end. Removing the last entry shrinks the
 * file back to its header.
 */
public class QueueFile implements Closeable {
    private static final int HEADER_LENGTH = 8;

    private final File file;
    private final RandomAccessFile raf;
    private long head;
    private int size;

    public QueueFile(File file) throws IOException {
        this.file = file;
        this.raf = new RandomAccessFile(file, "rw");
        if (raf.length() < HEADER_LENGTH) {
            raf.setLength(0);
            raf.writeLong(HEADER_LENGTH);
        }
        raf.seek(0);
        head = raf.readLong();
        long length = raf.length();
        if (head < HEADER_LENGTH || head > length) {
            raf.close();
            throw new IOException("Corrupt queue file " + file);
        }
        long position = head;
        while (position < length) {
            if (length - position < 4) {
                raf.close();
                throw new IOException("Corrupt queue file " + file);
            }
            raf.seek(position);
            int entryLength = raf.readInt();
            position += 4L + entryLength;
            if (entryLength < 0 || position > length) {
                raf.close();
                throw new IOException("Corrupt queue file " + file);
            }
            size++;
        }
    }

    public synchronized void add(byte[] data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }
        raf.seek(raf.length());
        raf.writeInt(data.length);
        raf.write(data);
        size++;
    }

    /**
     * The oldest entry, or null when the queue is empty.
     */
    public synchronized byte[] peek() throws IOException {
        if (size == 0) {
            return null;
        }
        raf.seek(head);
        byte[] data = new byte[raf.readInt()];
        raf.readFully(data);
        return data;
    }

    public synchronized void remove() throws IOException {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        raf.seek(head);
        int entryLength = raf.readInt();
        size--;
        if (size == 0) {
            clear();
            return;
        }
        head += 4L + entryLength;
        writeHead();
    }

    public synchronized void clear() throws IOException {
        raf.setLength(HEADER_LENGTH);
        head = HEADER_LENGTH;
        size = 0;
        writeHead();
    }

    public synchronized int size() {
        return size;
    }

    private void writeHead() throws IOException {
        raf.seek(0);
        raf.writeLong(head);
    }

    @Override
    public synchronized void close() throws IOException {
        raf.close();
    }

    @Override
    public String toString() {
        return "QueueFile[" + file + ", size=" + size + "]";
    }
}
