package app.core;

/**
 * One health notification from the earbuds, posted on EventHost to its subscribers: the type byte
 * and the payload after it.
 */
public class HealthData {

    public int type;
    public byte[] payload = new byte[0];

    public void parse(byte[] data) {
        type = data[0] & 0xFF;
        payload = java.util.Arrays.copyOfRange(data, 1, data.length);
    }
}
