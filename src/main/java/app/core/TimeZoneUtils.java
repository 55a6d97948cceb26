package app.core;

/**
 * The plug setup choices as the last pairing step reads them: the plug's name, icon and time
 * zone, and the cached daylight-saving rule of a time zone.
 */
public class TimeZoneUtils {
    public static String getTimezoneId() {
        return PlugSetupStore.getTimeZone();
    }

    public static String getTimezoneName() {
        return PlugSetupStore.getName();
    }

    public static String getDisplayType() {
        return PlugSetupStore.getIcon();
    }

    /** The time rule JSON cached for the zone, or null. */
    public static String getTimeRule(String timeZoneId) {
        return PlugCache.getTimeRule(timeZoneId);
    }
}
