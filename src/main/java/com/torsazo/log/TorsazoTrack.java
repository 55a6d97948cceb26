/*
 * Static entry point that checks an event and hands it to a replaceable Tracker. track rejects a
 * null event, then requires the event name and every property key to match \w+, before delegating
 * to sTracker. init and setDebug go to whichever tracker is current, so setTracker must come
 * before init for the new tracker to be initialized. The default DefaultTracker sends through
 * ClientAnalytics, which it wires in init to a LogServiceClient, and adds package, app key,
 * version and debug flag properties to each event.
 */
package com.torsazo.log;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torsazo.android.common.ipc.ServiceClient;
import com.torsazo.log.annotation.PublicApi;
import com.torsazo.log.ipc.ClientAnalytics;
import com.torsazo.log.ipc.ILogService;

import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.Checks;

/**
 * The entry of TorsazoTrack.
 */
@PublicApi(1)
public class TorsazoTrack {

    /**
     * Shared mutable static with no synchronization. setTracker replaces it for all later calls.
     */
    private static Tracker sTracker = new DefaultTracker();
    /**
     * \w+ allows letters, digits and underscore only, with at least one character, so an empty
     * event name or key, or one containing '.', '-', a space or '$', is rejected.
     */
    private static final Pattern EVENT_KEY_VALID_PATTERN = Pattern.compile("\\w+");

    /**
     * Checks keys only; property values are not inspected. Called after the null check on event,
     * because matcher(null) would throw a NullPointerException instead.
     */
    private static void checkValidity(String event, Properties properties) {
        if (!EVENT_KEY_VALID_PATTERN.matcher(event).matches()) {
            throw new IllegalArgumentException("Event " + event
                    + " is not valid, only word and _ are allowed");
        }

        if (properties != null) {
            for (String k : properties.keySet()) {
                if (!EVENT_KEY_VALID_PATTERN.matcher(k).matches()) {
                    throw new IllegalArgumentException("Properties key " + k
                            + " is not valid, only word and _ are allowed");
                }
            }
        }
    }

    /**
     * Both arguments must be non-null. The call reaches the current tracker, so a tracker
     * installed later by setTracker does not receive it.
     */
    public static void init(Context context, String appKey) {
        Checks.checkNotNull(context);
        Checks.checkNotNull(appKey);
        sTracker.init(context, appKey);
    }

    public static void setDebug(boolean isDebug) {
        sTracker.setDebug(isDebug);
    }

    public static void setTracker(Tracker tracker) {
        Checks.checkNotNull(tracker);
        sTracker = tracker;
    }

    /**
     * Send track event to server.
     */
    public static void track(String event) {
        track(event, null);
    }

    public static void track(String event, Properties properties) {
        Checks.checkNotNull(event);
        checkValidity(event, properties);
        sTracker.track(event, properties);
    }

    @PublicApi(1)
    public interface Tracker {
        void init(Context context, String appKey);

        void setDebug(boolean isDebug);

        void track(String event, Properties properties);
    }

    public static class LogServiceClient extends ServiceClient<ILogService> {
        private LogServiceClient(Context context) {
            super(context, "");
        }

        @Override
        public Intent getServiceIntent() {
            return new Intent("");
        }

        @Override
        public ILogService asInterface(IBinder binder) {
            // Converts the service's IBinder into the ILogService proxy used by ServiceClient.
            return ILogService.Stub.asInterface(binder);
        }
    }

    /**
     * Must be initialized before track; until init runs, analytics is null and track fails its
     * not-null check with "TorsazoTrack not init.".
     */
    public static final class DefaultTracker implements Tracker {

        private Analytics analytics;
        private boolean isDebugMode = false;
        private String packageName;
        private String versionName;
        private String appKey;

        private DefaultTracker() {
        }

        @Override
        public void init(Context context, String appKey) {
            ClientAnalytics analytics = ClientAnalytics.with(context);
            // ClientAnalytics gets a factory rather than a client, and that factory creates a new
            // LogServiceClient for whatever Context it receives.
            analytics.setServiceClientFactory(new ClientAnalytics.ServiceClientFactory() {
                @Override
                public ServiceClient<ILogService> create(Context context) {
                    return new LogServiceClient(context);
                }
            });
            this.analytics = analytics;
            packageName = context.getPackageName();
            // Package name and version name are read once here and attached to every later event.
            versionName = AppContext.getVersionName(context);
            this.appKey = appKey;
        }

        @Override
        public void setDebug(boolean isDebug) {
            isDebugMode = isDebug;
        }

        @Override
        public void track(String event, Properties properties) {
            Checks.checkNotNull(analytics, "TorsazoTrack not init.");
            // Copies into a new Properties so the caller's object is not changed by the internal
            // keys added below.
            Properties props = new Properties();
            if (properties != null) {
                props.putAll(properties);
            }

            // Written after the caller's entries, so these four values always win. The caller's
            // keys cannot collide with them anyway, since the "$$" names fail the \w+ check.
            props.put(CommonLogConstants.Key.INT_PACKAGE_NAME, packageName);
            props.put(CommonLogConstants.Key.INT_APP_KEY, appKey);
            props.put(CommonLogConstants.Key.INT_VERSION_NAME, versionName);
            // Sends the flag as last set by setDebug, which defaults to false.
            props.put(CommonLogConstants.Key.INT_DEBUG_MODE, isDebugMode);

            analytics.track(event, props);
        }
    }
}
