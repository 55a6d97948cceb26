/*
 * Builds the per-device objects for a BLE device from its protocol type, and builds firmware
 * upgrade tasks from an upgrade file. createDevice and createProtocolHandler both compare the
 * device's protocol type string, ignoring case, against ProtocolType names and fall back to a
 * default class when none match, a null type included. createUpgradeTask picks the task class and
 * its queue from the file and from whether DeviceCapabilities already records an UPGRADING task
 * for the same MAC address, and in one branch blocks the calling thread for five seconds first.
 * One shared instance is reached through getInstance.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrovia.ble.a.c.a.a_2;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.io.File;
import java.util.Queue;

@SuppressLint("DefaultLocale") public final class BleDeviceFactory extends BaseGattCallback {
  public static BleDeviceFactory instance = null;

  /**
   * The class lock makes concurrent first callers share one instance; later calls return the
   * stored field.
   */
  public static BleDeviceFactory getInstance() {
    synchronized (BleDeviceFactory.class) {
      if (instance == null) instance = new BleDeviceFactory();
      return instance;
    }
  }

  /**
   * The five WECHAT variants share PedometerNotifyHandler, which gets the whole LsDeviceInfo; the
   * other handlers get only the MAC address. An unlisted or null type yields a DeviceDataParser.
   */
  public BaseDataHandler createDevice(LsDeviceInfo master, BaseCallback bleCallback) {
    String protocolType = master.getProtocolType();
    if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
      return new DataPacketHandler(master.getMacAddress(), bleCallback);
    } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
      return new GattConnectionManager(master.getMacAddress(), bleCallback);
    } else if (ProtocolType.WECHAT_CALL_PEDOMETER.toString() //微信表盘计步
        .equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_PEDOMETER.toString() //微信计步
        .equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_WEIGHT_SCALE.toString() //微信体重称
        .equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_GLUCOSE_METER.toString() //微信血糖仪
        .equalsIgnoreCase(protocolType) || ProtocolType.WECHAT.toString().equalsIgnoreCase(
        protocolType)) {
      return new PedometerNotifyHandler(master, bleCallback);
    } else {
      return new DeviceDataParser(master.getMacAddress(), bleCallback);
    }
  }

  /**
   * Synchronized on the factory. Unlike createDevice, plain WECHAT is not matched here and ends in
   * the default branch, while A5 and both WECHAT pedometer types share BleDeviceSession.
   */
  public UpgradeTask createProtocolHandler(Context context, LsDeviceInfo deviceInfo) {
    synchronized (this) {
      BaseDeviceConnection protocolDevice = null;
      String protocolType = deviceInfo.getProtocolType();
      if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
        protocolDevice = new BleDeviceSession(deviceInfo.getMacAddress(), deviceInfo, context);
      } else if (ProtocolType.WECHAT_PEDOMETER.toString() //微信计步
          .equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_CALL_PEDOMETER.toString() //微信表盘计步
          .equalsIgnoreCase(protocolType)) {
        protocolDevice = new BleDeviceSession(deviceInfo.getMacAddress(), deviceInfo, context);
      } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
        protocolDevice = new DeviceSyncSession(deviceInfo.getMacAddress(), deviceInfo, context);
      } else if (ProtocolType.WECHAT_WEIGHT_SCALE.toString() //微信体重称
          .equalsIgnoreCase(protocolType)) {
        protocolDevice = new WeightScaleHandler(deviceInfo.getMacAddress(), deviceInfo, context);
      } else if (ProtocolType.WECHAT_GLUCOSE_METER.toString() //微信血糖仪
          .equalsIgnoreCase(protocolType)) {
        protocolDevice = new GlucoseMeterHandler(deviceInfo.getMacAddress(), deviceInfo, context);
      } else if (ProtocolType.STANDARD.toString().equalsIgnoreCase(protocolType)) {
        protocolDevice = new BleSyncSession(deviceInfo.getMacAddress(), deviceInfo, context);
      } else {//默认
        protocolDevice = new ProtocolDeviceConnection(deviceInfo.getMacAddress(), deviceInfo, context);
      }
      return protocolDevice;
    }
  }

  public UpgradeTask createUpgradeTask(Context context, String macAddress, File file) {
    UpgradeTask deviceUpgrade;
    // Upper-cased once; the same name feeds the logs and both model parsers.
    final String name = file.getName().toUpperCase();
    ProtocolRegistry protocolManager = ProtocolRegistry.getInstance();

    if (protocolManager.isUpgradeFilePackage(file)) {
      printLog(createLog(macAddress, "upgrade file name=" + name,
          a_2.Upgrade_Message, null, true));
      UpgradeTask task = DeviceCapabilities.getInstance().getUpgradeTask(macAddress);
      Queue taskQueue = null;
      boolean useCached = false;
      // Only an existing task for this MAC that is still UPGRADING selects the file-upload queue;
      // no task, or any other status, selects createWechatUpgradeQueue.
      if (task == null || task.getUpgradeStatus() != DeviceUpgradeStatus.UPGRADING) {
        useCached = false;
      } else {
        useCached = true;
      }
      if (useCached) {
        taskQueue = DataSyncQueues.createFileUploadQueue();
      } else {
        taskQueue = DataSyncQueues.createWechatUpgradeQueue();
      }
      deviceUpgrade = new DeviceSession2(context, macAddress, taskQueue, file);
    } else {
      int upgradeModel = ModelUtils.parseUpdateModel(name);
      String upgradeShortCode = ModelUtils.parseCheckModel(name);
      // A zero update model or a null check model ends with a warning and a null return, so
      // callers must handle a null task.
      if (upgradeModel == 0 || upgradeShortCode == null) {
        printLog(
            createWarningLog(macAddress, "faield to send upgrade request,update model (" + upgradeModel
                + ") or check model(" + upgradeShortCode + ") is invalid...", a_2.Upgrade_Message, null,
                false));
        deviceUpgrade = null;
      } else {
        // Upgrade-mode devices get a DeviceUpgrader on the upgrade-mode queue; others get a
        // DelayedUpgrader on the firmware-update queue with no wait.
        if (protocolManager.isUpgradeModeRequired(upgradeShortCode)) {
          boolean useCached = false;
          UpgradeTask task = DeviceCapabilities.getInstance().getUpgradeTask(macAddress);
          if (task != null && task.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
            useCached = true;
          } else {
            useCached = false;
          }

          // The five-second pause happens only while another upgrade for this MAC is UPGRADING,
          // and it blocks the calling thread.
          if (useCached) {
            printLog(createWarningLog(macAddress,
                "delay 5s from upgrade worker...", a_2.Upgrade_Message, null, true));
            // An interrupted wait means no task is built.
            if (!waitBeforeUpgrade()) {
              return null;
            }
          }

          printLog(createLog(macAddress, "upgrade file name=" + name +
              "; update model=" + upgradeModel + "; check model=" + upgradeShortCode, a_2.Upgrade_Message, null, true));

          // Both model values are set right after construction, before the task is returned.
          deviceUpgrade =
              new DeviceUpgrader(context, macAddress, DataSyncQueues.createUpgradeModeQueue(), file);
          ((DeviceUpgrader) deviceUpgrade).setImageInfo(upgradeModel, upgradeShortCode);
        } else {
          printLog(createLog(macAddress, "upgrade process >> update model=" + upgradeModel +
              "; check model=" + upgradeShortCode + " ; file name=" + name, a_2.Upgrade_Message, null, true));
          deviceUpgrade =
              new DelayedUpgrader(context, macAddress, DataSyncQueues.createFirmwareUpdateQueue(),
                  file);
          ((DelayedUpgrader) deviceUpgrade).setImageInfo(upgradeModel, upgradeShortCode);
        }
      }
    }
    return deviceUpgrade;
  }

  /**
   * Sleeps 5000 ms on the calling thread; returns true after a full wait and false when
   * interrupted.
   */
  public final boolean waitBeforeUpgrade() {
    try {
      Thread.sleep(5000L);
      return true;
    } catch (InterruptedException e) {
      // Catching InterruptedException clears the thread's interrupt status; setting it again lets
      // code higher up still see the interruption.
      Thread.currentThread().interrupt();
      e.printStackTrace();
      printLog(createWarningLog(null,
          "delay upgrading,has exception.....", a_2.Program_Exception, null, true));
    }
    return false;
  }
}
