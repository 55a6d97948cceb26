/*
 * Stand-in for the Tinnotech pen BLE SDK (com.tinnotech.penblesdk, a vendor SDK for the voice recorder,
 * not served anywhere; the device can't be had): the failure reasons that the app's own recorder
 * protocol (BleAgentImpl, WifiAgent, OtaPushHelper, DeviceAgent) reports to its screens.
 */
package com.tinnotech.penblesdk;

public final class Constants {
    private Constants() {
    }

    public enum ConnectBleFailed {
        CONNECT_BLE_FAILED_TIMEOUT,
        CONNECT_BLE_FAILED_BLE_CONNECT_FAIL,
        CONNECT_BLE_FAILED_UUID_IS_EMPTY,
        CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH,
        CONNECT_BLE_FAILED_SN_NOT_MATCH,
        CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL,
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL,
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE,
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING,
        CONNECT_BLE_FAILED_SYNC_TIME_FAIL
    }

    public enum ConnectWifiFailed {
        CONNECT_WIFI_FAILED_TIMEOUT,
        CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH,
        CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL,
        CONNECT_WIFI_FAILED_SERVER_PORT_USED,
        CONNECT_WIFI_FAILED_HANDSHAKE_FAIL
    }

    public enum OtaPushError {
        OTA_PUSH_ERROR_RESTART,
        OTA_PUSH_ERROR_FILE_NOT_EXISTS,
        OTA_PUSH_ERROR_FILE_ERROR,
        OTA_PUSH_ERROR_USER_INTERRUPT,
        OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL,
        OTA_PUSH_ERROR_SEND_BLE_FAIL,
        OTA_PUSH_ERROR_BT_DISCONNECT,
        OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL,
        OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH,
        OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL,
        OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE,
        OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT,
        OTA_PUSH_ERROR_DEVICE_U_DISK_MODE,
        OTA_PUSH_ERROR_DEVICE_RECORDING,
        OTA_PUSH_ERROR_DEVICE_SPACE_LOW
    }

    /** Reasons for a failed BLE scan, by android.bluetooth.le.ScanCallback's error codes 1 to 5. */
    public enum ScanFailed {
        SCAN_FAILED_UNKNOWN,
        SCAN_FAILED_ALREADY_STARTED,
        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED,
        SCAN_FAILED_INTERNAL_ERROR,
        SCAN_FAILED_FEATURE_UNSUPPORTED,
        SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES;

        public static ScanFailed find(int errorCode) {
            ScanFailed[] values = values();
            return errorCode > 0 && errorCode < values.length ? values[errorCode] : SCAN_FAILED_UNKNOWN;
        }
    }

    /** Errors while a file's data is pulled from the recorder. */
    public enum DataError {
        DATA_ERROR_TIMEOUT,
        DATA_ERROR_CRC,
        DATA_ERROR_DISCONNECTED
    }
}
