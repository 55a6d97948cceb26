/*
 * Packs a pen command into a 255-byte buffer: the header from buildHead, a fixed byte 2, the
 * command type, the sub-command when protocolVersion is 3 or more, then the payload as a
 * fixed-length string, and passes the whole buffer to PacketParser.build.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.nio.ByteBuffer;

public class PenCommandPacket extends PacketHeader {
    public int commandType;
    public int subCommand;
    public String payload;
    public int protocolVersion;

    public PenCommandPacket(int sessionId, int command, String payload, int protocolVersion) {
        // The sessionId argument becomes commandType and command becomes subCommand.
        this.commandType = sessionId;
        this.subCommand = command;
        this.payload = payload;
        this.protocolVersion = protocolVersion;
    }


    @Override
    public int getPayloadLength() {
        return 1;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public byte[] pack() {
        byte[] header = buildHead();
        // An empty header is returned as is, with no body.
        if (header.length <= 0) {
            return header;
        }

        byte[] dataBuf = new byte[255];

        try {
            System.arraycopy(header, 0, dataBuf, 0, header.length);
            int offset = header.length;
            offset = TntBleCommUtils.getInstance().writeUInt8(dataBuf, offset, 2L);
            // 命令
            offset = TntBleCommUtils.getInstance().writeUInt8(dataBuf, offset, commandType);

            if (protocolVersion >= 3) {
                offset = TntBleCommUtils.getInstance().writeUInt8(dataBuf, offset, subCommand);
            }

            //如果长度不足32或16字节，补充'0'字符;
            if (payload.length() < (protocolVersion >= 9 ? 32 : 16)) {
                StringBuilder strbuBuilder = new StringBuilder();
                for (int i = 0; i < (protocolVersion >= 9 ? 32 : 16) - payload.length(); i++) {
                    strbuBuilder.append('0');
                }

                // Example: protocol 3 with payload abc gives abc followed by thirteen '0'
                // characters; from protocol 9 the length is 32. The field itself is rewritten, so
                // a second pack sees the already fitted string.
                payload = payload + strbuBuilder.toString();
            } else if (payload.length() > (protocolVersion >= 9 ? 32 : 16)) {
                payload = payload.substring(0, (protocolVersion >= 9 ? 32 : 16));
            }

            ByteBuffer reverseBuffer = ByteBuffer.wrap(dataBuf, offset, dataBuf.length - offset);
            reverseBuffer.put(payload.getBytes());
        } catch (Exception e) {
            // Exceptions are logged and the partly filled buffer is still built.
            BleLogger.error(tag + ": " + e);
        }

        return PacketParser.build(dataBuf);
    }
}
