// Stand-in for the vendor BLE health-device SDK (not served): which flash chip of a device an info record describes.
package com.calrovia.ble.bean.constant;

public enum FlashInfoType {
    BLUETOOTH_CHIP,
    EXTERNAL_FALSH_CHIP,
    EXTERNAL_MCU_FLASH_CHIP
}
