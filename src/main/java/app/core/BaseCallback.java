package app.core;

import java.util.Collection;

/**
 * Receives what a health device's protocol handler makes of the device's data: login and
 * measure-data packets, the frames of a group that never completed, raw stream data, decoded
 * WeChat packets, parse results and the pedometer's requests. Every method does nothing here;
 * a listener overrides the ones its protocol sends.
 */
public abstract class BaseCallback {

    public void onLoginRequest(String macAddress, DataPacket dataPacket) {
    }

    public void onMeasureData(String macAddress, DataPacket dataPacket) {
    }

    /**
     * The frames of a packet group that was replaced by a new group before it completed.
     */
    public void onIncompleteData(String macAddress, Collection packets) {
    }

    public void onStreamData(String macAddress, String data) {
    }

    public void onPacketReceived(String macAddress, DataPacket dataPacket) {
    }

    public void onParseResult(String macAddress, Object result) {
    }

    public void onAckPacket(String macAddress, DataPacket dataPacket) {
    }

    public void onSettingRequest(String macAddress, DataPacket dataPacket) {
    }

    public void onUserInfoRequest(String macAddress, DataPacket dataPacket) {
    }

    public void onInitRequest(String macAddress, DataPacket dataPacket) {
    }

    public void onMeasured(String status, String json) {
    }

    public void onResult(String url, String result) {
    }
}
