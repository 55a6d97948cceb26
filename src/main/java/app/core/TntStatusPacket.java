/*
 * Decodes a status response from a byte array. Fixed fields sit at fixed offsets, then optional
 * trailing fields of one byte each are read only when the packet is long enough, and any field not
 * present keeps its declared default.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public class TntStatusPacket extends BleResponse {
    public final int status;
    public final int portVersion;
    public final int timezone;
    public int timezoneMinutes = 0;
    public int audioChannel = 1;
    public boolean supportWifi = false;
    public boolean noNsAgc = false;
    public boolean oggAudio = false;

    public TntStatusPacket(byte[] receivedData) {
        super(receivedData);
        // The fixed fields read indices 3 through 6 (portVersion spans bytes 4 and 5), so at least
        // 7 bytes are needed.
        this.status = TntBleCommUtils.getInstance().readUInt8(receivedData, 3);
        this.portVersion = TntBleCommUtils.getInstance().readUInt16(receivedData, 4);
        this.timezone = TntBleCommUtils.getInstance().readUInt8(receivedData, 6);
        // Each optional byte is read only if the array reaches it, and reading stops at the first
        // missing one. Example: a 9-byte packet sets timezoneMinutes and audioChannel, while
        // supportWifi, noNsAgc and oggAudio stay false.
        if (receivedData.length >= 8) {
            this.timezoneMinutes = TntBleCommUtils.getInstance().readUInt8(receivedData, 7);
            if (receivedData.length >= 9) {
                this.audioChannel = TntBleCommUtils.getInstance().readUInt8(receivedData, 8);
                if (receivedData.length >= 10) {
                    // Only a byte equal to 1 counts as true; 0, 2 or any other value gives false,
                    // and the same holds for noNsAgc and oggAudio.
                    this.supportWifi = TntBleCommUtils.getInstance().readUInt8(receivedData, 9) == 1;
                    if (receivedData.length >= 11) {
                        this.noNsAgc = TntBleCommUtils.getInstance().readUInt8(receivedData, 10) == 1;
                        if (receivedData.length >= 12) {
                            this.oggAudio = TntBleCommUtils.getInstance().readUInt8(receivedData, 11) == 1;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getStatus() {
        return status;
    }

    public int getPortVersion() {
        return portVersion;
    }

    public int getTimezone() {
        return timezone;
    }

    public int getTimezoneMinutes() {
        return timezoneMinutes;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    public boolean isNoNsAgc() {
        return noNsAgc;
    }

    public boolean isOggAudio() {
        return oggAudio;
    }

    @Override
    public String toString() {
        // tag is inherited from BleResponse and prefixes the field dump.
        return String.format(tag + "{status=%d, portVersion=%d, timezone=%d, timezoneMin=%d, audioChannel=%d, supportWifi=%s, noNsAgc=%s, isOggAudio=%s}",
                status, portVersion, timezone, timezoneMinutes, audioChannel, supportWifi, noNsAgc,oggAudio);
    }
}
