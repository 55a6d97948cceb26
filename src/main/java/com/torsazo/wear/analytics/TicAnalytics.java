/*
 * Builds the device identity, dimensions and location that a RegularAnalytics tracker attaches to
 * events, leaving subclasses to supply the device id, environment, watch info and phone info. The
 * constructor records build and locale fields and collects hardware identifiers once. Each track
 * call then refreshes watch, phone and network fields in the same shared dimensions and otherId
 * maps and pushes them to the parent before delegating. The update methods change one identifier
 * or the location and push it at once.
 */
package com.torsazo.wear.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Build;

import com.torsazo.log.Properties;
import com.torsazo.log.ValueMap;
import com.torsazo.log.analytics.RegularAnalytics;
import com.torsazo.log.util.NetworkStateUtil;
import com.torsazo.wear.app.PermissionCompat;
import com.torsazo.wear.info.SharedWearInfoHelper;
import com.torsazo.wear.util.GeoPoint;
import com.torsazo.wear.util.GeoUtil;

import java.util.Locale;

import app.core.DeviceIdUtil;
import app.core.SerialNumberUtil;

public abstract class TicAnalytics extends RegularAnalytics {
  private final Context context;
  /**
   * These maps live as long as the object and are handed back to the parent after each change; an
   * entry stays until it is overwritten or removed.
   */
  private final ValueMap otherId = new ValueMap();
  private final ValueMap dimensions = new ValueMap();
  private final ValueMap location = new ValueMap();
  /**
   * Fetched again in track while DeviceIdUtil reports it invalid.
   */
  private String deviceId;

  public TicAnalytics(Context context) {
    this.context = context;
    dimensions.put("model", Build.MODEL);
    dimensions.put("product", Build.PRODUCT);
    dimensions.put("fingerprint", Build.FINGERPRINT);
    // The locale is captured only here, so a later locale change does not reach the dimensions of
    // this instance.
    dimensions.put("locale", Locale.getDefault().toString());
    dimensions.put("environment", getEnvironment());
    setDimensions(dimensions);

    deviceId = getDeviceId(context);
    addOtherIds();
    setDistinctId(deviceId, otherId);
  }

  public abstract String getDeviceId(Context context);

  public abstract String getEnvironment();

  public abstract WearInfo getWearInfo(Context context);

  public abstract PhoneInfo getPhoneInfo(Context context);

  /**
   * The Bluetooth address and IMEI are added only when the feature exists and the matching
   * permission is granted; the serial number is always stored, even when it stays Build.UNKNOWN
   * because no info provider exists.
   */
  private void addOtherIds() {
    PackageManager pm = context.getPackageManager();
    String sn;

    if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
      if (hasPermission(Manifest.permission.BLUETOOTH)) {
        otherId.put("bt_address", DeviceIdUtil.getBluetoothAddress());
      }
    }

    sn = SerialNumberUtil.getSerialNumber();
    // Fall back to the serial shared by the wear info provider
    if (Build.UNKNOWN.equals(sn)) {
      if (SharedWearInfoHelper.isInfoProviderExist(context)) {
        sn = SharedWearInfoHelper.getInstance(context).getDeviceSerial();
      }
    }

    otherId.put("sn", sn);

    if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      // Either the regular or the privileged phone-state permission is enough to read the IMEI.
      if (hasPermission(Manifest.permission.READ_PHONE_STATE) || hasPermission(
          "android.permission.READ_PRIVILEGED_PHONE_STATE")) {
        String imei = SerialNumberUtil.getImei(context);
        otherId.put("imei", imei);
      }
    }
  }

  private boolean hasPermission(String permission) {
    return PermissionCompat.checkSelfPermission(context, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Removing the watch keys when no info is returned keeps values from an earlier track call out
   * of later events.
   */
  private void fillWearInfo() {
    WearInfo wearInfo = getWearInfo(context);
    if (wearInfo == null) {
      dimensions.remove("channel");
      dimensions.remove("region");
      dimensions.remove("watch_device_type");
      dimensions.remove("business_channel");
      otherId.remove("wear_id");
    } else {
      dimensions.put("region", wearInfo.region);
      dimensions.put("channel", wearInfo.buildChannel);
      dimensions.put("business_channel", wearInfo.businessChannel);
      dimensions.put("watch_device_type", wearInfo.model);
      otherId.put("wear_id", wearInfo.deviceId);
    }
  }

  /**
   * Same pattern as fillWearInfo, for the phone-side keys and phone_id.
   */
  private void fillPhoneInfo() {
    PhoneInfo phoneInfo = getPhoneInfo(context);
    if (phoneInfo == null) {
      dimensions.remove("phone_os");
      dimensions.remove("phone_model");
      dimensions.remove("phone_version");
      dimensions.remove("phone_channel");
      otherId.remove("phone_id");
    } else {
      dimensions.put("phone_os", phoneInfo.pairedPlatform);
      dimensions.put("phone_model", phoneInfo.model);
      dimensions.put("phone_version", phoneInfo.versionName);
      dimensions.put("phone_channel", phoneInfo.buildChannel);
      otherId.put("phone_id", phoneInfo.deviceId);
    }
  }

  @Override
  @SuppressLint("MissingPermission")
  public void track(String event, Properties properties) {
    // A device id that was invalid is retried on every event until a valid one is obtained.
    if (DeviceIdUtil.isInvalidDeviceId(deviceId)) {
      deviceId = getDeviceId(context);
    }
    fillWearInfo();
    fillPhoneInfo();
    // Network state is read fresh for each event; dimensions and ids are then set again so the
    // parent sees this call's values.
    dimensions.put("network", NetworkStateUtil.getNetworkStatus(context));
    setDimensions(dimensions);
    setDistinctId(deviceId, otherId);
    super.track(event, properties);
  }

  /**
   * Pushes the new identity at once instead of waiting for the next track call.
   */
  public void updateUserId(String userId) {
    otherId.put("account_id", userId);
    setDistinctId(deviceId, otherId);
  }

  public void updateWwid(String wwid) {
    otherId.put("wwid", wwid);
    setDistinctId(deviceId, otherId);
  }

  /**
   * Stores the coordinates as given with no conversion; the Location overload passes values it has
   * already converted.
   */
  public void updateLocation(double lat, double lon, String address) {
    location.put("latitude", lat);
    location.put("longitude", lon);
    location.put("address", address);
    setLocation(location);
  }

  /**
   * A null location clears all three entries and pushes the empty map, so later events carry no
   * location.
   */
  public void updateLocation(Location location) {
    if (location == null) {
      this.location.clear();
      setLocation(this.location);
      return;
    }
    GeoPoint geoPoint = GeoPoint.parseFromDouble(
        location.getLatitude(), location.getLongitude());
    geoPoint = GeoUtil.convertGPSToBaiduGeo(geoPoint);
    String address = convertLocationToAddress(location);
    updateLocation(geoPoint.getLat(), geoPoint.getLng(), address);
  }

  /**
   * Builds six comma-separated address fields from the location extras, then the converted
   * latitude and longitude. With no extras the fields are empty, e.g. ",,,,,," plus "31.2,121.4"
   * gives ",,,,,,31.2,121.4"; a missing key appends the text null. The conversion starts again
   * from the raw location, so the coordinates match those updateLocation stores.
   */
  private static String convertLocationToAddress(Location location) {
    GeoPoint geoPoint = GeoUtil.convertGPSToBaiduGeo(GeoPoint.parseFromDouble(
        location.getLatitude(), location.getLongitude()));
    StringBuilder sb = new StringBuilder();
    BaseBundle extra = location.getExtras();
    if (extra == null) {
      sb.append(",,,,,,");
    } else {
      sb.append(extra.getString("BUNDLE_COUNTRY_KEY")).append(",");
      sb.append(extra.getString("BUNDLE_PROVINCE_KEY")).append(",");
      sb.append(extra.getString("BUNDLE_CITY_KEY")).append(",");
      sb.append(extra.getString("BUNDLE_COUNTY_KEY")).append(",");
      sb.append(extra.getString("BUNDLE_ADDRESS_KEY")).append(",");
      sb.append(extra.getString("BUNDLE_ADDRESS_KEY")).append(",");
    }
    return sb.append(geoPoint.getLat()).append(",")
        .append(geoPoint.getLng()).toString();
  }

  /**
   * Maps 1 to Android and 2 to iOS; any other value gives the empty string.
   */
  public String getPairedPlatform(int type) {
    String platform = "";
    switch (type) {
      case 1:
        platform = LogConstants.Platform.ANDROID;
        break;
      case 2:
        platform = LogConstants.Platform.IOS;
        break;
      default:
        break;
    }
    return platform;
  }

  /**
   * Copied by fillWearInfo: region, buildChannel, businessChannel and model go into dimensions,
   * and deviceId becomes wear_id in otherId.
   */
  public static class WearInfo {
    public String region;
    public String buildChannel;
    public String businessChannel;
    public String deviceId;
    public String model;
  }

  /**
   * Copied by fillPhoneInfo: pairedPlatform, model, versionName and buildChannel go into
   * dimensions, and deviceId becomes phone_id in otherId.
   */
  public static class PhoneInfo {
    public String pairedPlatform;
    public String versionName;
    public String buildChannel;
    public String deviceId;
    public String model;
  }
}
