/*
 * Reads an OTA firmware header after the base reader has parsed. The first 12 bytes of the buffer
 * give flash address, image id, image version, CRC16, image size and a flag, which are stored and
 * logged. getPayloadLength works out what remains from the size and packet index.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class OtaFirmwareHeader extends FirmwareReader {
    public OtaFirmwareHeader(InputStream stream) throws IOException {
        super(stream);
    }

    @Override
    public void parseHeader() {
        super.parseHeader();
        // Little-endian, so bytes 0x34 0x12 read as 0x1234. wrap throws IndexOutOfBoundsException
        // if the buffer holds fewer than 12 bytes.
        ByteBuffer wrap = ByteBuffer.wrap(this.buffer, 0, 12);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        this.formatVersion = 3;
        // Masking with 65535 makes each short unsigned, so raw bytes FF FF give 65535 rather than
        // -1; only crc16 stays signed.
        this.flashAddr = ((int) wrap.getShort()) & 65535;
        this.imageId = ((int) wrap.getShort()) & 65535;
        this.imageVersion = ((int) wrap.getShort()) & 65535;
        this.crc16 = wrap.getShort();
        this.imageSize = ((int) wrap.getShort()) & 65535;
        this.otaFlag = this.buffer[10];
        byte b = this.buffer[11];
        Locale locale = Locale.US;
        Object[] objArr = new Object[8];
        objArr[0] = Integer.valueOf(this.flashAddr);
        objArr[1] = Integer.valueOf(this.imageId);
        objArr[2] = Integer.valueOf(this.imageVersion);
        objArr[3] = this.imageVersion;
        objArr[4] = Short.valueOf(this.crc16);
        objArr[5] = Integer.valueOf(this.imageSize);
        objArr[6] = this.imageSize;
        objArr[7] = Byte.valueOf(this.otaFlag);
        LogUtils2.i(String.format(locale, "flashAddr=0x%04X, imageId=0x%04X, imageVersion=0x%08X(%d), " + "crc16=0x%04X, imageSize=0x%04X(%d), otaFlag=0x%02X", objArr));
    }

    @Override
    public int getPayloadLength() {
        // For example, imageSize 256 with packetIndex 100 gives 256 * 4 - 100 = 924.
        return (this.imageSize * 4) - this.packetIndex;
    }
}
