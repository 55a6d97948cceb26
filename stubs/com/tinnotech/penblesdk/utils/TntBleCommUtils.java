/*
 * Stand-in for the Tinnotech pen BLE SDK's TntBleCommUtils (vendor SDK, not served; the recorder can't
 * be had): byte helpers for the recorder's packets, big-endian, and the CRC-16 of a file
 * (CCITT polynomial 0x1021 from the given start value).
 * Minified names in callers: c() = getInstance(); a = readUInt8, g = readUInt16, n = readUInt32,
 * b = writeUInt8, h = writeUInt16, j = writeUInt24, m = writeUInt32 (each write returns the offset
 * after the field), l = uint8ToBytes, f = uint32ToBytes, d = bytesToHex.
 */
package com.tinnotech.penblesdk.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TntBleCommUtils {
    private static final TntBleCommUtils INSTANCE = new TntBleCommUtils();

    private TntBleCommUtils() {
    }

    public static TntBleCommUtils getInstance() {
        return INSTANCE;
    }

    private static long read(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    private static int write(byte[] data, int offset, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>= 8;
        }
        return offset + length;
    }

    public int readUInt8(byte[] data, int offset) {
        return (int) read(data, offset, 1);
    }

    public int readUInt16(byte[] data, int offset) {
        return (int) read(data, offset, 2);
    }

    public long readUInt32(byte[] data, int offset) {
        return read(data, offset, 4);
    }

    /** The 4 bytes at offset as an unsigned number. */
    public long readLong(byte[] data, int offset) {
        return read(data, offset, 4);
    }

    /** The 4 bytes at offset as a signed int. */
    public int readInt(byte[] data, int offset) {
        return (int) read(data, offset, 4);
    }

    public int writeUInt8(byte[] data, int offset, long value) {
        return write(data, offset, value, 1);
    }

    public int writeUInt16(byte[] data, int offset, int value) {
        return write(data, offset, value, 2);
    }

    public int writeUInt24(byte[] data, int offset, int value) {
        return write(data, offset, value, 3);
    }

    public int writeUInt32(byte[] data, int offset, long value) {
        return write(data, offset, value, 4);
    }

    public byte[] uint8ToBytes(int value) {
        byte[] data = new byte[1];
        write(data, 0, value, 1);
        return data;
    }

    public byte[] uint16ToBytes(int value) {
        byte[] data = new byte[2];
        write(data, 0, value, 2);
        return data;
    }

    public byte[] uint32ToBytes(long value) {
        byte[] data = new byte[4];
        write(data, 0, value, 4);
        return data;
    }

    public String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** CRC-16 (polynomial 0x1021) of the file's bytes from initValue; -1 when it can't be read. */
    public int tntGetFileCrc(String filePath, int initValue) {
        int crc = initValue & 0xFFFF;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(filePath)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                for (int i = 0; i < read; i++) {
                    crc ^= (buffer[i] & 0xFF) << 8;
                    for (int bit = 0; bit < 8; bit++) {
                        crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
                    }
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return crc;
    }
}
