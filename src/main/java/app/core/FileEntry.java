/*
 * Describes a segment of a file as a path, a starting byte offset, a length and a one-bit role
 * flag. parse builds one from a header, and the two open methods return a stream moved past the
 * offset, read either from the app's assets or from the file system.
 */
package app.core;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileEntry {
    public int length;
    public long skipOffset;
    public String path;
    public int budRole;

    public FileEntry(String path, int offset, int length, int budRole) {
        this.path = path;
        this.skipOffset = offset;
        this.length = length;
        this.budRole = budRole;
    }

    public int getBudRole() {
        return budRole;
    }

    public static FileEntry parse(String path, int offset, byte[] data) {
        // Reads a little-endian 32-bit length from data[0..3]; each mask strips the sign extension
        // a byte gets when shifted. For example, bytes 10 00 01 00 give 0x00010010, which is
        // 65552. data must hold at least five bytes.
        int length = ((data[3] << 24) & 0xFF_000000) | ((data[2] << 16) & 0xFF_0000) | ((data[1] << 8) & 0xFF_00) | (data[0] & 0x00_FF);
        // Only the lowest bit of data[4] is kept, so budRole is always 0 or 1.
        int budRole = data[4] & 1;
        FileEntry fileEntry = new FileEntry(path, offset, length, budRole);
        LogUtils2.info(fileEntry.toString());
        return fileEntry;
    }

    public InputStream openAssetStream(Context context) {
        InputStream target = null;
        try {
            target = context.getAssets().open(path);
            target.skip(skipOffset);
        } catch (FileNotFoundException e) {
            LogUtils2.error(String.format(Locale.US, "FileNotFoundException:%s, %d", path, skipOffset));
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file gives null; if only skip throws, the stream that was already opened is
        // still returned.
        return target;
    }

    public InputStream openFileStream() {
        InputStream target = null;
        try {
            target = new FileInputStream(path);
            target.skip(skipOffset);
        } catch (FileNotFoundException e) {
            LogUtils2.error(String.format(Locale.US, "FileNotFoundException:%s, %d", path, skipOffset));
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target;
    }

    public int getLength() {
        return length;
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "skipOffset=%d, length=0x%02X, budRole=0x%02X", skipOffset, length, budRole);
    }
}
