// Stand-in for the vendor BLE health-device SDK (not served): a weight (and body-fat) reading
// from an A3-protocol scale. The SDK's accessors are obfuscated, so the stand-in keeps the
// single-letter names the app calls; each says what it holds. Parcelable through
// app.core.WeightDataCreator, which calls the (Parcel, marker) constructor.
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightData_A3 implements Parcelable {
    private String deviceSn;
    private String broadcastId;
    private String deviceId;
    private String date;
    private long utc;
    private double weight;
    private double impedance5k;
    private double impedance50k;
    private String unit;
    private int measurementState;
    private boolean hasAppendMeasurement;
    private int remainCount;
    private double bodyFatRatio;
    private double bodyWaterRatio;
    private double muscleMass;
    private double boneDensity;
    private double visceralFatLevel;

    public WeightData_A3() {
    }

    public WeightData_A3(Parcel in, Object marker) {
        deviceSn = in.readString();
        broadcastId = in.readString();
        deviceId = in.readString();
        date = in.readString();
        utc = in.readLong();
        weight = in.readDouble();
        impedance5k = in.readDouble();
        impedance50k = in.readDouble();
        unit = in.readString();
        measurementState = in.readInt();
        hasAppendMeasurement = in.readInt() != 0;
        remainCount = in.readInt();
        bodyFatRatio = in.readDouble();
        bodyWaterRatio = in.readDouble();
        muscleMass = in.readDouble();
        boneDensity = in.readDouble();
        visceralFatLevel = in.readDouble();
    }

    /** Sets the device serial number. */
    public void v(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /** Sets the broadcast id. */
    public void q(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /** Sets the device id. */
    public void t(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Sets the measurement date. */
    public void s(String date) {
        this.date = date;
    }

    /** The measurement time (utc seconds). */
    public long d() {
        return utc;
    }

    /** Sets the weight. */
    public void L(double weight) {
        this.weight = weight;
    }

    /** The weight. */
    public double e() {
        return weight;
    }

    /** Sets the impedance measured at 5 kHz. */
    public void x(double impedance5k) {
        this.impedance5k = impedance5k;
    }

    /** The impedance of the reading. */
    public double b() {
        return impedance5k;
    }

    /** Sets the impedance measured at 50 kHz. */
    public void I(double impedance50k) {
        this.impedance50k = impedance50k;
    }

    /** The unit name for an A2 unit code: 1 is pounds, 2 stones, 3 jin, anything else kilograms. */
    public String c(int unitCode) {
        switch (unitCode) {
            case 1:
                return "lb";
            case 2:
                return "st";
            case 3:
                return "jin";
            default:
                return "kg";
        }
    }

    /** Sets the unit name. */
    public void y(String unit) {
        this.unit = unit;
    }

    /** The measurement state for an A2 one; both protocols number the states alike. */
    public int f(int a2State) {
        return a2State;
    }

    /** Sets the measurement state. */
    public void N(int measurementState) {
        this.measurementState = measurementState;
    }

    /** Whether an appended (body-fat) measurement follows this reading. */
    public boolean g() {
        return hasAppendMeasurement;
    }

    /** How many appended measurements are still to come. */
    public int a() {
        return remainCount;
    }

    /** Sets the body-fat ratio. */
    public void j(double bodyFatRatio) {
        this.bodyFatRatio = bodyFatRatio;
    }

    /** Sets the body-water ratio. */
    public void n(double bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    /** Sets the muscle mass. */
    public void o(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    /** Sets the bone density. */
    public void p(double boneDensity) {
        this.boneDensity = boneDensity;
    }

    /** Sets the visceral fat level. */
    public void A(double visceralFatLevel) {
        this.visceralFatLevel = visceralFatLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(deviceId);
        dest.writeString(date);
        dest.writeLong(utc);
        dest.writeDouble(weight);
        dest.writeDouble(impedance5k);
        dest.writeDouble(impedance50k);
        dest.writeString(unit);
        dest.writeInt(measurementState);
        dest.writeInt(hasAppendMeasurement ? 1 : 0);
        dest.writeInt(remainCount);
        dest.writeDouble(bodyFatRatio);
        dest.writeDouble(bodyWaterRatio);
        dest.writeDouble(muscleMass);
        dest.writeDouble(boneDensity);
        dest.writeDouble(visceralFatLevel);
    }
}
