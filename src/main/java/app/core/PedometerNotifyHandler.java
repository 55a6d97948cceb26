/*
 * Joins notification packets from a pedometer device into whole records and passes each parsed
 * DataPacket to resultCallback with the device's MAC address. Each packet becomes an upper-case
 * hex string. A packet containing FE01 while a header is awaited starts a record whose byte length
 * comes from its second and third bytes. Later packets are appended until that length is reached;
 * the record is then cut to size and parsed, and the handler waits for a new header.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.UUID;

public class PedometerNotifyHandler extends BaseDataHandler {

    public LsDeviceInfo deviceInfo;
    /**
     * Record length in bytes; the buffer holds two hex characters per byte.
     */
    public int expectedLength;
    public boolean awaitingHeader;
    public BaseCallback resultCallback;
    public StringBuffer buffer;

    public PedometerNotifyHandler(LsDeviceInfo deviceInfo, BaseCallback resultCallback) {
        this.deviceInfo = deviceInfo;
        this.resultCallback = resultCallback;
        awaitingHeader = true;
        buffer = new StringBuffer();
    }

    @Override
    public void handleReceivedPacket(UUID uuId, byte[] value, String macAddress) {
        StringBuilder builder = new StringBuilder();
        if (value != null && value.length > 0) {
            builder = new StringBuilder(value.length);
            for (byte byteChar : value) {
                builder.append(String.format("%02X ", byteChar));
            }
        }
        String strPacket = builder.toString().replace(" ", "");

        if (awaitingHeader) {
            if (strPacket.contains("FE01") || strPacket.contains("fe01")) {
                // Characters 4 to 8 are bytes 2 and 3: header FE01001A gives 0x001A = 26 bytes, so
                // 52 hex characters are collected.
                String charLength = strPacket.substring(4, 8);
                expectedLength = Integer.valueOf(charLength, 16).intValue();
                awaitingHeader = false;
            } else {
                // With no header the length is 0, so nothing is appended and an empty record
                // reaches parseRecord, which passes null to the callback.
                expectedLength = 0;
            }
            buffer.replace(0, buffer.length(), "");
        }
        if (buffer.length() < expectedLength * 2) {
            buffer.append(strPacket);
        }
        if (buffer.toString().length() >= expectedLength * 2) {
            // Characters past the declared length are dropped here and not kept for the next
            // record.
            strPacket = buffer.toString().substring(0, expectedLength * 2);
            awaitingHeader = true;
        } else {
            return;
        }

        DataPacket dataPacket = parseRecord(strPacket);
        resultCallback.onPacketReceived(deviceInfo.getMacAddress(), dataPacket);
    }

    public final DataPacket parseRecord(String strRecord) {
        if (TextUtils.isEmpty(strRecord)) {
            return null;
        }

        DataPacket dataPacket = new DataPacket();
        strRecord = strRecord.replace(" ", "");
        String typeChar = strRecord.substring(8, 12);
        String flag = strRecord.substring(12, 16);

        String packType = strRecord.substring(4, 8);
        int typeInt = Integer.valueOf(packType, 16).intValue();
        // The length field counts the 8 header bytes, so 26 bytes leave 18 payload bytes, at
        // characters 16 to 52.
        int length = 16 + (typeInt - 8) * 2;
        String payload = strRecord.substring(16, length);
        dataPacket.setPayload(payload);
        int mType = Integer.valueOf(typeChar, 16).intValue();
        dataPacket.setWechatCommandId(mType);
        dataPacket.setFlag(flag);

        // Command ids 10001 and 10003 keep the raw hex payload. 10002 is decoded only for the two
        // pedometer protocol types; any other id or protocol also keeps the raw payload.
        if (10001 == mType) {
            return dataPacket;
        } else if (10003 == mType) {
            return dataPacket;
        } else if (10002 == mType) {
            String decodeData = "";
            String prefix = "";

            if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
                byte[] bytesData = ByteUtils3.toBytes(payload);
                if (bytesData != null) {
                    decodeData = PacketParser.decodeWechatPedometer(bytesData);
                    if (decodeData != null && !decodeData.equals("")) {
                        // The prefix is the first two characters of the decoded text and stays
                        // empty when decoding yields nothing.
                        prefix = decodeData.substring(0, 2);
                    }
                }
            } else if (ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
                byte[] bytesData = ByteUtils3.toBytes(payload);
                if (bytesData != null) {
                    decodeData = PacketParser.decodeWechatCallPedometer(bytesData);
                    if (decodeData != null && decodeData.length() != 0) {
                        prefix = decodeData.substring(0, 2);
                    }
                }
            } else {
                return dataPacket;
            }

            dataPacket.setPayload(decodeData);
            dataPacket.setPrefix(prefix);
        }

        return dataPacket;
    }
}
