/*
 * Process-wide singleton that owns a shared API client plus per-feature clients and keeps them
 * connected. initialize must run first, since before it getInstance returns null and
 * getSharedClient throws a NullPointerException. A failed shared-client connection, or the
 * replacement of one specific package, schedules a one-minute alarm whose broadcast reconnects
 * each tracked client that is disconnected. The check repeats while any client needed
 * reconnecting. Listener methods forward to the static dispatcher in
 * DispatchingWearableListenerService, and the result helpers log caller stacks for DataItemBuffer
 * results under VERBOSE logging.
 */
package com.torsazo.wear.host;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.core.WearApis;
import app.core.DataItemBuffer;
import app.core.SearchApi;
import app.core.Logger3;
import app.core.NodeApi;
import app.core.ExtraApis;
import app.core.MessageApi;

/**
 * Initialization and factory for the API clients used to talk to the wearable.
 *
 * <p>To use this {@link WearableHost} must be initialized using
 * {@link WearableHost#initialize(Context)}.
 */
public class WearableHost {
    public static final TimeUnit DEFAULT_TIMEOUT_UNIT;
    /**
     * Paired with DEFAULT_TIMEOUT_UNIT: the value 30 means thirty seconds.
     */
    public static final long DEFAULT_TIMEOUT;
    public static final Pattern SLASH_PATTERN;
    private static final String ACTION_MMS_RECONNECT = "com.torsazo.wear.host.ACTION_MMS_RECONNECT";
    /**
     * One minute, 60000 ms, between a failure or package replacement and the reconnect check.
     */
    private static final long CLIENT_CONNECT_DELAY_MS;
    private static final String TAG = "WearableHost";
    private static WearableHost sInstance;
    private final Context mContext;
    private final List<ConnectListener> mConnectListeners;
    /**
     * Every client built by createClient maps to its ClientManager. The constructor's
     * createDefaultClient call puts the shared client here too, so the reconnect receiver retries
     * it like any other.
     */
    private final HashMap<TorsazoApiClient, ClientManager> mClients;
    /**
     * Created once and reused, so each scheduleConnectCheck replaces any pending alarm instead of
     * adding another.
     */
    private final PendingIntent mClientConnectIntent;
    private final TorsazoApiClient mSharedClient;

    public WearableHost(final Context context) {
        this.mConnectListeners = new ArrayList<ConnectListener>();
        this.mClients = new HashMap<TorsazoApiClient, ClientManager>();
        // Keeping the application context avoids holding a shorter-lived context, such as an
        // activity, for the life of the process.
        this.mContext = context.getApplicationContext();
        (this.mSharedClient = createDefaultClient("WearableHost", this.mContext)).registerConnectionFailedListener(new TorsazoApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(final ConnectionResult connectionResult) {
                // A failed shared connection both arms the reconnect alarm and tells every
                // ConnectListener; listeners are called with mConnectListeners locked.
                WearableHost.this.scheduleConnectCheck();
                synchronized (WearableHost.this.mConnectListeners) {
                    for (final ConnectListener connectListener : WearableHost.this.mConnectListeners) {
                        connectListener.onConnectFailed();
                    }
                }
            }
        });
        this.mSharedClient.registerConnectionCallbacks(new TorsazoApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(final Bundle bundle) {
                synchronized (WearableHost.this.mConnectListeners) {
                    for (final ConnectListener connectListener : WearableHost.this.mConnectListeners) {
                        connectListener.onConnectSuccess();
                    }
                }
            }

            // Suspension is ignored here; the ClientManager for the shared client still records
            // it.
            @Override
            public void onConnectionSuspended(final int n) {
            }
        });
        this.mSharedClient.connect();
        // The intent is limited to this app's package, and FLAG_IMMUTABLE stops holders of the
        // PendingIntent from altering it.
        this.mClientConnectIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.torsazo.wear.host.ACTION_MMS_RECONNECT").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torsazo.wear.host.ACTION_MMS_RECONNECT");
        this.mContext.registerReceiver(new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                Logger3.info("WearableHost", "Checking that clients have reconnected after upgrade.");
                // Counts clients that were disconnected and were asked to connect during this
                // check.
                int n = 0;
                synchronized (WearableHost.this.mClients) {
                    for (final TorsazoApiClient client : WearableHost.this.mClients.keySet()) {
                        if (!client.isConnected()) {
                            client.connect();
                            n++;
                        }
                    }
                }
                // Rescheduling only when something was reconnected makes the check repeat every
                // minute until a pass finds all clients connected.
                if (n > 0) {
                    Logger3.info("WearableHost", "Connected " + n + " clients");
                    WearableHost.this.scheduleConnectCheck();
                } else {
                    Logger3.debug("WearableHost", "All clients already connected");
                }
            }
        }, intentFilter);
        final IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.intent.action.PACKAGE_REPLACED");
        // PACKAGE_REPLACED broadcasts carry a package: URI, and without this data scheme the
        // filter would not match them.
        intentFilter2.addDataScheme("package");
        this.mContext.registerReceiver(new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                final Uri data = intent.getData();
                if (data == null) {
                    Logger3.warn("WearableHost", "Expecting a URI in " + intent);
                    return;
                }
                final String schemeSpecificPart = data.getSchemeSpecificPart();
                if (schemeSpecificPart == null) {
                    Logger3.warn("WearableHost", "Expecting a package name.");
                    return;
                }
                // Only a replacement of this one package triggers a reconnect check; other package
                // updates are ignored.
                if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction()) && "com.google.android.gms".equals(schemeSpecificPart)) {
                    WearableHost.this.scheduleConnectCheck();
                }
            }
        }, intentFilter2);
    }

    /**
     * Blocks the calling thread until the result arrives. With VERBOSE logging on, awaiting a
     * DataItemBuffer logs the caller's stack.
     */
    public static <R extends Result> R await(final PendingResult<R> pendingResult) {
        final R await = pendingResult.await();
        // The instanceof test runs first, so the logging check is skipped for other result types.
        if (await instanceof DataItemBuffer && Log.isLoggable("WearableHost", Log.VERBOSE)) {
            Logger3.verbose("WearableHost", "Awaited on DataItemBuffer " + await + " via " + Log.getStackTraceString(new Throwable()));
        }
        return await;
    }

    public static WearableHost getInstance() {
        return WearableHost.sInstance;
    }

    public static TorsazoApiClient getSharedClient() {
        return WearableHost.sInstance.mSharedClient;
    }

    public static void initialize(final Context context) {
        // Double-checked: the outer test avoids locking once the instance exists, and the inner
        // test stops two threads from both constructing. Later calls keep the first instance and
        // ignore their context.
        if (WearableHost.sInstance == null) {
            synchronized (WearableHost.class) {
                if (WearableHost.sInstance == null) {
                    WearableHost.sInstance = new WearableHost(context.getApplicationContext());
                }
            }
        }
    }

    private void scheduleConnectCheck() {
        // ELAPSED_REALTIME counts from boot and does not wake the device, so the check can run
        // later than one minute if the device sleeps.
        Log.i("WearableHost", "Scheduling a connect check.");
        ((AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + WearableHost.CLIENT_CONNECT_DELAY_MS, this.mClientConnectIntent);
    }

    public static <R extends Result> void setCallback(final PendingResult<R> pendingResult, final ResultCallback<R> resultCallback) {
        // The Throwable is created here, so under VERBOSE logging its stack records where the
        // callback was set, not where the result arrives.
        pendingResult.setResultCallback(Log.isLoggable("WearableHost", Log.VERBOSE) ? new LeakMonitorCallback<R>(resultCallback, new Throwable()) : resultCallback);
    }

    public void addClientConnectListener(final ConnectListener connectListener) {
        synchronized (this.mConnectListeners) {
            // An ArrayList allows duplicates: a listener added twice is notified twice and must be
            // removed twice.
            this.mConnectListeners.add(connectListener);
        }
    }

    public void addConnectionListener(final NodeApi.NodeListener nodeListener) {
        // Registrations go to the static dispatcher, not to this instance, so they do not depend
        // on which WearableHost object exists.
        DispatchingWearableListenerService.listener.addConnectionListener(nodeListener);
    }

    public void addDataListener(final String s, final SingleDataEventListener singleDataEventListener) {
        Logger3.debugFormat("WearableHost", "addDataListenerForFeature: %s", singleDataEventListener);
        DispatchingWearableListenerService.listener.addDataListenerForFeature(s, singleDataEventListener);
    }

    public void addMessageListener(final String s, final MessageApi.MessageListener messageListener) {
        Logger3.debugFormat("WearableHost", "addMessageListenerForFeature: %s", messageListener);
        DispatchingWearableListenerService.listener.addMessageListenerForFeature(s, messageListener);
    }

    public TorsazoApiClient createClient(final String s, final TorsazoApiClient.Builder builder) {
        synchronized (this.mClients) {
            // Building and recording happen under one lock, so the reconnect receiver never sees a
            // client without its ClientManager.
            final TorsazoApiClient build = builder.build();
            final ClientManager clientManager = new ClientManager(s, build);
            build.registerConnectionCallbacks(clientManager);
            build.registerConnectionFailedListener(clientManager);
            this.mClients.put(build, clientManager);
            return build;
        }
    }

    public TorsazoApiClient createDefaultClient(final String s, final Context context) {
        // Each default client carries the same three APIs; s is only the log label stored in its
        // ClientManager.
        return this
                .createClient(
                        s,
                        new TorsazoApiClient.Builder(context)
                        .addApi(WearApis.API).addApi(SearchApi.searchApi).addApi(ExtraApis.API));
    }

    public void removeClientConnectListener(final ConnectListener connectListener) {
        synchronized (this.mConnectListeners) {
            if (this.mConnectListeners.contains(connectListener)) {
                this.mConnectListeners.remove(connectListener);
            }
        }
    }

    public void removeConnectionListener(final NodeApi.NodeListener nodeListener) {
        DispatchingWearableListenerService.listener.removeConnectionListener(nodeListener);
    }

    public void removeDataListener(final String s) {
        DispatchingWearableListenerService.listener.removeDataListenerForFeature(s);
    }

    public void removeMessageListener(final String s) {
        DispatchingWearableListenerService.listener.removeMessageListenerForFeature(s);
    }

    public void returnClient(final TorsazoApiClient torsazoApiClient) {
        Logger3.debugFormat("WearableHost", "Returning: %s", torsazoApiClient);
        // The shared client must stay tracked so it keeps being reconnected, so it cannot be
        // returned.
        if (torsazoApiClient == this.mSharedClient) {
            throw new IllegalArgumentException("Cannot release the shared client.");
        }
        synchronized (this.mClients) {
            // A client never created here, or already returned, gives null, and nothing happens
            // beyond the first log line.
            final ClientManager clientManager = this.mClients.remove(torsazoApiClient);
            if (clientManager != null) {
                Logger3.debugFormat("WearableHost", "Releasing: %s", torsazoApiClient);
                torsazoApiClient.unregisterConnectionCallbacks(clientManager);
                torsazoApiClient.unregisterConnectionFailedListener(clientManager);
            }
        }
    }

    static {
        DEFAULT_TIMEOUT = 30L;
        DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;
        SLASH_PATTERN = Pattern.compile("/");
        CLIENT_CONNECT_DELAY_MS = TimeUnit.MINUTES.toMillis(1L);
    }

    /**
     * Notified only from the shared client's callbacks: onConnectFailed on each failed attempt and
     * onConnectSuccess on each connection.
     */
    public interface ConnectListener {
        void onConnectFailed();

        void onConnectSuccess();
    }

    /**
     * Wrapper used by setCallback that logs the saved registration stack when a DataItemBuffer
     * result is delivered, then always forwards the result to the wrapped callback.
     */
    public static final class LeakMonitorCallback<R extends Result> implements ResultCallback<R> {
        private final ResultCallback<R> mCallback;
        private final Throwable mThrowable;

        public LeakMonitorCallback(final ResultCallback<R> mCallback, final Throwable mThrowable) {
            this.mCallback = mCallback;
            this.mThrowable = mThrowable;
        }

        @Override
        public void onResult(final R r) {
            if (r instanceof DataItemBuffer) {
                Log.v("WearableHost", "Callback on DataItemBuffer " + r + " via " + Log.getStackTraceString(this.mThrowable));
            }
            this.mCallback.onResult(r);
        }
    }
}
