/*
 * Drives a BLE device session through connection, service discovery and either the upgrade or the
 * normal setup sequence, with all state held in DeviceSession2 and reached through its static
 * accessors. Service discovery parses the protocol and then either runs the upgrade work directly
 * or requests characteristic configuration. Later disable and enable status callbacks advance and
 * execute the session's next work. Characteristic changes and incoming data are routed by service
 * UUID: WECHAT_SERVICE_UUID goes to authorization and the data handler, UPGRADE_SERVICE_UUID to
 * the session's upgrade handlers.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CalroviaConnectionCallback extends BleConnectionCallback {

  public final DeviceSession2 session;

  public CalroviaConnectionCallback(DeviceSession2 session) {
    this.session = session;
  }

  @Override
  public void onConnectStateChanged(String macAddress, DeviceConnectState connectState) {
    // The new state is stored before any branch, so every disconnect is recorded whether or not it
    // is handled below.
    DeviceSession2.setConnectState(session, connectState);
    if (DeviceConnectState.DISCONNECTED == connectState) {
      // A disconnect the session asked for is finished and handled here, and the listener
      // notification is skipped; an unrequested one notifies only when a listener is set.
      if (DeviceSession2.isDisconnectRequested(session)) {
        DeviceSession2.disconnect(session, DisconnectStatus.REQUEST);
        session.handleDisconnected();
        return;
      }
      if (DeviceSession2.getConnectListener(session) != null) {
        DeviceSession2.notifyDisconnected(session);
      }
    }
  }

  @Override
  public void onServicesDiscovered(DeviceGattService deviceGattService) {
    String message;
    com.calrovia.ble.b.d.c targetWork;
    // Discovery is over whatever the outcome, so the flag is cleared before any early return.
    DeviceSession2.setDiscoveringServices(session, false);
    String serviceList = CharacteristicQueues.formatServices(deviceGattService.getServiceUuids());
    DeviceSession2.setProtocolType(session, ProtocolRegistry.getInstance()
        .parseProtocol(deviceGattService.getServiceUuids()));
    // A service set that matches no registered protocol is logged as a warning with the service
    // list, and the connection is cancelled.
    if (DeviceSession2.getProtocolType(session) == ProtocolType.UNKNOWN) {
      message = "failed to parse device's proto from " + serviceList;
      PrefInfo errMsg = DeviceSession2.createWarningLog(session, DeviceSession2.getMacAddress(session), message,
          com.calrovia.ble.a.c.a.a_2
              .Warning_Message
          ,
          null, true);
      DeviceSession2.printLog(session, errMsg);
      DeviceSession2.disconnect(session, DisconnectStatus.CANCEL);
      return;
    }
    message = "device's proto=" + DeviceSession2.getProtocolType(session) + "; services=" + serviceList;
    PrefInfo errMsg = DeviceSession2.createInfoLog(session, DeviceSession2.getMacAddress(session), message,
        com.calrovia.ble.a.c.a.a_2
            .Data_Parse
        , null, true);
    DeviceSession2.printLog(session, errMsg);
    DeviceSession2.setConnectState(session, DeviceConnectState.CONNECTED_SUCCESS);
    // During an upgrade, the next work must already be WRITE_UPGRADE_MODE_TO_DEVICE; any other
    // value is logged as a work flow error and cancels the connection. Otherwise, the enabled and
    // upgrade-mode flags are set and that work runs at once, skipping characteristic
    // configuration.
    if (DeviceSession2.getUpgradeStatus(session) == DeviceUpgradeStatus.UPGRADING) {
      targetWork = DeviceSession2.getNextWork(session);
      if (targetWork != com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
        message = "failed to enable upgrade service," +
            "work flow error >> " + targetWork;
        errMsg = DeviceSession2.createWarningLog(session, DeviceSession2.getMacAddress(session), message,
            com.calrovia.ble.a.c.a.a_2
                .Program_Exception
            , null, true);
        DeviceSession2.printLog(session, errMsg);
        DeviceSession2.disconnect(session, DisconnectStatus.CANCEL);
        return;
      }
      DeviceSession2.setServiceEnabled(session, true);
      DeviceSession2.setUpgradeMode(session, true);
      DeviceSession2.executeWork(session, targetWork);
      return;
    }
    // The pending flag is set first, so a later DISABLE_DONE status in onCharacteristicStatus
    // clears it and runs the next work once.
    DeviceSession2.setDisablePending(session, true);
    final List<String> upCommands = new ArrayList<>();
    upCommands.add("A501");
    DeviceSession2.configureCharacteristics(session, upCommands, DeviceSession2.getGattConfig(session).getServiceUuid());
  }

  @Override
  public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] value, com.calrovia.ble.b.a.c changeType) {
    if (serviceUuid != null && characteristicUuid != null) {
      // Any change on this service counts as authorization. If the current work was
      // WRITE_AUTH_RESPONSE_FOR_WECHAT, it advances one step, and if the current work is then
      // WRITE_UPGRADE_MODE_TO_DEVICE, it is executed.
      if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
        DeviceSession2.setConnectState(session, DeviceConnectState.CONNECTED_SUCCESS);
        DeviceSession2.setAuthorized(session, true);
        if (DeviceSession2.getCurrentWork(session) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
          DeviceSession2.setCurrentWork(session, DeviceSession2.getNextWork(session));
        }
        if (DeviceSession2.getCurrentWork(session) == com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
          DeviceSession2.executeWork(session, DeviceSession2.getCurrentWork(session));
        }
      } else if (serviceUuid.equals(BleConstants.UPGRADE_SERVICE_UUID)) {
        DeviceSession2.onUpgradeDataChanged(session, value, characteristicUuid);
      }
    }
  }

  @Override
  public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    // Events with a missing UUID or value are dropped, and services other than the two below are
    // ignored.
    if (serviceUuid == null || characteristicUuid == null || value == null) {
      return;
    }

    if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
      DeviceSession2.getDataHandler(session).handleData(characteristicUuid, value, "AA01");
    } else if (serviceUuid.equals(BleConstants.UPGRADE_SERVICE_UUID)) {
      DeviceSession2.onUpgradeDataReceived(session, serviceUuid, characteristicUuid, value);
    }
  }

  @Override
  public void onStringReceived(String msg) {

  }

  @Override
  public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID charsUuid) {
    // The pending flag makes this one-shot; a DISABLE_DONE arriving with the flag clear falls
    // through and, not being ENABLE_DONE, does nothing.
    if (CharacteristicStatus.DISABLE_DONE == status && DeviceSession2.isDisablePending(session)) {
      DeviceSession2.setDisablePending(session, false);
      com.calrovia.ble.b.d.c targetWork = DeviceSession2.getNextWork(session);
      DeviceSession2.executeWork(session, targetWork);
      return;
    }
    if (CharacteristicStatus.ENABLE_DONE == status) {
      DeviceSession2.setServiceEnabled(session, true);
      ProtocolType type = ProtocolType.APOLLO_UPGRADE;
      // Once the protocol is APOLLO_UPGRADE, further ENABLE_DONE statuses only set the enabled
      // flag.
      if (type == DeviceSession2.getProtocolType(session)) {
        return;
      }

      // Switching the protocol before executing the next work means a repeated ENABLE_DONE stops
      // at the check above instead of running work again.
      if (DeviceSession2.getCurrentWork(session) == com.calrovia.ble
          .b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
        DeviceSession2.setProtocolType(session, type);
        com.calrovia.ble.b.d.c targetWork =
            DeviceSession2.getNextWork(session);
        DeviceSession2.executeWork(session, targetWork);
        return;
      }
      // isServiceEnabled was just set, so only isIndicateReady decides. From
      // SET_INDICATE_FOR_CHARACTERISTICS the work advances one step, and it runs only if that step
      // is WRITE_UPGRADE_MODE_TO_DEVICE.
      if (DeviceSession2.isServiceEnabled(session)
          && DeviceSession2.isIndicateReady(session)) {
        if (DeviceSession2.getCurrentWork(session) == com.calrovia.ble
            .b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
          com.calrovia.ble.b.d.c targetWork =
              DeviceSession2.getNextWork(session);
          DeviceSession2.setCurrentWork(session, targetWork);
        }
        if (DeviceSession2.getCurrentWork(session) == com.calrovia.ble
            .b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
          com.calrovia.ble.b.d.c targetWork =
              DeviceSession2.getCurrentWork(session);
          DeviceSession2.executeWork(session, targetWork);
        }
      }
    }
  }

  @Override
  public void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
  }
}
