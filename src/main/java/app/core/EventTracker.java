package app.core;

import com.torsazo.log.Properties;

/**
 * The earbud screens' tracking calls: a page view of a given start and length, and a click on a
 * button of a page. Both go out through the app's common track events.
 */
public class EventTracker {

    /**
     * A view of page, startTime and duration in ms (0 when the caller doesn't time it).
     */
    public void trackEvent(String module, String page, long startTime, long duration, String category,
                           Properties properties) {
        Analytics.factory(module).view().page(page)
                .startTime(startTime).duration(duration)
                .category(category).extras(properties).track();
    }

    /**
     * A click on button of page; value, when given, goes in as the category.
     */
    public void trackAction(String module, String button, String page, String value, Properties properties) {
        Analytics.getInstance().track(module, button, page, value, properties);
    }
}
