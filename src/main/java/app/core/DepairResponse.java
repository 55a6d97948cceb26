/*
 * Parses a BLE response of type 5, reading an unsigned status byte from offset 3.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public class DepairResponse extends BleResponse {

	public DepairResponse(byte[] value) {
		super(value);
		// Buffers of three bytes or fewer leave status at its default 0.
		if (value.length > 3) {
			status = TntBleCommUtils.getInstance().readUInt8(value, 3);
		}
	}

	@Override
	public int getType() {
		return 5;
	}

	
	
	public int status;
	
	

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "DepairRsp{" +
				"status=" + status +
				'}';
	}
}
