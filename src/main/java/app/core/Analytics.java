package app.core;

import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.TorsazoTrack;
import com.torsazo.log.page.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen-level tracking (module, event, page): builds the app's common track events and sends
 * them through {@link TorsazoTrack}.
 */
public class Analytics {

    static final String ENVIRONMENT = "phone";

    private static final Analytics INSTANCE = new Analytics();

    private final Map<String, PageTracker> pageTrackers = new HashMap<>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    static CommonTrack.BuilderFactory factory(String module) {
        return CommonTrack.BuilderFactory.with(TorsazoTrack::track, module, ENVIRONMENT);
    }

    /**
     * One page tracker per module, kept for the life of the app.
     */
    public synchronized PageTracker pageTracker(String module) {
        PageTracker tracker = pageTrackers.get(module);
        if (tracker == null) {
            tracker = new PageTracker(factory(module));
            pageTrackers.put(module, tracker);
        }
        return tracker;
    }

    /**
     * A click on the event's button of the page.
     */
    public void track(String module, String event, String page, Properties properties) {
        track(module, event, page, null, properties);
    }

    /**
     * A click on the event's button of the page; value, when given, goes in as the category.
     */
    public void track(String module, String event, String page, String value, Properties properties) {
        factory(module).click().page(page).button(event).category(value).extras(properties).track();
    }

    public void trackEvent(String module, String event, String page, String value, Properties properties) {
        track(module, event, page, value, properties);
    }

    /**
     * A failed action: the reason goes in as the category.
     */
    public void trackFailure(String module, String event, String page, Properties properties, String reason) {
        track(module, event, page, reason, properties);
    }

    public void onEvent(String module, String event, String page, Properties properties) {
        track(module, event, page, null, properties);
    }

    public Analytics getTracker() {
        return this;
    }
}
