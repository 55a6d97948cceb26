package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

public abstract class PacketCallback extends BasePacket {

    public abstract void onData(byte[] bytes);

    public abstract void onError(BleException exception);

    public abstract void onComplete();

}
