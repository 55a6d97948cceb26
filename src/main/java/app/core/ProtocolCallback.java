/*
 * Reacts to BLE protocol events for one DeviceSession2 by updating its device id, connection state
 * and login state and moving its step sequence forward. Measure data can advance the WeChat auth
 * step and the upgrade-mode step. A login request either writes an auth response, finishes the
 * auth step or disconnects.
 */
package app.core;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

public class ProtocolCallback extends BaseCallback {
    public final DeviceSession2 owner;

    public ProtocolCallback(DeviceSession2 session) {
        super();
        this.owner = session;
    }

    @Override
    public void onMeasureData(String moduleType, DataPacket dataPacket) {
        if (dataPacket != null) {
            // During an APOLLO_UPGRADE session, measure data is only logged as a warning, to the
            // upgrade log and Logger3, and is not applied.
            if (DeviceSession2.getProtocolType(this.owner) == ProtocolType.APOLLO_UPGRADE) {
                String strError = "warning,repeat receive measure data from device.....";
                String msg = strError + dataPacket.toString();
                BleLogger2.getInstance().addRecord(DeviceSession2.getDeviceMac(this.owner), com.calrovia.ble.a.c.a.a_2.Upgrade_Message, true, msg, null);
                Logger3.log(this, msg, 2);
                return;
            }
            // Any other non-null packet marks the session connected under the packet's device id
            // before the steps are checked; null packets are ignored.
            DeviceSession2.setDeviceId(this.owner, dataPacket.getDeviceId());
            DeviceSession2.setConnectState(this.owner, DeviceConnectState.CONNECTED_SUCCESS);
            if (DeviceSession2.getCurrentStep(this.owner) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                DeviceSession2 session = this.owner;
                DeviceSession2.runStep(session, DeviceSession2.getNextStep(session));
            }
            // The step is read again, so a step change made by runStep above is seen here, and
            // both branches can act in one call.
            if (DeviceSession2.getCurrentStep(this.owner) == com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
                if (DeviceSession2.isUpgradeMode(this.owner)) {
                    DeviceSession2 session = this.owner;
                    DeviceSession2.completeStep(session, DeviceSession2.getCurrentStep(session));
                }
            }
        }
    }

    @Override
    public void onLoginRequest(String moduleType, DataPacket dataPacket) {
        String strError2 = "failed to upgrade device,login package exception.....";
        // A null login packet is reported as an upgrade error and ends the connection with CANCEL.
        if (dataPacket == null) {
            DeviceSession2.reportError(this.owner, DeviceSession2.createErrorInfo(this.owner, DeviceSession2.getDeviceInfo(this.owner), strError2, com.calrovia.ble.a.c.a.a_2.Upgrade_Message, null, true));
            DeviceSession2.disconnect(this.owner, DisconnectStatus.CANCEL);
            return;
        }
        DeviceSession2.setLoginPacket(this.owner, dataPacket);
        DeviceSession2.setDeviceId(this.owner, DeviceSession2.getLoginPacket(this.owner).getDeviceId());
        // When isCrcValid() is false, an auth response is built from the packet's source data and
        // the session auth key. It is written, and the method returns before setLoggedIn.
        if (!dataPacket.isCrcValid()) {
            String idNumber = "00";
            Logger3.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            byte[] authKeyBytes = ByteUtil2.encode(idNumber, DeviceSession2.getAuthKey(this.owner));
            String strBinary = dataPacket.getSourceData();
            byte[] authtionData = DeviceSession2.getProtocolHandler(this.owner).buildAuthResponse(strBinary, authKeyBytes, DeviceSession2.getAuthKey(this.owner));
            DeviceSession2.writeAuthResponse(this.owner, authtionData, ProtocolConstants.AUTH_RESPONSE_CHANNEL, 2);
            return;
        }
        DeviceSession2.setLoggedIn(this.owner, true);
        // While the session is not ready, only the login state changes. Once ready, if any step
        // other than the WeChat auth step remains after the optional advance, the session
        // disconnects with CANCEL.
        if (DeviceSession2.isReady(this.owner)) {
            if (DeviceSession2.getCurrentStep(this.owner) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                DeviceSession2 session = this.owner;
                DeviceSession2.runStep(session, DeviceSession2.getNextStep(session));
            }
            if (DeviceSession2.getCurrentStep(this.owner) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                DeviceSession2 session2 = this.owner;
                DeviceSession2.completeStep(session2, DeviceSession2.getCurrentStep(session2));
            } else {
                DeviceSession2.disconnect(this.owner, DisconnectStatus.CANCEL);
            }
        }
    }
}
