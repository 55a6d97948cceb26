/*
 * Receives GATT events for a WeChat-protocol weight scale and forwards each to the
 * WechatScaleWorker it was built with, acting only through WechatScaleWorker's static accessors.
 * On a disconnect it chooses between honouring a requested disconnect, cancelling reconnection, or
 * releasing the GATT and scheduling a reconnect. Characteristic and write results move the worker
 * through its setup and authentication steps in order. Data and value events are filtered by
 * service UUID first.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WechatScaleCallback extends BleGattCallbackBase {

	public final WechatScaleWorker manager;

	public WechatScaleCallback(WechatScaleWorker manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onConnectStateChanged(String macAddress, DeviceConnectState state) {
		WechatScaleWorker.setConnectState(this.manager, state);
		// A requested disconnect is checked first, then canReconnect, and only after both the
		// delayed reconnect; the first two paths return early.
		if (DeviceConnectState.DISCONNECTED == state) {
			if (WechatScaleWorker.isDisconnectRequested(this.manager)) {
				WechatScaleWorker.setDisconnectStatus(this.manager, DisconnectStatus.REQUEST);
				this.manager.disconnect();
				return;
			}
			// When reconnecting is refused, the cancellation is logged, the disconnect is marked
			// as requested, and the worker's listener is told.
			if (!WechatScaleWorker.canReconnect(this.manager, 3, 2)) {
				String msg = "resume scan device[" + WechatScaleWorker.getDeviceMac(this.manager) + "] ;lastCacheTime:" + WechatScaleWorker.getLastCacheTime(this.manager);
				WechatScaleWorker.printLog(this.manager, WechatScaleWorker.createLog(this.manager, WechatScaleWorker.getDeviceMac(this.manager), msg, com.calrovia.ble.a.c.a.a_2.Cancel_Reconnect, null, true));
				WechatScaleWorker.setDisconnectStatus(this.manager, DisconnectStatus.REQUEST);
				this.manager.disconnect();
				WechatScaleWorker.getWorkerListener(this.manager).onReconnectCancelled(WechatScaleWorker.getDeviceInfo(this.manager), this.manager);
				return;
			}
			// With no GATT held, nothing is scheduled. Otherwise the reconnect runnable is posted
			// to run after 5000 ms.
			if (WechatScaleWorker.getGatt(this.manager) != null) {
				WechatScaleWorker.releaseGatt(this.manager);
				BleLogManager.getInstance().writeLog(WechatScaleWorker.getDeviceMac(this.manager), com.calrovia.ble.a.c.a.a_2.Abnormal_Disconnect, true, WechatScaleWorker.getLogRemark(this.manager), null);
				WechatScaleWorker.setWorkingStatus(this.manager, com.calrovia.ble.a.a_2.FREE);
				WechatScaleWorker.getHandler(this.manager).postDelayed(WechatScaleWorker.getReconnectRunnable(this.manager), 5000L);
			}
		}
	}

	@Override
	public void onDeviceReady(String macAddress) {
		WechatScaleWorker.handleDeviceReady(this.manager);
	}

	@Override
	public void onDataReceived(UUID serviceUUID, UUID characterUUID, byte[] data) {
		if (serviceUUID.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			WechatScaleWorker.getDataParser(this.manager).parse(characterUUID, data);
		}
	}

	@Override
	public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean isWrite, UUID serviceUUID, UUID characterUUID) {
		// Turning indication off moves straight to the next step. Turning it on advances only from
		// SET_INDICATE_FOR_CHARACTERISTICS while setup may continue, and the new step runs at once
		// only if it is one of the two auth-response writes.
		if (CharacteristicStatus.DISABLE_DONE == status) {
			WechatScaleWorker.performStep(this.manager, WechatScaleWorker.getNextStep(this.manager));
			return;
		}
		if (CharacteristicStatus.ENABLE_DONE == status) {
			WechatScaleWorker.setCharacteristicEnabled(this.manager, true);
			if (WechatScaleWorker.canContinueSetup(this.manager) && WechatScaleWorker.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
				WechatScaleWorker.setCurrentStep(this.manager, WechatScaleWorker.getNextStep(this.manager));
				if (WechatScaleWorker.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE
						|| WechatScaleWorker.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
					WechatScaleWorker.performStep(this.manager, WechatScaleWorker.getCurrentStep(this.manager));
				}
			}
		}
	}

	@Override
	public void onValueChanged(UUID serviceUUID, UUID characterUUID, byte[] data) {
		if (BleConstants.VALUE_SERVICE_UUID.equals(serviceUUID)) {
			WechatScaleWorker.handleValueChanged(this.manager, serviceUUID, characterUUID, data);
			WechatScaleWorker.handleNextCommand(this.manager);
		}
	}

	@Override
	public void onWriteResult(UUID serviceUUID, UUID characterUUID, byte[] data, com.calrovia.ble.b.a.c writeState) {
		if (serviceUUID.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			// In the WeChat auth-response step, each finished write polls a queued command. While
			// one comes back the next command is sent; once none does, the step advances. Every
			// other step just sends the next command.
			if (WechatScaleWorker.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
				if (null != WechatScaleWorker.pollWriteCommand(this.manager, false)) {
					WechatScaleWorker.handleNextCommand(this.manager);
					return;
				}
			} else {
				WechatScaleWorker.handleNextCommand(this.manager);
				return;
			}
			WechatScaleWorker.setCurrentStep(this.manager, WechatScaleWorker.getNextStep(this.manager));
			// After advancing, only the WeChat init-response step is started from here, and only
			// when authentication may continue.
			if (WechatScaleWorker.canContinueAuth(this.manager)) {
				if (WechatScaleWorker.getCurrentStep(this.manager) == com.calrovia.ble.b.d.c.WRITE_INIT_RESPONSE_FOR_WECHAT) {
					WechatScaleWorker.performStep(this.manager, WechatScaleWorker.getCurrentStep(this.manager));
					return;
				}
			}
		}
	}

	@Override
	public void onServiceDiscovered(DeviceGattService service) {
		WechatScaleWorker.setProtocolType(this.manager, ProtocolType.WECHAT_WEIGHT_SCALE);
		List<String> serviceIds = new ArrayList<String>();
		// The worker gets a one-element service list holding this id, together with the
		// characteristics from its connect config.
		String serviceUuid = "FEC8";
		serviceIds.add(serviceUuid);
		WechatScaleWorker.setupServices(this.manager, serviceIds, WechatScaleWorker.getConnectConfig(this.manager).getCharacteristics());
	}

}
