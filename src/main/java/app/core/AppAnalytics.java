/*
 * Sends analytics events that carry a fixed set of device and app dimensions and an identity made
 * of a device-based distinct id plus properties holding the serial number and, once an account is
 * known, its wwid. The constructor fills the dimensions, sets the identity, applies any stored
 * account info, and then listens for preference changes so later account updates refresh the wwid.
 * Each track call renews the distinct id if DeviceIdUtil reports it stale and stamps the current
 * network status before the base class sends the event.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.log.Properties;
import com.torsazo.log.ValueMap;
import com.torsazo.log.analytics.RegularAnalytics;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.log.util.NetworkStateUtil;

import java.util.Locale;

public class AppAnalytics extends RegularAnalytics {

  /**
   * Not final because track replaces it whenever DeviceIdUtil.needsRefresh reports the current id
   * as stale.
   */
  public String distinctId;
  public final Context appContext;
  /**
   * Identity properties sent with every setDistinctId call; holds "sn" and, after an account is
   * applied, "wwid".
   */
  public final ValueMap distinctProps = new ValueMap();
  public final ValueMap dimensions = new ValueMap();
  public final ValueMap extraValues = new ValueMap();

  public AppAnalytics(Context context, String productName, String productVersion) {
    this.appContext = context;
    setProduct(productName, productVersion);
    setDispatcher(BufferedDispatcher.getInstance());
    dimensions.put("model", Build.MODEL);
    dimensions.put("phone_model", Build.MODEL);
    dimensions.put("product", Build.PRODUCT);
    dimensions.put("build_type", "release");
    dimensions.put("fingerprint", Build.FINGERPRINT);
    dimensions.put("locale", Locale.getDefault().toString());
    dimensions.put("package_name", context.getPackageName());
    dimensions.put("channel", ChannelUtil.getChannel(context));
    dimensions.put("app_version_code", AppContext.getVersionCode());
    dimensions.put("app_version_name", AppContext.getVersionName());
    setDimensions(dimensions);
    this.distinctId = DeviceIdUtil.getDistinctId(this.appContext);
    this.distinctProps.put("sn", SerialNumberUtil.getSerialNumber());
    setDistinctId(this.distinctId, this.distinctProps);
    applyAccountInfo(ClipboardUtil.getAccountInfo());
    // Registered after the initial apply so that account info stored later still reaches the
    // identity.
    registerPreferenceListener();
  }

  /**
   * Runs on any preference change regardless of key; a null account is skipped, so an existing
   * wwid is kept rather than cleared.
   */
  private void onPreferencesChanged(SharedPreferences sp, String key) {
    AccountInfo accountInfo = ClipboardUtil.getAccountInfo();
    if (accountInfo != null) {
      applyAccountInfo(accountInfo);
    }
  }

  public final void registerPreferenceListener() {
    ClipboardUtil.addChangeListener((sp, key) -> onPreferencesChanged(sp, key));
  }

  public final void applyAccountInfo(AccountInfo accountInfo) {
    // A null account or an empty wwid leaves the identity properties untouched.
    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getWwid())) {
      updateWwid(accountInfo.getWwid());
    }
  }

  @Override
  public void track(String event, Properties properties) {
    if (DeviceIdUtil.needsRefresh(this.distinctId)) {
      this.distinctId = DeviceIdUtil.getDistinctId(this.appContext);
      setDistinctId(this.distinctId, this.distinctProps);
    }
    // Network status is read per event, so each event reports the connection state at the moment
    // it was tracked.
    dimensions.put("network", NetworkStateUtil.getNetworkStatus(this.appContext));
    setDimensions(dimensions);
    super.track(event, properties);
  }

  public void updateWwid(String wwid) {
    this.distinctProps.put("wwid", wwid);
    setDistinctId(this.distinctId, this.distinctProps);
  }
}
