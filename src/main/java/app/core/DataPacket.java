package app.core;

/**
 * One packet received from a health device. A framed packet arrives in frames: the first frame
 * carries the group key, total length, frame count and flag, every frame its sequence number and
 * a piece of the body (hex); the whole packet gets the CRC carried in its last bytes and whether
 * it matched. A WeChat-protocol packet carries its WeChat command id, its payload (hex) and the
 * prefix of the decoded payload.
 */
public class DataPacket {
    public String key;
    public int totalLength;
    public int frameCount;
    public int sequence;
    public String flag;
    public int dataLength;
    public String body;
    public String matchedHeader;
    public String crc;
    public boolean crcValid;
    public int wechatCommandId;
    public String payload;
    public String prefix;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMatchedHeader() {
        return matchedHeader;
    }

    public void setMatchedHeader(String matchedHeader) {
        this.matchedHeader = matchedHeader;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public boolean isCrcValid() {
        return crcValid;
    }

    public void setCrcValid(boolean crcValid) {
        this.crcValid = crcValid;
    }

    public int getWechatCommandId() {
        return wechatCommandId;
    }

    public void setWechatCommandId(int wechatCommandId) {
        this.wechatCommandId = wechatCommandId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        return "DataPacket{key=" + key + ", sequence=" + sequence + ", frameCount=" + frameCount
                + ", totalLength=" + totalLength + ", flag=" + flag + ", body=" + body
                + ", crc=" + crc + ", crcValid=" + crcValid + ", wechatCommandId=" + wechatCommandId
                + ", payload=" + payload + ", prefix=" + prefix + "}";
    }
}
