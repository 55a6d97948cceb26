/*
 * A singleton with two kinds of tracking. General events and page trackers are handed on to
 * Analytics, with the module passed through unchanged. Payment events are built on one fixed
 * module and take the card session id as their category, which groups every page view, click and
 * simple event of a session. reportEvent is the same as trackEvent.
 */
package app.core;

import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * Tracking of screens that carry their own module, and of the payment flow, whose events belong
 * to one card session (the session id goes in as the category).
 */
public class Analytics3 {

    /**
     * The module name that every payment event below shares.
     */
    static final String PAYMENT_MODULE = "ticpay";

    private static final Analytics3 INSTANCE = new Analytics3();

    public static Analytics3 getInstance() {
        return INSTANCE;
    }

    /**
     * actionKey lands in the slot that Analytics fills as the category.
     */
    public void track(String module, String target, String page, String actionKey, Properties properties) {
        Analytics.getInstance().track(module, target, page, actionKey, properties);
    }

    public PageTracker getPageTracker(String module) {
        return Analytics.getInstance().pageTracker(module);
    }

    public PageTracker createPageTracker(String module) {
        return getPageTracker(module);
    }

    private static CommonTrack.BuilderFactory payment() {
        return Analytics.factory(PAYMENT_MODULE);
    }

    public void trackPage(String sessionId, String page, Properties properties) {
        // The start time is the moment of this call, so it should be called when the page is
        // shown.
        payment().view().page(page).startTime(System.currentTimeMillis()).category(sessionId)
                .extras(properties).track();
    }

    public void trackClick(String sessionId, String button, Properties properties) {
        payment().click().button(button).category(sessionId).extras(properties).track();
    }

    public void trackEvent(String sessionId, String event, Properties properties) {
        // A simple event is identified by its key rather than by a page or button.
        payment().simple().key(event).category(sessionId).extras(properties).track();
    }

    public void reportEvent(String sessionId, String event, Properties properties) {
        trackEvent(sessionId, event, properties);
    }
}
