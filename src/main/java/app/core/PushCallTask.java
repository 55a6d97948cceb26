/*
 * Runnable that, when run, takes the service's worker and has that worker's message service send a
 * PUSH_CALL_MESSAGE packet under the worker's name.
 */
package app.core;

import com.calrovia.ble.bean.constant.PacketProfile;

public class PushCallTask implements Runnable {
	public final PushCallService service;

	public PushCallTask(final PushCallService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DeviceMessageWorker.getMessageService(PushCallService.getWorker(this.service))
				.sendMessage(DeviceMessageWorker.getWorkerName(PushCallService.getWorker
								(this.service)),
						PacketProfile.PUSH_CALL_MESSAGE);
	}
}
