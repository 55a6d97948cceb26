/*
 * View model that turns a band notification switch into a device command: it checks the permission
 * the message type needs and, only when that check yields true, sends the setting, then writes the
 * outcome into stored device info. A null MessageType means call reminders, the type tested with
 * equals depends on this app being an enabled notification listener, and every other type depends
 * on READ_SMS. Each permission handler returns the result it got, so the returned stream still
 * emits it.
 */
package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.calrovia.ble.bean.constant.MessageType;
import com.torsazo.ticwear.wristband.ui.settings.notification.BandNotificationTipsActivity;

import java.util.List;

public class BandNotificationSettings extends BaseViewModel {

	/**
	 * All four accessors return the same deviceRepository field.
	 */
	public static DeviceInfoStore deviceManagerForQuery(BandNotificationSettings settings) {
		return settings.deviceRepository;
	}

	public static DeviceInfoStore deviceManagerForUpdate(BandNotificationSettings settings) {
		return settings.deviceRepository;
	}

	public static DeviceInfoStore deviceManagerForReminder(BandNotificationSettings settings) {
		return settings.deviceRepository;
	}

	public static DeviceInfoStore deviceManagerForInsert(BandNotificationSettings settings) {
		return settings.deviceRepository;
	}

	/**
	 * Checks whether this app's package is among the enabled notification listeners; when it is
	 * not, opens the tips screen as a side effect before returning false.
	 */
	public boolean isNotificationListenerEnabled(Context context) {
		String pkg = context.getPackageName();
		if (!NotificationManagerCompat.getEnabledListenerPackages(context).contains(pkg)) {
			openTipsActivity(context);
			return false;
		}
		return true;
	}

	public final void openTipsActivity(Context context) {
		BandNotificationTipsActivity.start(context);
	}

	public rx.Observable<Boolean> requestPermissionThenApply(final androidx.fragment.app.FragmentActivity activity, final String
			deviceId, final boolean enable, final MessageType messageType, final SettingCallback callback) {

		// Null means call reminders, which are gated on both READ_PHONE_STATE and CALL_PHONE.
		if (messageType == null) {
			return PermissionRequests.areAllGranted(activity, "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE")
					.map((Boolean granted) -> {
						return this.onNotifyPermission(deviceId, enable, messageType, callback, granted);
					});
		}
		if (MessageType.WECHAT.equals(messageType)) {
			// Observable.just takes an already computed value, so the listener check, and the tips
			// screen it may open, run when this method is called rather than on subscription.
			return rx.Observable.just(isNotificationListenerEnabled(activity))
					.map(
							(Boolean granted) -> {
								return this.onWechatPermission(deviceId, enable, messageType, callback, granted);
							}
					);
		}
		return PermissionRequests.areAllGranted(activity, "android.permission.READ_SMS")
				.map(
						(Boolean granted) -> {
							return this.onSmsPermission(deviceId, enable, messageType, callback, granted);
						}
				);
	}

	/**
	 * Sends the setting only on true; on false nothing is sent to the device.
	 */
	private Boolean onNotifyPermission(String deviceId, boolean enable, MessageType messageType, SettingCallback callback,
									   Boolean granted) {
		if (granted) {
			applySetting(deviceId, enable, messageType, callback);
		}
		return granted;
	}

	private Boolean onWechatPermission(String deviceId, boolean enable, MessageType messageType, SettingCallback callback,
									   Boolean granted) {
		if (granted) {
			applySetting(deviceId, enable, messageType, callback);
		}
		return granted;
	}

	private Boolean onSmsPermission(String deviceId, boolean enable, MessageType messageType, SettingCallback callback,
									Boolean granted) {
		if (granted) {
			applySetting(deviceId, enable, messageType, callback);
		}
		return granted;
	}

	/**
	 * A non-null messageType updates that app's notification switch; null updates the call
	 * reminder instead. In both branches the device info is re-queried with the command's success
	 * content and saved only after the command succeeds; query errors are only logged.
	 */
	public void applySetting(final String deviceId, final boolean enable, final MessageType messageType, final SettingCallback callback) {
		if (messageType != null) {
			UpgradeManager.updateAppMessage(deviceId, enable, new AppMessage(messageType));
			UpgradeManager.setNotificationEnabled(deviceId, enable, messageType, new CommandCallback(this, callback) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					deviceManagerForQuery(BandNotificationSettings.this)
							.queryDevice(content)
							.subscribe((result) -> {
								updateNotificationType(messageType, enable, result);
							}, (error) -> {
								Logger2.error("BandNotificationSettings", error, "Query error");
							});
				}

				private void updateNotificationType(MessageType messageType, boolean enable, DeviceInfoResult result) {
					List<NotificationItem> notifications = result.notifications;
					// A missing or empty stored list falls back to the default items, so the
					// switch can still be recorded.
					if (notifications == null || notifications.isEmpty()) {
						notifications = NotificationItem.defaults();
					}

					// Flips only the first item whose type matches; with no match the list is
					// saved unchanged.
					for (NotificationItem type : notifications) {
						if (type.type.equals(messageType)) {
							type.isReceive = enable;
							break;
						}
					}
					result.notifications = notifications;
					deviceManagerForUpdate(BandNotificationSettings.this).updateDeviceInfo(result);
				}
			});
		} else {
			// The same config instance supplies the command's info and is later stored on the
			// queried result.
			final CallReminderConfig config = new CallReminderConfig(enable);
			UpgradeManager.setCallReminder(deviceId, enable, config.info, new CommandCallback(this, callback) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					deviceManagerForReminder(BandNotificationSettings.this)
							.queryDevice(content)
							.subscribe((result) -> {
								updateCallReminder(config, result);
							}, (error) -> {
								Logger2.error("BandNotificationSettings", error, "Query error");
							});
				}

				private void updateCallReminder(CallReminderConfig config, DeviceInfoResult result) {
					result.callReminderSetting = config;
					// Stored through insertDeviceInfo, whereas the notification path uses
					// updateDeviceInfo.
					deviceManagerForInsert(BandNotificationSettings.this).insertDeviceInfo(result);
				}
			});
		}
	}
}
