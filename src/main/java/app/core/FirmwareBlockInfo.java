/*
 * Describes one firmware block. It decodes the block's download address and size from the first
 * eight bytes of the block data and keeps where the block sits in a file. It then opens a reader
 * over that file to fill in the image slot, bin id, image id and header bytes. The two factories
 * differ in the source value and in whether the reader is opened by chip type alone or with a
 * Context. The header fields keep their defaults, imageSlot -1, when no reader can be opened.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Locale;

public class FirmwareBlockInfo {
    public int bitCount;
    public int bitNumber;
    public int binId;
    public int downloadAddr;
    public String fileName;
    public byte[] headerBytes;
    public int icType;
    public int imageId;
    public int imageSlot = -1;
    public long startAddr;
    public int size;
    public int reserved;
    public int source;

    /**
     * blockData must hold at least eight bytes, or ArrayIndexOutOfBoundsException is thrown during
     * decoding.
     */
    public static FirmwareBlockInfo fromBytes(int chipType, String fileName, int bitNumber, int bitCount, long startAddr, byte[] blockData) {
        // Bytes 0 to 3 form a little-endian int, and each mask stops sign extension from
        // spreading; -16777216 is 0xFF000000. Example: bytes 00 10 80 00 give 0x00801000.
        int downloadAddr = ((blockData[3] << 24) & -16777216) | ((blockData[2] << 16) & 0xFF0000) | ((blockData[1] << 8) & 0xFF00) | (blockData[0] & 0xFF);
        // Bytes 4 to 7 are decoded the same way to give the size.
        int size = ((blockData[7] << 24) & -16777216) | ((blockData[6] << 16) & 0xFF0000) | ((blockData[5] << 8) & 0xFF00) | (blockData[4] & 0xFF);
        // Source is 0 here and 1 in the Context-based factory, and both factories pass reserved as
        // 0.
        FirmwareBlockInfo info = new FirmwareBlockInfo(chipType, 0, fileName, bitNumber, bitCount, startAddr, downloadAddr, size, 0);
        info.readHeader();
        return info;
    }

    public static FirmwareBlockInfo fromBytesAndSave(Context context, int chipType, String fileName, int bitNumber, int bitCount, long startAddr, byte[] blockData) {
        int downloadAddr = ((blockData[3] << 24) & -16777216) | ((blockData[2] << 16) & 0xFF0000) | ((blockData[1] << 8) & 0xFF00) | (blockData[0] & 0xFF);
        int size = ((blockData[7] << 24) & -16777216) | ((blockData[6] << 16) & 0xFF0000) | ((blockData[5] << 8) & 0xFF00) | (blockData[4] & 0xFF);
        FirmwareBlockInfo info = new FirmwareBlockInfo(chipType, 1, fileName, bitNumber, bitCount, startAddr, downloadAddr, size, 0);
        info.readHeaderFrom(context);
        LogUtils2.i(info.toString());
        return info;
    }

    /**
     * Errors thrown while reading the header reach the caller, while an error from close is only
     * printed. The reader is closed either way.
     */
    public final void readHeader() {
        FirmwareReader reader = openStreamById(icType);
        if (reader != null) {
            try {
                reader.readHeader();
                imageSlot = reader.getImageSlot();
                binId = reader.getBinId();
                imageId = reader.getImageId();
                headerBytes = reader.getHeaderBytes();
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike readHeader, this method logs and swallows BufferUnderflowException and IOException
     * from reading or closing. Any field not yet assigned keeps its earlier value.
     */
    public final void readHeaderFrom(Context context) {
        try {
            FirmwareReader reader = openStreamWithContext(context, icType);
            if (reader != null) {
                try {
                    reader.readHeader();
                    imageSlot = reader.getImageSlot();
                    binId = reader.getBinId();
                    imageId = reader.getImageId();
                    headerBytes = reader.getHeaderBytes();
                } finally {
                    reader.close();
                }
            }
        } catch (BufferUnderflowException | IOException e) {
            e.printStackTrace();
            LogUtils2.e(e.toString());
        }
    }

    public FirmwareBlockInfo(int icType, int source, String fileName, int bitNumber, int bitCount, long startAddr, int downloadAddr, int size, int reserved) {
        this.icType = icType;
        this.source = source;
        this.fileName = fileName;
        this.bitNumber = bitNumber;
        this.bitCount = bitCount;
        this.startAddr = startAddr;
        this.downloadAddr = downloadAddr;
        this.size = size;
        this.reserved = reserved;
    }

    /**
     * Returns null instead of throwing when opening fails. Header bytes already held, which are
     * null before the first read, are handed to the new reader.
     */
    public FirmwareReader openStreamWithContext(Context context, int icType) {
        try {
            FirmwareReader reader = FirmwareStorage.openReaderWithContext(context, icType, fileName, startAddr);
            if (reader != null) {
                reader.setHeaderBytes(headerBytes);
            }
            return reader;
        } catch (Exception e) {
            LogUtils2.e(e.toString());
            return null;
        }
    }

    public FirmwareReader openStreamById(int icType) {
        try {
            FirmwareReader reader = FirmwareStorage.openReader(icType, fileName, startAddr);
            if (reader != null) {
                reader.setHeaderBytes(headerBytes);
            }
            return reader;
        } catch (Exception e) {
            LogUtils2.e(e.toString());
            return null;
        }
    }

    /**
     * For a non-negative bitNumber this folds it into 0..bitCount-1; for example, 10 with bitCount
     * 4 gives 2. A bitCount of 0 returns bitNumber unchanged instead of dividing by zero.
     */
    public int getWrappedBitNumber() {
        if (bitCount == 0) {
            return bitNumber;
        }
        return bitNumber % bitCount;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits and hex output the same on every device. size is printed
        // twice, once in hex and once in decimal.
        return String.format(Locale.US, "icType=0x%02X, bitNumber=%d(%d\uff09, binId=0x%04X, imageId=0x%04X, startAddr=%d, downloadAddr=0x%08x, size(include mp header+data)=0x%08x(%d), reserved=%d",
                icType, bitNumber, bitCount, binId, imageId, startAddr, downloadAddr, size, size, reserved);
    }

}
