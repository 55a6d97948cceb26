// Stand-in for the vendor BLE health-device SDK (not served): the kinds of packets exchanged
// with a device, each with the command byte that heads it. The three data profiles named after
// their command carry that byte; the stand-in numbers the other commands itself, uniquely, since
// the device they go to is a stand-in too.
package com.calrovia.ble.bean.constant;

public enum PacketProfile {
    UNKNOWN(0x00),
    EXCEPTION(-1),
    PACKET_RESPONSE_COMMAND(0x01),
    QUERY_DEVICE_CONFIG_INFO(0x02),
    UPLOAD_DEVICE_CONFIG_INFO(0x03),
    PEDOMETER_DEVIE_INFO(0x04),
    PEDOMETER_DATA_80(0x80),
    PEDOMETER_DATA_8C(0x8C),
    PEDOMETER_DATA_C7(0xC7),
    DAILY_MEASUREMENT_DATA(0x10),
    PER_HOUR_MEASUREMENT_DATA(0x11),
    SPORTS_MODE_NOTIFY(0x12),
    SPORTS_STATUS_DATA(0x13),
    PUSH_USER_INFO_TO_PEDOMETER(0x20),
    PUSH_M5_USER_INFO(0x21),
    PUSH_ALARM_CLOCK_TO_PEDOMETER(0x22),
    PUSH_CALLS_TO_REMIND_TO_PEDOMETER(0x23),
    PUSH_CALL_MESSAGE(0x24),
    PUSH_ANCS_MESSAGE(0x25),
    PUSH_SEDENTARY_TO_PEDOMETER(0x26),
    PUSH_UNIT(0x27),
    PUSH_TIME_FORMAT(0x28),
    PUSH_ATNIGHT(0x29),
    PUSH_SCREEN_MODE(0x2A),
    PUSH_WEARING_WAY(0x2B),
    PUSH_HEART_DETECTION(0x2C),
    PUSH_ENCOURAGE_MULTI(0x2D),
    PUSH_EVENT_REMINDER(0x2E),
    PUSH_PAGE_CUSTOM(0x2F),
    PUSH_GPS_STATE(0x30),
    PUSH_KCHIING_REMINDER(0x31),
    KCHIING_REMINDER_CONFIRM(0x32),
    BMP_READ_MEASUREMENT_INTERVAL(0x40),
    BMP_PUSH_MEASUREMENT_TIME_INTERVAL(0x41),
    BMP_PUSH_MEASUREMENT_LATEST(0x42),
    BMP_PUSH_MEASUREMENT_DELETE(0x43),
    BMP_PUSH_CLOSE_CONNECTION(0x44);

    private final int commandValue;

    PacketProfile(int commandValue) {
        this.commandValue = commandValue;
    }

    public int getCommndValue() {
        return commandValue;
    }
}
