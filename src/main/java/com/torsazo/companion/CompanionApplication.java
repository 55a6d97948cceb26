package com.torsazo.companion;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torsazo.log.TorsazoTrack;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.log.strategy.TorsazoDispatchStrategy;
import com.torsazo.stream.NService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.core.AppInitializer;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.NotificationListenerHelper;

/**
 * The companion app's Application: the app-wide Volley queue, the app-wide setup of
 * AppInitializer, the open activities for appExit, and a rebind of the notification listener
 * at start.
 */
public class CompanionApplication extends Application {
    private static final String TAG = "CompanionApplication";
    public static final String ACTION_TRIGGER_NSERVICE = "com.torsazo.companion.ACTION_TRIGGER_NSERVICE";
    /**
     * How long a rebind of the notification listener may take before the home screen is told.
     */
    private static final long NSERVICE_TRIGGER_TIMEOUT_MS = 5000L;

    private static CompanionApplication sInstance;
    private static volatile boolean sTriggeringNService;

    /**
     * The queue every screen and message receiver adds its requests to.
     */
    public RequestQueue appRequestQueue;

    private final List<Activity> mActivities = new ArrayList<>();

    public static CompanionApplication getInstance() {
        return sInstance;
    }

    /**
     * True while the notification listener is being rebound at start. Until it ends, a home screen
     * does not yet report the listener as unavailable; when it ends, ACTION_TRIGGER_NSERVICE is
     * broadcast locally.
     */
    public static boolean isTriggeringNService() {
        return sTriggeringNService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        appRequestQueue = Volley.newRequestQueue(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
        // Tracked events throw until the tracker is set up; AppAnalytics needs the dispatcher.
        TorsazoTrack.init(this, "companion");
        // One dispatcher per process; it is created only once.
        if (BufferedDispatcher.peekInstance() == null) {
            BufferedDispatcher.create(this, Executors.newSingleThreadExecutor(), "companion",
                    new TorsazoDispatchStrategy(this));
        }
        AppInitializer.init();
        triggerNService();
    }

    /**
     * Finishes every open activity of the app, so leaving the home screen leaves the app.
     */
    public void appExit() {
        Logger2.log(TAG, "appExit, activities: " + mActivities.size());
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * When listener access is granted but the system has not bound the listener, turning its
     * component off and on makes the system bind it again.
     */
    private void triggerNService() {
        if (NService.sBinded || !new NotificationListenerHelper(this).isNotificationListenerEnabled()) {
            return;
        }
        Intent query = new Intent("android.service.notification.NotificationListenerService");
        query.setPackage(getPackageName());
        PackageManager pm = getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        sTriggeringNService = true;
        Logger2.log(TAG, "rebinding notification listener");
        for (ResolveInfo info : services) {
            ComponentName component = new ComponentName(getPackageName(), info.serviceInfo.name);
            pm.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            sTriggeringNService = false;
            LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent(ACTION_TRIGGER_NSERVICE));
        }, NSERVICE_TRIGGER_TIMEOUT_MS);
    }
}
