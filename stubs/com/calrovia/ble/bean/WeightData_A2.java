// Stand-in for the vendor BLE health-device SDK (not served): a weight (and body-fat) reading
// from an A2-protocol scale. The SDK's accessors are obfuscated, so the stand-in keeps the
// single-letter names the app calls; each says what it holds.
package com.calrovia.ble.bean;

public class WeightData_A2 {
    private String deviceId;
    private String broadcastId;
    private String deviceSn;
    private double weight;
    private String date;
    private double impedance5k;
    private double impedance50k;
    private int userId;
    private int measurementState;
    private int unitCode;
    private boolean hasFatData;
    private String remark;
    private double bodyFatRatio;
    private double bodyWaterRatio;
    private double muscleMass;
    private double boneDensity;
    private double visceralFatLevel;

    /** Sets the device id. */
    public void w(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Sets the broadcast id. */
    public void u(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /** Sets the device serial number. */
    public void y(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /** Sets the weight. */
    public void M(double weight) {
        this.weight = weight;
    }

    /** The weight. */
    public double k() {
        return weight;
    }

    /** Sets the measurement date ("yyyy-MM-dd HH:mm:ss"). */
    public void v(String date) {
        this.date = date;
    }

    /** The measurement date. */
    public String f() {
        return date;
    }

    /** Sets the impedance measured at 5 kHz. */
    public void F(double impedance5k) {
        this.impedance5k = impedance5k;
    }

    /** The impedance measured at 5 kHz. */
    public double i() {
        return impedance5k;
    }

    /** Sets the impedance measured at 50 kHz. */
    public void G(double impedance50k) {
        this.impedance50k = impedance50k;
    }

    /** The impedance measured at 50 kHz. */
    public double j() {
        return impedance50k;
    }

    /** Sets the user number on the scale. */
    public void J(int userId) {
        this.userId = userId;
    }

    /** Sets the measurement state. */
    public void N(int measurementState) {
        this.measurementState = measurementState;
    }

    /** The measurement state. */
    public int m() {
        return measurementState;
    }

    /** Sets the unit code of the scale. */
    public void C(int unitCode) {
        this.unitCode = unitCode;
    }

    /** The unit code of the scale. */
    public int g() {
        return unitCode;
    }

    /** Sets whether body-fat data comes with the reading. */
    public void A(boolean hasFatData) {
        this.hasFatData = hasFatData;
    }

    /** Whether body-fat data comes with the reading. */
    public boolean n() {
        return hasFatData;
    }

    /** Sets the remark text sent with the status. */
    public void o(String remark) {
        this.remark = remark;
    }

    /** Body-fat ratio. */
    public double b() {
        return bodyFatRatio;
    }

    /** Body-water ratio. */
    public double c() {
        return bodyWaterRatio;
    }

    /** Muscle mass. */
    public double d() {
        return muscleMass;
    }

    /** Bone density. */
    public double e() {
        return boneDensity;
    }

    /** Visceral fat level. */
    public double h() {
        return visceralFatLevel;
    }
}
