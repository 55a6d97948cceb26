package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

/**
 * A gatt operation together with the characteristic and data packet it works on.
 */
@SuppressLint("NewApi")
public class GattMessage {

	/**
	 * status, newState and rssi are plain public fields that no code here sets; they stay 0 until
	 * a caller fills them in.
	 */
	public int status;

	public int newState;

	public int rssi;

	public BluetoothGatt gatt;

	public String macAddress;

	public BluetoothGattCharacteristic characteristic;

	public BluetoothGattDescriptor descriptor;

    // gatt action
	public CharacteristicStatus action;

	public GattWritePacket dataPacket;

	public String label;
	
	/**
	 * A new message starts ready, and only setReady changes that.
	 */
	public boolean ready =true ;

	/**
	 * Instantiates a new gatt message.
	 * 
	 * @param gatt
	 *            the gatt connection
	 */
	public GattMessage(BluetoothGatt gatt) {
		this.gatt = gatt;
		// macAddress stays null when the gatt or its device is null.
		if (gatt != null && gatt.getDevice() != null) {
			this.macAddress = gatt.getDevice().getAddress();
		}
	}

	/**
	 * Instantiates a new gatt message and sets the write type of the
	 * characteristic the packet targets.
	 * 
	 * @param gatt
	 *            the gatt connection
	 * @param packet
	 *            the packet
	 */
	public GattMessage(BluetoothGatt gatt, GattWritePacket packet) {
		this.gatt = gatt;
		this.dataPacket = packet;
		if (gatt != null && gatt.getDevice() != null) {
			this.macAddress = gatt.getDevice().getAddress();
		}
		// With no packet or no gatt, characteristic stays null, and both UUID getters then return
		// null.
		if (packet != null && gatt != null) {
			characteristic = GattUtils.findCharacteristic(gatt.getServices(),
					packet.getCharacteristicUuid());
			if (characteristic != null) {
				// Only WRITE_TYPE_NO_RESPONSE is kept; any other packet write type, including a
				// signed one, becomes WRITE_TYPE_DEFAULT.
				int type = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == packet.getWriteType() ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
						: BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
				// The type is set on the characteristic object taken from the gatt's services, so
				// it also governs later writes through that same object.
				characteristic.setWriteType(type);
			}
		}
	}

	/**
	 * Gets the gatt.
	 * 
	 * @return the gatt
	 */
	public BluetoothGatt getGatt() {
		return gatt;
	}

	/**
	 * Sets the characteristic.
	 * 
	 * @param chars
	 *            the new characteristic
	 */
	public void setCharacteristic(BluetoothGattCharacteristic chars) {
		this.characteristic = chars;
	}

	/**
	 * Sets the action.
	 * 
	 * @param act
	 *            the new action
	 */
	public void setAction(CharacteristicStatus act) {
		this.action = act;
	}

	/**
	 * Sets the label.
	 * 
	 * @param tag
	 *            the new label
	 */
	public void setLabel(String tag) {
		this.label = tag;
	}

	/**
	 * Sets the ready flag.
	 * 
	 * @param flag
	 *            the new flag
	 */
	public void setReady(boolean flag) {
		this.ready = flag;
	}

	/**
	 * Gets the characteristic.
	 * 
	 * @return the characteristic
	 */
	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	/**
	 * Gets the action.
	 * 
	 * @return the action
	 */
	public CharacteristicStatus getAction() {
		return action;
	}

	/**
	 * Gets the data packet.
	 * 
	 * @return the data packet
	 */
	public GattWritePacket getDataPacket() {
		return dataPacket;
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Checks if is ready.
	 * 
	 * @return true, if is ready
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * To simple string.
	 * 
	 * @return the string
	 */
	public String toSimpleString() {
		// Shorter than toString: it leaves out status, newState, rssi, macAddress and descriptor,
		// and formats the gatt through CharacteristicQueues.
		StringBuilder builder = new StringBuilder();
		builder.append("BluetoothGattMessage [gatt=");
		builder.append(CharacteristicQueues.gattToString(gatt));
		builder.append(", service=");
		builder.append(CharacteristicQueues.toUuidString(getServiceUuid()));
		builder.append(", characteristic=");
		builder.append(CharacteristicQueues.toUuidString(getCharUuid()));
		builder.append(", action=");
		builder.append(action);
		builder.append(", dataPacket=");
		builder.append(dataPacket);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Gets the char uuid.
	 * 
	 * @return the char uuid
	 */
	public UUID getCharUuid() {
		if (characteristic == null) {
			return null;
		}
		return characteristic.getUuid();
	}

	/**
	 * Gets the service uuid.
	 * 
	 * @return the service uuid
	 */
	public UUID getServiceUuid() {
		// A characteristic with no parent service gives null rather than throwing.
		if (characteristic == null || characteristic.getService() == null) {
			return null;
		}
		return characteristic.getService().getUuid();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BluetoothGattMessage [status=");
		builder.append(status);
		builder.append(", newState=");
		builder.append(newState);
		builder.append(", rssi=");
		builder.append(rssi);
		builder.append(", gatt=");
		builder.append(gatt);
		builder.append(", macAddress=");
		builder.append(macAddress);
		builder.append(", service=");
		builder.append(CharacteristicQueues.toUuidString(getServiceUuid()));
		builder.append(", characteristic=");
		builder.append(CharacteristicQueues.toUuidString(getCharUuid()));
		builder.append(", descriptor=");
		builder.append(descriptor);
		builder.append(", action=");
		builder.append(action);
		builder.append(", dataPacket=");
		builder.append(dataPacket);
		builder.append("]");
		return builder.toString();
	}

}
