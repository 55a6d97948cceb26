/*
 * Holds one location fix as plain fields, one Bundle key constant per field. fromBundle fills the
 * fields, and getters and setters expose them. fromBundle passes each field's current value as the
 * default, so a reused instance keeps, for any absent key, what an earlier Bundle or setter put
 * there. The error pair has getters but no setters, so after construction only fromBundle changes
 * it.
 */
package com.torsazo.wear.location;

import android.os.Bundle;

/**
 * One fix from the system location service, with its address when resolved. The service sends
 * it as a Bundle whose keys match the extras LocationServiceStub puts on a Location. A fix is
 * valid when errorCode is -1 and errorMsg is "NO_ERROR".
 */
public class FusedLocationInfo {
    /**
     * fromBundle finds a value only under these exact names; under any other name the field
     * silently keeps its value and nothing fails.
     */
    public static final String KEY_LATITUDE = "BUNDLE_LATITUDE_KEY";
    public static final String KEY_LONGITUDE = "BUNDLE_LONGITUDE_KEY";
    public static final String KEY_ALTITUDE = "BUNDLE_ALTITUDE_KEY";
    public static final String KEY_ACCURACY = "BUNDLE_ACCURACY_KEY";
    public static final String KEY_BEARING = "BUNDLE_BEARING_KEY";
    public static final String KEY_SPEED = "BUNDLE_SPEED_KEY";
    public static final String KEY_CREATE_TIME = "BUNDLE_CREATE_TIME_KEY";
    public static final String KEY_ADDRESS = "BUNDLE_ADDRESS_KEY";
    public static final String KEY_CITY = "BUNDLE_CITY_KEY";
    public static final String KEY_COUNTRY = "BUNDLE_COUNTRY_KEY";
    public static final String KEY_COUNTY = "BUNDLE_COUNTY_KEY";
    public static final String KEY_PROVINCE = "BUNDLE_PROVINCE_KEY";
    public static final String KEY_CONFIDENCE = "BUNDLE_CONFIDENCE_KEY";
    public static final String KEY_TYPE = "BUNDLE_TYPE_KEY";
    /**
     * Error code and message are read as separate keys, so a Bundle can change one and leave the
     * other at its earlier value.
     */
    public static final String KEY_ERROR_CODE = "BUNDLE_ERROR_CODE_KEY";
    public static final String KEY_ERROR_MSG = "BUNDLE_ERROR_MSG_KEY";

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long createTime;
    private String address;
    private String city;
    private String country;
    private String county;
    private String province;
    /**
     * confidence and type are read with getByte, so the sender must store them as bytes. A value
     * stored as an int under these keys is not returned as a byte, and the field keeps its value.
     */
    private byte confidence;
    private byte type;
    /**
     * With these defaults a fresh instance already counts as a valid fix, and so does one filled
     * from a Bundle that carries neither error key.
     */
    private int errorCode = -1;
    private String errorMsg = "NO_ERROR";

    /**
     * Fills this info from the service's Bundle and returns it. Missing keys keep their values.
     */
    public FusedLocationInfo fromBundle(Bundle bundle) {
        // Each default is the field itself. For example, a Bundle holding only KEY_LATITUDE as
        // 48.1 sets latitude to 48.1 and leaves longitude at 0.0 on a fresh instance.
        latitude = bundle.getDouble(KEY_LATITUDE, latitude);
        longitude = bundle.getDouble(KEY_LONGITUDE, longitude);
        altitude = bundle.getDouble(KEY_ALTITUDE, altitude);
        accuracy = bundle.getFloat(KEY_ACCURACY, accuracy);
        bearing = bundle.getFloat(KEY_BEARING, bearing);
        speed = bundle.getFloat(KEY_SPEED, speed);
        createTime = bundle.getLong(KEY_CREATE_TIME, createTime);
        // getString with a default also returns the default when the key maps to null, so a null
        // address in the Bundle keeps the old address instead of clearing it.
        address = bundle.getString(KEY_ADDRESS, address);
        city = bundle.getString(KEY_CITY, city);
        country = bundle.getString(KEY_COUNTRY, country);
        county = bundle.getString(KEY_COUNTY, county);
        province = bundle.getString(KEY_PROVINCE, province);
        confidence = bundle.getByte(KEY_CONFIDENCE, confidence);
        type = bundle.getByte(KEY_TYPE, type);
        errorCode = bundle.getInt(KEY_ERROR_CODE, errorCode);
        errorMsg = bundle.getString(KEY_ERROR_MSG, errorMsg);
        // Returning this lets a caller write new FusedLocationInfo().fromBundle(bundle) in one
        // expression.
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The long is stored exactly as the service sent it; this code attaches no unit or time base
     * to it.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public byte getConfidence() {
        return confidence;
    }

    public void setConfidence(byte confidence) {
        this.confidence = confidence;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
