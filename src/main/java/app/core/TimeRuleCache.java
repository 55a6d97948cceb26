package app.core;

/**
 * The pairing screen's name for the cached time rules of PlugCache.
 */
public class TimeRuleCache {
    public static String get(String timeZoneId) {
        return PlugCache.getTimeRule(timeZoneId);
    }

    public static void put(String timeZoneId, String json) {
        PlugCache.saveTimeRule(timeZoneId, json);
    }
}
