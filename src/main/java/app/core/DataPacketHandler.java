/*
 * Reassembles notification frames from a BLE device into whole messages and encodes outgoing
 * commands as numbered, CRC-tagged hex frames. Each inbound frame passes through
 * handleReceivedPacket or receiveNotification to parsePacket, is filed in packetGroups by key and
 * frame position, and once isComplete sees every frame, joinPayload joins the bodies and splits
 * off the CRC before sendPacket hands the listener a copy. latestPacket, lastPacket, currentKey
 * and totalCount carry one message across calls, so continuation frames are accepted only after a
 * first frame. assembleStream is a separate path collecting raw chunks into a hex string sized by
 * an FE01 header.
 */
package app.core;

import android.annotation.SuppressLint;

import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One instance keeps reassembly state for one device address; no method synchronizes access to the
 * shared public fields.
 */
@SuppressLint("UseSparseArrays")
public class DataPacketHandler extends BaseDataHandler {

    /**
     * Set from the first frame's declared total length and passed to parsePacket for continuation
     * frames.
     */
    public int currentSeq;

    /**
     * Hex characters gathered by assembleStream; emptied whenever a chunk is examined for a
     * header.
     */
    public StringBuffer buffer;

    /**
     * Most recently accepted frame; while it is null, continuation frames are ignored.
     */
    public DataPacket lastPacket;

    /**
     * Receives assembled messages and stream data; when null nothing is delivered and sendPacket
     * leaves the group maps in place.
     */
    public BaseCallback listener;

    /**
     * True until assembleStream finds an FE01 header, and set back to true by notifyData after
     * each delivery.
     */
    public boolean awaitingHeader;

    /**
     * Byte count read from the stream header; the buffer must hold twice this many hex characters
     * before delivery.
     */
    public int expectedLength;

    /**
     * Key of the group being assembled, taken from the first frame's two leading bytes.
     */
    public String currentKey;

    /**
     * Maps a group key to a HashMap of frame position to DataPacket; the receive paths clear it
     * before adding a new key, so it holds at most one group.
     */
    public Map packetGroups;

    /**
     * current packets group
     */
    public HashMap currentGroup;

    /**
     * First frame of the current group; joinPayload writes the extracted CRC into it and the
     * receive paths replace its body with the joined payload before sending.
     */
    public DataPacket latestPacket;

    /**
     * Chosen on each notification from the characteristic UUID and used by sendPacket to pick the
     * listener callback.
     */
    public PacketType2 packetType;

    /**
     * Passed back with every listener callback to identify the device.
     */
    public String deviceAddress;

    /**
     * Frame count announced by the first frame of the current group; isComplete compares against
     * it.
     */
    public int totalCount;


    /**
     * Starts waiting for a stream header, with empty groups and an UNKNOWN packet type until the
     * first notification sets it.
     */
    public DataPacketHandler(String address, BaseCallback listener) {
        deviceAddress = address;
        packetType = PacketType2.UNKNOWN;
        this.listener = listener;
        packetGroups = new HashMap();
        currentGroup = new HashMap();
        currentKey = "";
        currentSeq = 0;
        buffer = new StringBuffer();
        awaitingHeader = true;
    }


    // complete when the last frame has arrived and every frame of the group is present
    public final boolean isComplete(DataPacket packet) {
        if (packet != null) {
            int lastOrderNum = packet.getSequence();
            // Returns true only when the stored frame count equals totalCount and this frame's
            // sequence does not exceed it: with totalCount 3, frames 1 and 3 stored and frame 2
            // arriving last, both hold and the group is complete; with frame 3 arriving while
            // frame 2 is missing, the count is 2 and it is not.
            if (lastOrderNum != totalCount || totalCount != countPackets(packetGroups)) {
                if (lastOrderNum >= totalCount) {
                    return false;
                }
                if (totalCount != countPackets(packetGroups)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Converts an even-length hex character array to bytes, two characters per byte, high nibble
     * first; an odd length or a non-hex character throws RuntimeException.
     */
    public final byte[] hexToBytes(char[] hex) {
        if ((hex.length & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        int i = 0;
        int j = 0;
        while (j < length) {
            int high = digitValue(hex[i], i++);
            int low = digitValue(hex[i], i++);
            int value = (high << 4) | low;
            // Maps unsigned 128..255 onto the signed byte range, e.g. FF gives 255, then -1.
            if (value > 127) {
                value -= 256;
            }
            rawData[j] = (byte) value;
            j++;
        }
        return rawData;
    }


    /**
     * Concatenates the frame bodies of every group in position order 0, 1, 2 and so on, using the
     * first frame's total length to separate the data from its four-byte CRC. Requires
     * latestPacket to be set, since the CRC is written into it.
     */
    public final String joinPayload(Map pkgs) {
        int dataLength = 0;
        StringBuffer rawDataBuffer = new StringBuffer();
        Set entries = pkgs.entrySet();
        for (Object entry : entries) {
            HashMap group = (HashMap) ((Map.Entry) entry).getValue();
            if (group != null) {
                for (int pos = 0; pos < group.size(); pos++) {
                    DataPacket sbPacket = (DataPacket) group.get(pos);
                    if (sbPacket != null) {
                        if (sbPacket.getKey() != null && sbPacket.getKey().length() > 0) {
                            // Only the first frame carries a key, so its declared total length is
                            // the one used.
                            dataLength = sbPacket.getTotalLength();
                        }
                        if (sbPacket.getBody() != null && sbPacket.getBody().length() > 0) {
                            rawDataBuffer.append(sbPacket.getBody());
                        }
                    }
                }
            }
        }
        String payload = rawDataBuffer.toString().replace(" ", "");
        // Worked example: total length 0x14 = 20 bytes leaves 16 data bytes, 32 hex characters; if
        // the joined text has at least 40, characters 32 to 39 become the CRC and only the first
        // 32 are returned. Shorter text is returned whole and the CRC is left as it was.
        if (dataLength > 0) {
            dataLength -= 4;
            int actualLength = dataLength * 2;
            int extraLength = 8;
            if (actualLength >= 0 && payload.length() >= actualLength + extraLength) {
                String headerStr = payload.substring(0, actualLength + extraLength);
                String pktAPart = headerStr.substring(headerStr.length() - extraLength, headerStr.length());
                latestPacket.setCrc(pktAPart);
                payload = payload.substring(0, actualLength);
            }
        }
        return payload;
    }

    /**
     * Value 0 to 15 of one hex digit in either case; index only appears in the exception message.
     */
    public final int digitValue(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }


    /**
     * Counts non-null frames; since the count is reassigned per group, the result is that of the
     * last group iterated, which matches the single group the receive paths keep. A null map gives
     * 0.
     */
    public final int countPackets(Map map) {
        int packetsNum = 0;
        if (map != null) {
            Set entries = map.entrySet();
            for (Object entry : entries) {
                HashMap group = (HashMap) ((Map.Entry) entry).getValue();
                if (group != null) {
                    packetsNum = group.size();
                    for (Object obj : group.values()) {
                        DataPacket sbPacket = (DataPacket) obj;
                        if (sbPacket == null) {
                            packetsNum--;
                        }
                    }
                }
            }
        }
        return packetsNum;
    }

    // CRC-32 lookup table, reflected polynomial
    public final void initCrcTable(long[] crcTable) {
        long c;
        // Fills all 256 entries: each index is shifted right eight times, XORing in 0xEDB88320
        // whenever the bit shifted out is 1. The array needs at least 256 slots.
        for (int i = 0; i < 256; ++i) {
            c = i;
            for (int j = 0; j < 8; ++j) {
                if (c % 2 == 1) {
                    c = 0xEDB88320L ^ (c >> 1);
                } else {
                    c = (c >> 1);
                }
            }
            crcTable[i] = c;
        }
    }

    /**
     * Case-insensitive equality that reports false if either side is null or empty, so two missing
     * CRCs never count as a match.
     */
    public final boolean equalsNonEmpty(String a, String b) {
        if (a == null || a.length() <= 0) {
            return false;
        } else if (b == null || b.length() <= 0) {
            return false;
        } else {
            return a.equalsIgnoreCase(b);
        }
    }

    
    /**
     * Delivers a copy of the assembled packet, so later changes to latestPacket do not reach the
     * listener's object, then empties both group maps for the next message.
     */
    public final void sendPacket(DataPacket packet) {
        if (listener != null) {
            DataPacket gdPacket = new DataPacket();
            gdPacket.setBody(packet.getBody());
            gdPacket.setCrc(packet.getCrc());
            gdPacket.setDataLength(packet.getDataLength());
            gdPacket.setSequence(packet.getSequence());
            gdPacket.setFlag(packet.getFlag());
            gdPacket.setKey(packet.getKey());
            gdPacket.setTotalLength(packet.getTotalLength());
            gdPacket.setFrameCount(packet.getFrameCount());
            gdPacket.setMatchedHeader(packet.getMatchedHeader());
            // The body is the joined payload, so its checksum is compared with the CRC joinPayload
            // extracted; lowercase output from crc32Hex still matches because the comparison
            // ignores case.
            String computedCRC = crc32Hex(gdPacket.getBody());
            //打包的时候，是否已经填充上CRC数据,来判断校验结果
            gdPacket.setCrcValid(equalsNonEmpty(gdPacket.getCrc(), computedCRC));
            // Frames from the login characteristic go to onLoginRequest; everything else,
            // including the UNKNOWN type, goes to onMeasureData.
            if (packetType == PacketType2.LOGIN_REQUEST_PACKAGE) {
                listener.onLoginRequest(deviceAddress, gdPacket);
            } else {
                listener.onMeasureData(deviceAddress, gdPacket);
            }
            currentGroup.clear();
            packetGroups.clear();
        }
    }


    /**
     * Parses a hex flag string and maps it through ModelUtils.toPacketProfile; null or empty input
     * gives UNKNOWN, and any exception while parsing or mapping leaves EXCEPTION.
     */
    public static PacketProfile parseProfile(String hexStr) {
        if (hexStr == null || hexStr.length() == 0) {
            return PacketProfile.UNKNOWN;
        }
        PacketProfile profile = PacketProfile.EXCEPTION;
        try {
            int flag = Integer.parseInt(hexStr, 16);
            profile = ModelUtils.toPacketProfile(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Builds a short outgoing message from text: length, index and zero bytes, the text bytes as
     * hex, then a four-digit checksum, split into numbered frames. Example: "AB" gives bytes 41
     * 42, checksum 1+65+66=0x84 and "06010041420084", which fits one frame and is returned as
     * "0106010041420084". Null or empty text returns null.
     */
    public static List buildPacketChunks(String text) {
        List packets = null;
        if (text != null && text.length() > 0) {
            int len = 19;
            StringBuffer sb = new StringBuffer();
            byte[] bytes = text.getBytes();
            // Text longer than 33 bytes is cut to its first 11 characters before encoding.
            if (bytes.length > (len * 2) - 5) {
                text = text.substring(0, 11);
                bytes = text.getBytes();
            }
            String data = toSpacedHex(text);
            int dataLength = bytes.length;
            int checkNum = 1;
            // The checksum starts at 1 and adds each byte, with values below 1 raised by 256.
            for (int i = 0; i < bytes.length; i++) {
                int d = bytes[i];
                if (d < 1) {
                    d += 256;
                }
                checkNum += d;
            }
            int totalLen = dataLength + 4;
            String check = Integer.toHexString(checkNum);
            check = padLeft(check, 4);
            String tLen = Integer.toHexString(totalLen);
            int index = 1;
            String indexStr = Integer.toHexString(index);
            int totalSeq = 0;
            String extra = Integer.toHexString(totalSeq);
            tLen = padLeft(tLen, 2);
            indexStr = padLeft(indexStr, 2);
            extra = padLeft(extra, 2);
            sb.append(tLen).append(indexStr).append(extra);
            sb.append(data);
            sb.append(check);
            // The frames are cut from 39-character windows of the spaceless hex string.
            packets = splitFrames(sb.toString().replace(" ", ""), 0, 39);
        }
        return packets;
    }


    /**
     * Hex-encodes each byte of the string in the platform charset, uppercase with single spaces
     * between bytes, e.g. "AB" becomes "41 42".
     */
    public static String toSpacedHex(String hexStr) {
        char[] bArray = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = hexStr.getBytes();
        int total = bs.length;
        for (int index = 0; index < total; index++) {
            int bit = (bs[index] & 0x0f0) >> 4;
            sb.append(bArray[bit]);
            sb.append(bArray[bs[index] & 0x0f]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }


    /**
     * Left-pads with zeros up to bitNum characters; longer input comes back unchanged, never
     * truncated. Example: padLeft("84", 4) gives "0084".
     */
    @SuppressLint("DefaultLocale")
    public static String padLeft(String hex, int bitNum) {
        int pad = bitNum - hex.length();
        String temp = "";
        for (int counter = 0; counter < pad; counter++) {
            temp += "0";
        }
        temp = temp + hex;
        return temp;
    }


    /**
     * Cuts the text into pieces, each prefixed with its 1-based index as two hex digits; a
     * remainder after the whole windows adds one last piece. Empty text gives an empty list.
     */
    public static List splitFrames(String text, int start, int numPerPacket) {
        List packets = new ArrayList();

        int packetCount = 0;
        int seq = 0;
        int nPacketNum = text.length() / numPerPacket;
        packetCount = nPacketNum;

        final int textLen = text.length();

        //正整除，恰好拆分完
        for (seq = 0; seq < nPacketNum; seq++) {
            String packet = text.substring(seq * numPerPacket, seq * numPerPacket + numPerPacket - 1);
            //补上序号
            packet = padLeft(Integer.toHexString(seq + 1), 2) + packet;
            packets.add(packet);
        }
        //有余数，创建最后一次数据包
        if (textLen % numPerPacket > 0) {
            String packet;
            if (packetCount == 0) {
                packet = text.substring(packetCount * numPerPacket, text.length());
            } else {
                packet = text.substring(packetCount * numPerPacket - 1, text.length());
            }
            //补上序号
            packet = padLeft(Integer.toHexString(packetCount + 1), 2) + packet;
            packets.add(packet);
        }
        return packets;
    }


    /**
     * Spaces are removed, the bytes run through crc32, and the result is rendered in lowercase and
     * padded to 8 digits. Empty input yields "00000000".
     */
    @SuppressLint("DefaultLocale")
    public final String crc32Hex(String data) {
        byte[] bytes = parseHex(data.replace(" ", "").toUpperCase());
        long crc = bytes == null ? 0 : crc32(bytes);
        String hex = Long.toHexString(crc);
        hex = padLeft(hex, 8);
        return hex;
    }

    /**
     * Reads two characters per byte after uppercasing; a trailing odd character is ignored, and
     * null or empty input returns null rather than an empty array.
     */
    @SuppressLint("DefaultLocale")
    public final byte[] parseHex(String hexStr) {
        byte[] data;
        if (hexStr == null || hexStr.equals("")) {
            return null;
        } else {
            hexStr = hexStr.toUpperCase();  //convert all characters to uppercase
            //obtain length and set up array
            int length = hexStr.length() / 2;
            char[] hexChars = hexStr.toCharArray();
            data = new byte[length];
            //loop through array, converting char pairs to bytes
            for (int x = 0; x < length; x++) {
                int pos = x * 2;
                byte b1 = hexCharValue(hexChars[pos]);  //perform conversion
                byte b2 = hexCharValue(hexChars[pos + 1]);
                data[x] = (byte) ((b1 << 4) | b2);
            }
        }
        return data;
    }


    /**
     * Position of the character in the uppercase digit string, so 'A' gives 10; characters outside
     * it give -1.
     */
    public final byte hexCharValue(char c) {
        String digitstr = "0123456789ABCDEF";
        return (byte) digitstr.indexOf(c);
    }


    /**
     * Builds the outgoing byte stream: cmd, a length byte equal to the data bytes plus 4, then
     * frames each led by a frame number, carrying the hex of seq plus userData followed by its
     * crc32Hex checksum. Returns null for an empty cmd or null userData; cmd must be even-length
     * hex or hexToBytes throws.
     */
    public byte[] buildCommandPacket(String cmd, byte[] userData, String seq) {
        String extra, data;
        if (cmd == null || cmd.length() <= 0 || userData == null) return null;
        extra = bytesToHex(userData);
        // A seq of two characters or fewer is not prepended.
        if (seq != null && seq.length() > 2) {
            extra = seq + extra;
        }
        //校验数据
        String checkCode = crc32Hex(extra);
        String eLen = Integer.toHexString(extra.length() / 2 + 4);
        eLen = padLeft(eLen, 2);
        //算出有几个数据，需要拆分的份数
        int totalTimes = (int) Math.ceil((Integer.parseInt(eLen, 16) - 16) / 19.0) + 1;

        StringBuffer eBuffer = new StringBuffer();
        // Lengths up to 16 fit one frame; beyond that, the first frame carries 16 bytes and each
        // later one 19. Example: 16 data bytes give length 0x14 = 20 and ceil(4 / 19.0) + 1 = 2
        // frames.
        if (totalTimes > 1) {
            int offset = 0;
            int frameNum = 1;
            int start = 0;
            String content = extra + checkCode;
            eBuffer.append(cmd);
            eBuffer.append(eLen);
            while (frameNum <= totalTimes) {
                // Frame numbers are written as two uppercase hex digits; Byte.parseByte limits
                // them to 0x7F.
                eBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(frameNum), 16)));
                // The first frame takes up to 32 hex characters of content, later frames up to 38,
                // the last taking what remains; for the 16-byte example the 40 content characters
                // split 32 and 8, so the second frame holds only the checksum.
                if (frameNum == 1) {
                    if (content.length() - 32 < 0) {
                        eBuffer.append(content.substring(start, content.length()));
                        offset = content.length();
                    } else {
                        eBuffer.append(content.substring(start, start + 32));
                        offset = start + 32;
                    }
                } else {
                    if (content.length() - offset - 38 < 0) {
                        eBuffer.append(content.substring(offset, content.length()));
                        offset = content.length();
                    } else {
                        eBuffer.append(content.substring(offset, offset + 38));
                        offset += 38;
                    }
                }
                start = offset;
                ++frameNum;
            }
        } else {
            // Single-frame form: cmd, length, frame number 01, data and checksum in one run.
            eBuffer.append(cmd).append(eLen).append("01").append(extra).append(checkCode);
        }
        data = eBuffer.toString();
        // All frames end up in one array; the caller receives no frame boundaries.
        return hexToBytes(data.toCharArray());
    }


    /**
     * Same encoding as buildCommandPacket, exposed through the BaseDataHandler override.
     */
    @Override
    public byte[] buildPacket(String cmd, byte[] userData, String seq) {
        String extra, data;
        if (cmd == null || cmd.length() <= 0 || userData == null) return null;
        extra = bytesToHex(userData);
        if (seq != null && seq.length() > 2) {
            extra = seq + extra;
        }
        //校验数据
        String checkCode = crc32Hex(extra);
        String eLen = Integer.toHexString(extra.length() / 2 + 4);
        eLen = padLeft(eLen, 2);
        //算出有几个数据，需要拆分的份数
        int totalTimes = (int) Math.ceil((Integer.parseInt(eLen, 16) - 16) / 19.0) + 1;

        StringBuffer eBuffer = new StringBuffer();
        if (totalTimes > 1) {
            int offset = 0;
            int frameNum = 1;
            int start = 0;
            String content = extra + checkCode;
            eBuffer.append(cmd);
            eBuffer.append(eLen);
            while (frameNum <= totalTimes) {
                eBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(frameNum), 16)));
                if (frameNum == 1) {
                    if (content.length() - 32 < 0) {
                        eBuffer.append(content.substring(start, content.length()));
                        offset = content.length();
                    } else {
                        eBuffer.append(content.substring(start, start + 32));
                        offset = start + 32;
                    }
                } else {
                    if (content.length() - offset - 38 < 0) {
                        eBuffer.append(content.substring(offset, content.length()));
                        offset = content.length();
                    } else {
                        eBuffer.append(content.substring(offset, offset + 38));
                        offset += 38;
                    }
                }
                start = offset;
                ++frameNum;
            }
        } else {
            eBuffer.append(cmd).append(eLen).append("01").append(extra).append(checkCode);
        }
        data = eBuffer.toString();
        return hexToBytes(data.toCharArray());
    }


    /**
     * Convert a byte array to string
     *
     * @param srcData byte data
     * @return string data
     */
    @SuppressLint("DefaultLocale")
    public final String bytesToHex(byte[] srcData) {
        String hex = "";
        String tmpStr = "";
        // Each byte is masked to 0..255 and written as two hex digits with a leading zero where
        // needed, so {0x0A, 0xFF} gives "0AFF"; an empty array gives an empty string.
        for (int x = 0; x < srcData.length; x++) {
            tmpStr = Integer.toHexString(srcData[x] & 0xFF);

            if (tmpStr.length() == 1) {
                hex += "0" + tmpStr;
            } else {
                hex += tmpStr;
            }

        }
        return hex.toUpperCase().trim();
    }


    /**
     * Resets awaitingHeader before delivery so the next assembleStream call starts a new message;
     * the reset happens even without a listener.
     */
    public final void notifyData(String data) {
        awaitingHeader = true;
        if (listener != null) {
            listener.onStreamData(deviceAddress, data);
        }
    }


    /**
     * True only when a group already exists under another key; an empty map, as before the first
     * message or after sendPacket, gives false.
     */
    public final boolean isDifferentKey(String key) {
        //new group, recreate
        if (packetGroups != null && !packetGroups.isEmpty() && !packetGroups.containsKey(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares bytes 4 and 5 of the frame, as uppercase hex, with the expected header ignoring
     * case and returns that hex on a match, otherwise null; frames shorter than 6 bytes never
     * match.
     */
    public final String matchesHeader(byte[] source, String header) {
        if (source == null || source.length < 6 || header == null || header.length() <= 0) {
            return null;
        }
        byte[] bHeader = new byte[2];
        //get header for matching
        System.arraycopy(source, 4, bHeader, 0, 2);
        String mHeader = bytesToHex(bHeader);
        if (mHeader != null && header.equalsIgnoreCase(mHeader)) {
            return mHeader;
        }
        return null;
    }

    /**
     * Table-driven reflected CRC-32 that starts from 0 and applies no final inversion, so its
     * value is not what java.util.zip.CRC32 returns for the same bytes; the table is rebuilt on
     * each call.
     */
    public final long crc32(byte[] source) {
        final long[] crcTable = new long[256];
        initCrcTable(crcTable);
        long crc = 0;
        for (byte input : source) {
            int b = input & 0xFF;
            long tmp = (crc ^ b) & 0xFF;
            tmp = crcTable[(int) tmp];
            crc = tmp ^ (crc >> 8);
        }
        return crc;
    }


    /**
     * Decodes one frame. A first frame has two key bytes, a declared length byte and a frame
     * number, then the body; any other frame has a one-byte frame number followed by body bytes.
     * Returns null for null or empty data and for a first frame under 4 bytes.
     */
    public final DataPacket parsePacket(byte[] data, int lastIndex, int lastLen, String extra, String mHeader) {
        String matchedHeader = null;
        DataPacket sbPacket = null;
        if (data != null && data.length > 0) {
            sbPacket = new DataPacket();
            if (ModelUtils.isFirstPacket(data)) {
                if (data.length < 4) {
                    return null;
                }

                byte[] bIndex = new byte[2];
                bIndex[0] = data[0];
                bIndex[1] = data[1];
                String index = bytesToHex(bIndex);
                byte[] bTotal = new byte[1];
                bTotal[0] = data[2];
                String total = bytesToHex(bTotal); //包长度(不含帧序号)
                byte[] bExtra = new byte[1];
                bExtra[0] = data[3];
                extra = bytesToHex(bExtra);
                byte[] bFlag = new byte[1];
                // When bytes 4 and 5 equal mHeader, the flag is byte 6 and the header is recorded;
                // otherwise the flag is byte 4.
                if (data.length > 6 && null != matchesHeader(data, mHeader)) {
                    matchedHeader = matchesHeader(data, mHeader);
                    bFlag[0] = data[6];
                } else {
                    bFlag[0] = data[4];
                }
                String flag = bytesToHex(bFlag);

                byte[] bCmd = new byte[data.length - 2 - 1 - 1];
                //1. get sub data block,calculate valid length
                if (Integer.parseInt(total, 16) <= data.length - 2 - 1 - 1) {
                    bCmd = new byte[Integer.parseInt(total, 16)];
                    byte[] pktat = new byte[4];
                    String crcCheckStr;
                    if (Integer.parseInt(total, 16) == data.length - 2 - 1 - 1) {
                        pktat[0] = data[data.length - 4];
                        pktat[1] = data[data.length - 3];
                        pktat[2] = data[data.length - 2];
                        pktat[3] = data[data.length - 1];
                        crcCheckStr = bytesToHex(pktat);
                        sbPacket.setCrc(crcCheckStr);
                    } else {
                        // shift counts surplus bytes after the declared length, so the CRC is read
                        // from data[total] to data[total+3] in both branches.
                        int shift = data.length - 2 - 1 - 1 - Integer.parseInt(total, 16);
                        pktat[0] = data[data.length - 4 - shift];
                        pktat[1] = data[data.length - 3 - shift];
                        pktat[2] = data[data.length - 2 - shift];
                        pktat[3] = data[data.length - 1 - shift];
                        crcCheckStr = bytesToHex(pktat);
                        sbPacket.setCrc(crcCheckStr);
                    }

                }
                for (int i = 0; i < bCmd.length; i++) {
                    bCmd[i] = data[i + 4];
                }

                // Key, length, frame count and sequence below follow the layout and frame-count
                // formula of buildPacket, so a declared length of 20 announces 2 frames.
                String validDataBodyHex = bytesToHex(bCmd);
                //header
                sbPacket.setKey(index);
                //total length
                sbPacket.setTotalLength(Integer.parseInt(total, 16));
                //total number
                sbPacket.setFrameCount((int) Math.ceil((Integer.parseInt(total, 16) - 16) / 19.0) + 1);
                //sequence
                sbPacket.setSequence(Integer.parseInt(extra, 16));
                sbPacket.setFlag(flag);
                sbPacket.setDataLength(bCmd.length);
                sbPacket.setBody(validDataBodyHex);

                sbPacket.setMatchedHeader(matchedHeader);
            } else {
                // Continuation frame: byte 0 is its frame number and every later byte is body.
                byte[] bheader = new byte[1];
                bheader[0] = data[0];
                String head = bytesToHex(bheader);
                //length = total - 1 ;
                byte[] bCmd = new byte[data.length - 1];
                //value part
                for (int i = 0; i < bCmd.length; i++) {
                    bCmd[i] = data[i + 1];
                }
                String validDataBodyHex = bytesToHex(bCmd);

                //sequence
                sbPacket.setSequence(Integer.parseInt(head, 16));
                //body
                sbPacket.setBody(validDataBodyHex);
                //currentPacketTotal
                sbPacket.setDataLength(bCmd.length);
            }
        }
        return sbPacket;
    }


    /**
     * Routes one notified value into the current message. A first frame starts or restarts a
     * group, reporting an unfinished group of another key through onIncompleteData; continuation
     * frames are filed by frame number under currentKey. Example: a first frame declaring length
     * 20 with 16 body bytes sets totalCount 2; the next frame, numbered 2, carries the CRC,
     * completes the group and the joined 16-byte payload is sent.
     */
    @Override
    public void handleReceivedPacket(UUID driver, byte[] data, String mHeader) {
        if (data == null || data.length == 0) {
            return;
        }
        if (driver != null && BleConstants.LOGIN_UUID.equals(driver)) {
            packetType = PacketType2.LOGIN_REQUEST_PACKAGE;
        } else {
            packetType = PacketType2.MEASURE_DATA_PACKAGE;
        }
        DataPacket packet = null;
        //包头确认
        if (ModelUtils.isFirstPacket(data)) {
            packet = parsePacket(data, 0, 0, "", mHeader);
            if (packet == null || packet.getKey() == null || packet.getKey().length() <= 0) {
                Logger3.log(this, "Error,failed to parse pedometer data package....", 1);
                return;
            } else if (isDifferentKey(packet.getKey())) {//new group, recreate
                if (listener != null) {
                    listener.onIncompleteData(deviceAddress, ((HashMap) packetGroups.get(currentKey)).values());
                }
                currentGroup = new HashMap();
                packetGroups.clear();
            }
            //添加包1
            latestPacket = packet;
            lastPacket = packet;
            // currentSeq, currentKey and totalCount must be set from this frame before isComplete
            // and later continuation frames use them.
            currentSeq = latestPacket.getTotalLength();
            currentKey = latestPacket.getKey();
            totalCount = latestPacket.getFrameCount();
            int seqIndex = latestPacket.getSequence();
            // Frame n is stored at position n - 1, which is the order joinPayload reads.
            currentGroup.put((seqIndex - 1), latestPacket);
            packetGroups.put(latestPacket.getKey(), currentGroup);
            if (isComplete(latestPacket)) {
                String payload = joinPayload(packetGroups);
                latestPacket.setBody(payload);
                sendPacket(latestPacket);
            }
        } else {//parse B
            if (lastPacket != null) {
                packet = parsePacket(data, currentSeq, lastPacket.getDataLength(), lastPacket.getBody(), mHeader);
                // After sendPacket clears the maps, or before any first frame, no group exists and
                // the frame is discarded.
                if (packetGroups != null && packetGroups.containsKey(currentKey)) {
                    HashMap tempPackets = (HashMap) packetGroups.get(currentKey);
                    if (tempPackets != null) {
                        int orderIndex = packet.getSequence();
                        tempPackets.put(orderIndex - 1, packet);
                        packetGroups.remove(currentKey);
                        packetGroups.put(currentKey, tempPackets);
                        lastPacket = packet;
                        if (isComplete(lastPacket)) {
                            String payload = joinPayload(packetGroups);
                            latestPacket.setBody(payload);
                            // The reported data length is the payload's byte count plus 4 for the
                            // stripped CRC; the first-frame path leaves it as that frame's body
                            // length.
                            latestPacket.setDataLength(payload.length() / 2 + 4);
                            sendPacket(latestPacket);
                        }

                    }
                }
            }
        }
    }

    /**
     * Performs the same state changes and callbacks as handleReceivedPacket, line for line.
     */
    public void receiveNotification(UUID driver, byte[] data, String mHeader) {
        if (data == null || data.length == 0) {
            return;
        }
        if (driver != null && BleConstants.LOGIN_UUID.equals(driver)) {
            packetType = PacketType2.LOGIN_REQUEST_PACKAGE;
        } else {
            packetType = PacketType2.MEASURE_DATA_PACKAGE;
        }
        DataPacket packet = null;
        //包头确认
        if (ModelUtils.isFirstPacket(data)) {
            packet = parsePacket(data, 0, 0, "", mHeader);
            if (packet == null || packet.getKey() == null || packet.getKey().length() <= 0) {
                Logger3.log(this, "Error,failed to parse pedometer data package....", 1);
                return;
            } else if (isDifferentKey(packet.getKey())) {//new group, recreate
                if (listener != null) {
                    listener.onIncompleteData(deviceAddress, ((HashMap) packetGroups.get(currentKey)).values());
                }
                currentGroup = new HashMap();
                packetGroups.clear();
            }
            //添加包1
            latestPacket = packet;
            lastPacket = packet;
            currentSeq = latestPacket.getTotalLength();
            currentKey = latestPacket.getKey();
            totalCount = latestPacket.getFrameCount();
            int seqIndex = latestPacket.getSequence();
            currentGroup.put((seqIndex - 1), latestPacket);
            packetGroups.put(latestPacket.getKey(), currentGroup);
            if (isComplete(latestPacket)) {
                String payload = joinPayload(packetGroups);
                latestPacket.setBody(payload);
                sendPacket(latestPacket);
            }
        } else {//parse B
            if (lastPacket != null) {
                packet = parsePacket(data, currentSeq, lastPacket.getDataLength(), lastPacket.getBody(), mHeader);
                if (packetGroups != null && packetGroups.containsKey(currentKey)) {
                    HashMap tempPackets = (HashMap) packetGroups.get(currentKey);
                    if (tempPackets != null) {
                        int orderIndex = packet.getSequence();
                        tempPackets.put(orderIndex - 1, packet);
                        packetGroups.remove(currentKey);
                        packetGroups.put(currentKey, tempPackets);
                        lastPacket = packet;
                        if (isComplete(lastPacket)) {
                            String payload = joinPayload(packetGroups);
                            latestPacket.setBody(payload);
                            latestPacket.setDataLength(payload.length() / 2 + 4);
                            sendPacket(latestPacket);
                        }

                    }
                }
            }
        }
    }

    /**
     * Collects raw chunks into one hex message whose byte length sits in characters 4 to 7 of a
     * chunk containing FE01. Example: chunk FE010005AABBCCDDEE sets expectedLength 5, and the
     * first 10 hex characters, FE010005AA, are delivered, header included.
     */
    public void assembleStream(UUID driver, byte[] stream) {
        StringBuilder sb = null;
        if (stream != null && stream.length > 0) {
            sb = new StringBuilder(stream.length);
            for (byte b : stream) {
                sb.append(String.format("%02X ", b));
            }
        }
        if (sb == null) {
            return;
        }
        String data = sb.toString().replace(" ", "");
        //header
        if (awaitingHeader) {
            if (data.length() >= 8 && (data.contains("FE01") || data.contains("fe01"))) {
                expectedLength = Integer.valueOf(data.substring(4, 8), 16);
                awaitingHeader = false;
            } else {
                expectedLength = 0;
            }
            // While waiting for a header, every chunk clears the buffer, so a chunk without FE01
            // sets expectedLength 0 and is dropped.
            buffer.replace(0, buffer.length(), "");
        }
        // A chunk is appended whole while the buffer is still short, so it can overshoot; the
        // surplus is cut off at delivery.
        if (buffer.length() < expectedLength * 2) {
            buffer.append(data);
        }
        int dataLength = expectedLength * 2;
        // Delivery requires a header to have been seen and re-arms header detection through
        // notifyData.
        if (!awaitingHeader && buffer.toString().length() >= dataLength) {
            notifyData(buffer.toString().substring(0, dataLength));
        }
    }

}
