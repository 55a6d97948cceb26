/*
 * Holds string constants used as analytics tags: app keys, the two paired phone platform names,
 * and module names. The constants are implicitly public static final fields of nested interfaces,
 * so callers refer to them as, for example, LogConstants.Platform.IOS, and
 * TicAnalytics.getPairedPlatform returns the Platform values.
 */
package com.torsazo.wear.analytics;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LogConstants {
  interface AppKey {
    String TICWEAR_APP_KEY = "com.torsazo.ticwear";
    String TICAPPS_APP_KEY = "com.torsazo.companion.aw";
  }

  interface Platform {
    String ANDROID = "Android";
    String IOS = "iOS";
  }

  /**
   * Module is an annotation type retained only in source, so it is dropped from compiled classes;
   * its members still act as plain constants for module names, referenced as, for example,
   * LogConstants.Module.HEALTH.
   */
  @Keep
  @Retention(RetentionPolicy.SOURCE)
  @interface Module {
    String WATCHFACE_MARKET = "watchfacemarket";
    String VPA_DEVICE_PAGE = "devicepage";
    String VPA_VOICE_MEMO = "voicememo";
    String VPA_WATCHFACE = "watchface";
    String WEATHER = "weather";
    String TIC_HEARING = "tichearing";
    String TIC_TIPS = "tictips";
    String TIC_BREATH = "ticbreath";
    String TIC_ZEN = "ticzen";
    String TIC_PAY = "pay";
    String TIC_OXYGEN = "ticoxygen";
    String TELEPHONY = "telephony";
    String JD_SMART = "jdsmart";
    String BATTERY_SAVER = "batterysaver";
    String TW_APP_STORE = "twappstore";
    String VOICE_MESSENGER = "voicemessenger";
    String QUICK_CARD = "quickcard";
    String HEALTH = "health";
    String MUSIC_NETEASE = "netease";
    String COMPANION = "companion";
    String WATCHVPA = "mobvoiassistant";
    String TIC_CARE = "ticcare";
    String TIC_VOICEMEMO = "ticvoicememo";
    String HEARTATE = "heartrate";
    String FITNESS = "fitness";
    String SLEEP = "sleep";
    String SOCIAL = "social";
    String PUSH_MSG = "pushmsg";
    String PUSH = "push";
    String SYSTEM = "system";
    String PERIOD = "period";
    String SETTINGS = "settings";
    String CALENDAR = "calendar";
    String VOICE_NOTES = "notes";
    String MUSIC = "music";
  }
}
