/*
 * Packs a one-flag command: the header from buildHead followed by the uint8 encoding of 1 when
 * enabled or 0 when not.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public class BleToggleCommand extends PacketHeader{

    public boolean enabled;
    public BleToggleCommand(boolean enabled) {
        this.enabled = enabled;
    }
    @Override
    public byte[] pack() {
        byte[] buff = buildHead();
        // An empty header is returned unchanged, with no flag appended.
        if(buff.length <= 0){
            return buff;
        }else {
            byte[] enabledBytes;
            if(enabled){
                enabledBytes = TntBleCommUtils.getInstance().uint8ToBytes(1);
            }else {
                enabledBytes = TntBleCommUtils.getInstance().uint8ToBytes(0);
            }
            return joinArrays(buff, enabledBytes);

        }
    }


    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 5;
    }
}
