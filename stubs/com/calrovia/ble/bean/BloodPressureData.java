// Stand-in for the vendor BLE health-device SDK (not served): one blood-pressure reading. The
// SDK's accessors are obfuscated, so the stand-in keeps the single-letter names the app calls.
package com.calrovia.ble.bean;

public class BloodPressureData {
    private String broadcastId;
    private String deviceId;
    private String deviceSn;
    private int systolic;
    private int diastolic;
    private int meanArterialPressure;
    private String unit;
    private String date;
    private long utc;
    private int pulseRate;
    private int userId;
    private Object measurementStatus;

    /** Sets the broadcast id. */
    public void b(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /** Sets the measurement time (utc seconds). */
    public void c(long utc) {
        this.utc = utc;
    }

    /** Sets the device id. */
    public void d(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Sets the unit, "mmHg" or "kPa". */
    public void e(String unit) {
        this.unit = unit;
    }

    /** Sets the device serial number. */
    public void f(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /** Sets the systolic pressure. */
    public void g(int systolic) {
        this.systolic = systolic;
    }

    /** Sets the mean arterial pressure. */
    public void h(int meanArterialPressure) {
        this.meanArterialPressure = meanArterialPressure;
    }

    /** Sets the measurement status read from the packet. */
    public void i(Object measurementStatus) {
        this.measurementStatus = measurementStatus;
    }

    /** Sets the pulse rate. */
    public void j(int pulseRate) {
        this.pulseRate = pulseRate;
    }

    /** Sets the diastolic pressure. */
    public void k(int diastolic) {
        this.diastolic = diastolic;
    }

    /** Sets the user number on the device. */
    public void m(int userId) {
        this.userId = userId;
    }

    /** Sets the measurement date text. */
    public void n(String date) {
        this.date = date;
    }
}
