/*
 * Builds and sends structured tracking events through an Analytics instance. BuilderFactory.with
 * fixes the Analytics, module and environment, and each factory method returns a fresh typed
 * builder with module and environment already set. The caller sets the type-specific fields, then
 * calls build() or track(). build() requires a non-empty module and environment, fills a new
 * Properties through the fillProperties chain, and names the event module_environment_suffix. In
 * that chain each subclass calls super first, so extras go in first, then category, then the
 * type's own _ta_ keys. CommonTrack.track logs the event and forwards it unchanged to
 * Analytics.track.
 */
package com.torsazo.log;

import android.text.TextUtils;

import java.util.Locale;

import app.core.Logger2;

/**
 * Helper class for special common track.
 */
public class CommonTrack {
    private static final String TAG = "CommonTrack";
    // Pattern of characters that are replaced in parameters.
    private static final String INVALID_CHARS = "\\p{Cntrl}";

    private String event;
    private Properties properties;
    private final Analytics analytics;

    /**
     * Private, so instances only come from Builder.build, which has already checked the module and
     * environment and composed the name.
     */
    private CommonTrack(Analytics analytics, String event, Properties properties) {
        this.analytics = analytics;
        this.event = event;
        this.properties = properties;
    }

    public void track() {
        Logger2.debug(TAG, "Track event: %s, props %s", event, properties);
        analytics.track(event, properties);
    }

    /**
     * Constructors of this class and all its subclasses are private, so builders can only be
     * obtained through BuilderFactory. Each subclass supplies getEventType and extends
     * fillProperties.
     */
    public abstract static class Builder {
        private String module;
        private Properties extras;
        private String environment;
        private final Analytics analytics;

        private Builder(Analytics analytics) {
            this.analytics = analytics;
        }

        public Builder environment(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        /**
         * Passing null clears extras. Any key with the _ta_ prefix throws
         * IllegalArgumentException, because those names belong to the builders.
         */
        public Builder extras(Properties extras) {
            this.extras = extras;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key.startsWith(CommonLogConstants.Key.PRESERVED_PREFIX)) {
                        throw new IllegalArgumentException("prefix _ta_ of property key "
                                + key + " is preserved");
                    }
                }
            }
            return this;
        }

        // Validate the input parameters.
        public String paramValidation(String param) {
            if (param == null) {
                return null;
            }
            String newParam = param.replaceAll(INVALID_CHARS, " ");
            if (Logger2.isDebug() && !param.equals(newParam)) {
                throw new IllegalArgumentException("parameter \"" + param
                        + "\" contains invalid character.");
            }
            return newParam;
        }

        /**
         * Base step of the property chain. Subclasses call this first, so their own keys are
         * written after the extras.
         */
        public void fillProperties(Properties properties) {
            if (extras != null) {
                properties.putAll(extras);
            }
        }

        public abstract String getEventType();

        public CommonTrack build() {
            // TextUtils.isEmpty treats null and "" alike, so an unset module or environment fails
            // here rather than producing a name like "null_watch_click".
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(environment)) {
                throw new IllegalArgumentException(
                        "module and environment can not be empty when track");
            }

            Properties properties = new Properties();
            fillProperties(properties);

            // Locale.US keeps the formatting independent of the device locale; for example, module
            // "music", environment "phone" and a ViewBuilder give "music_phone_view".
            String event = String.format(Locale.US, "%s_%s_%s",
                    module, environment, getEventType());
            return new CommonTrack(analytics, event, properties);
        }

        /**
         * Each call builds a new CommonTrack from the builder's current fields, so a builder can
         * be reused and calling this twice sends two events.
         */
        public void track() {
            this.build().track();
        }
    }

    /**
     * Adds the optional _ta_category property. ConfigBuilder extends Builder directly and so has
     * no category.
     */
    public abstract static class EventBuilder extends Builder {

        private String category;

        private EventBuilder(Analytics analytics) {
            super(analytics);
        }

        public EventBuilder category(String category) {
            this.category = category;
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);
            if (category != null) {
                properties.put(CommonLogConstants.Key.CATEGORY, category);
            }
        }
    }

    public static class NumberBuilder extends EventBuilder {
        private String key;
        /**
         * A Number of any type; fillProperties converts it to a double.
         */
        private Number value;

        private NumberBuilder(Analytics analytics) {
            super(analytics);
        }

        public NumberBuilder key(String key) {
            this.key = paramValidation(key);
            return this;
        }

        /**
         * Not passed through paramValidation, since it is numeric.
         */
        public NumberBuilder value(Number value) {
            this.value = value;
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);

            if (key != null) {
                properties.put(CommonLogConstants.Key.KEY, key);
            }
            if (value != null) {
                // Converts any Number to a double, so Integer 3 is sent as 3.0 and a Long above
                // 2^53 can lose precision.
                properties.put(CommonLogConstants.Key.VALUE, value.doubleValue());
            }
        }

        @Override
        public String getEventType() {
            return CommonLogConstants.Event.SUFFIX_NUMBER;
        }
    }

    /**
     * Config events carry a string key and value, both cleaned by paramValidation, and no
     * category.
     */
    public static class ConfigBuilder extends Builder {
        private String key;
        private String value;

        private ConfigBuilder(Analytics analytics) {
            super(analytics);
        }

        public ConfigBuilder key(String key) {
            this.key = paramValidation(key);
            return this;
        }

        public ConfigBuilder value(String value) {
            this.value = paramValidation(value);
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);

            if (key != null) {
                properties.put(CommonLogConstants.Key.KEY, key);
            }
            if (value != null) {
                properties.put(CommonLogConstants.Key.VALUE, value);
            }
        }

        @Override
        public String getEventType() {
            return CommonLogConstants.Event.SUFFIX_CONFIG;
        }
    }

    /**
     * Carries only the optional key, plus the category and extras inherited from its parents.
     */
    public static class SimpleBuilder extends EventBuilder {

        private String key;

        private SimpleBuilder(Analytics analytics) {
            super(analytics);
        }

        public SimpleBuilder key(String key) {
            this.key = paramValidation(key);
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);

            if (key != null) {
                properties.put(CommonLogConstants.Key.KEY, key);
            }
        }

        @Override
        public String getEventType() {
            return CommonLogConstants.Event.SUFFIX_SIMPLE;
        }
    }

    /**
     * Records an optional page and button; each is cleaned by paramValidation and left out when
     * null.
     */
    public static class ClickBuilder extends EventBuilder {

        private String page;
        private String button;

        private ClickBuilder(Analytics analytics) {
            super(analytics);
        }

        public ClickBuilder page(String page) {
            this.page = paramValidation(page);
            return this;
        }

        public ClickBuilder button(String button) {
            this.button = paramValidation(button);
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);

            if (page != null) {
                properties.put(CommonLogConstants.Key.PAGE, page);
            }
            if (button != null) {
                properties.put(CommonLogConstants.Key.BUTTON, button);
            }
        }

        @Override
        public String getEventType() {
            return CommonLogConstants.Event.SUFFIX_CLICK;
        }
    }

    public static class ViewBuilder extends EventBuilder {

        private String page;
        private String referrer;
        /**
         * startTime and duration are primitives that default to 0 and are always written, so a
         * view built without them reports 0 for both.
         */
        private long startTime;
        private long duration;

        private ViewBuilder(Analytics analytics) {
            super(analytics);
        }

        public ViewBuilder page(String page) {
            this.page = paramValidation(page);
            return this;
        }

        public ViewBuilder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ViewBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public ViewBuilder referrer(String referrer) {
            this.referrer = paramValidation(referrer);
            return this;
        }

        @Override
        public void fillProperties(Properties properties) {
            super.fillProperties(properties);

            if (page != null) {
                properties.put(CommonLogConstants.Key.PAGE, page);
            }
            // Written unconditionally, unlike page and referrer, which are left out when null.
            properties.put(CommonLogConstants.Key.START_TIME, startTime);
            properties.put(CommonLogConstants.Key.DURATION, duration);
            if (referrer != null) {
                properties.put(CommonLogConstants.Key.REFERRER, referrer);
            }
        }

        @Override
        public String getEventType() {
            return CommonLogConstants.Event.SUFFIX_VIEW;
        }
    }

    /**
     * Holds the Analytics, module and environment shared by every builder it creates. Each call
     * returns a new builder, so builders from one factory share no mutable state.
     */
    public static class BuilderFactory {

        private final Analytics analytics;
        // Module of the building event.
        private final String module;
        // Environment of the building event.
        private final String environment;

        private BuilderFactory(Analytics analytics, String module, String environment) {
            this.analytics = analytics;
            this.module = module;
            this.environment = environment;
        }

        public static BuilderFactory with(Analytics analytics, String module,
                String environment) {
            return new BuilderFactory(analytics, module, environment);
        }

        public ClickBuilder click() {
            // module() and environment() are declared to return Builder, so the cast restores the
            // concrete type; it matches because both setters return this.
            return (ClickBuilder) new ClickBuilder(analytics).module(module)
                    .environment(environment);
        }

        public ConfigBuilder config() {
            return (ConfigBuilder) new ConfigBuilder(analytics).module(module)
                    .environment(environment);
        }

        public NumberBuilder number() {
            return (NumberBuilder) new NumberBuilder(analytics).module(module)
                    .environment(environment);
        }

        public SimpleBuilder simple() {
            return (SimpleBuilder) new SimpleBuilder(analytics).module(module)
                    .environment(environment);
        }

        public ViewBuilder view() {
            return (ViewBuilder) new ViewBuilder(analytics).module(module)
                    .environment(environment);
        }
    }
}
