package app.core;

import com.torsazo.log.CommonTrack;
import com.torsazo.log.page.PageTracker;

/**
 * Module-level tracking: each method names the module and gives the builders of its events (click,
 * simple, view, number, config), sent through {@link com.torsazo.log.TorsazoTrack}.
 */
public class Analytics2 {

    private static final Analytics2 INSTANCE = new Analytics2();

    public static Analytics2 getInstance() {
        return INSTANCE;
    }

    public static Analytics2 get() {
        return INSTANCE;
    }

    public CommonTrack.BuilderFactory module(String module) {
        return Analytics.factory(module);
    }

    public CommonTrack.BuilderFactory getTracker(String module) {
        return module(module);
    }

    public CommonTrack.BuilderFactory newEvent(String module) {
        return module(module);
    }

    public CommonTrack.BuilderFactory createEvent(String module) {
        return module(module);
    }

    public CommonTrack.BuilderFactory event(String module) {
        return module(module);
    }

    public CommonTrack.BuilderFactory category(String module) {
        return module(module);
    }

    public CommonTrack.BuilderFactory channel(String module) {
        return module(module);
    }

    /**
     * The module's page tracker; one per module.
     */
    public PageTracker pageTracker(String module) {
        return Analytics.getInstance().pageTracker(module);
    }

    public PageTracker getPageTracker(String module) {
        return pageTracker(module);
    }

    public PageTracker createPageTracker(String module) {
        return pageTracker(module);
    }
}
