package app.core;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * The kids-watch screens' names for the app's tracking calls: each hands on to {@link Analytics}.
 */
public class Analytics4 {
    private static final Analytics4 INSTANCE = new Analytics4();

    public static Analytics4 getInstance() {
        return INSTANCE;
    }

    public PageTracker getPageTracker(String module) {
        return Analytics.getInstance().pageTracker(module);
    }

    public void trackClick(String module, String name, String page, Properties properties) {
        Analytics.getInstance().track(module, name, page, properties);
    }

    public void track(String module, String event, String page, Properties properties) {
        Analytics.getInstance().track(module, event, page, properties);
    }

    public void logEvent(String module, String event, String page, Properties properties) {
        Analytics.getInstance().track(module, event, page, properties);
    }

    /**
     * An event with no page of its own.
     */
    public void logEventWithProperties(String module, String event, Properties properties) {
        Analytics.getInstance().track(module, event, null, properties);
    }

    public void onEvent(String module, String event, String page, Properties properties) {
        Analytics.getInstance().onEvent(module, event, page, properties);
    }

    public void trackEvent(String module, String event, String page, Properties properties) {
        Analytics.getInstance().trackEvent(module, event, page, null, properties);
    }

    /**
     * The outcome of an action (e.g. "success", "fail") goes in as the event's category.
     */
    public void trackResult(String module, String event, String page, Properties properties, String result) {
        Analytics.getInstance().trackEvent(module, event, page, result, properties);
    }
}
