package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the recorder sends over its Wi-Fi channel, framed as BasePacket2 frames the phone's:
 * an 8-byte head (total size uint24, version uint8, message type uint16, JSON length uint16) and
 * the JSON body. Each message class reads its own fields from json; json is null when the body
 * holds no JSON.
 */
public abstract class BasePacket {
    public final int version;
    public final int jsonLength;
    public JSONObject json;

    public BasePacket(byte[] data) {
        version = TntBleCommUtils.getInstance().readUInt8(data, 3);
        jsonLength = TntBleCommUtils.getInstance().readUInt16(data, 6);
        try {
            json = new JSONObject(new String(data, 8, jsonLength));
        } catch (JSONException e) {
            json = null;
        }
    }

    /** The message type the head carries. */
    public abstract int getType();

    @Override
    public String toString() {
        return "BasePacket{type=" + getType() + ", version=" + version + ", json=" + json + "}";
    }
}
