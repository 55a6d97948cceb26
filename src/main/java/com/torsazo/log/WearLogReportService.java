/*
 * Abstract log service that forwards events to a TicAnalytics supplied by the subclass's
 * createAnalytics, which is called in onCreate. It watches the wwid and account_id URIs and pushes
 * changes into the analytics. On a Ticwear system it also connects a TorsazoApiClient, whose
 * callbacks keep mClientConnected up to date. Each incoming track call parses the JSON properties,
 * refreshes the location at most once per LOCATION_UPDATE_PERIOD, then sends the event. onDestroy
 * unregisters the observer and releases the client.
 */
package com.torsazo.log;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.log.ipc.BaseLogService;
import com.torsazo.wear.analytics.TicAnalytics;
import com.torsazo.wear.app.PermissionCompat;
import com.torsazo.wear.info.AccountInfoHelper;
import com.torsazo.wear.info.SharedWearInfoHelper;
import com.torsazo.wear.util.WatchInfoUtils;

import java.io.IOException;

import app.core.LocationServices;
import app.core.Logger2;

/**
 * Service for tracking client event.
 */
public abstract class WearLogReportService extends BaseLogService
        implements TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener {
    private static final String TAG = "LogReportService";
    /**
     * 10 * 60 * 1000 ms is 600,000 ms, or 10 minutes between location refresh attempts.
     */
    private static final long LOCATION_UPDATE_PERIOD = 10 * 60 * 1000;
    /**
     * 6 * 3600 * 1000 ms is 21,600,000 ms, or 6 hours; a location older than this is ignored.
     */
    private static final long LOCATION_OUTDATED_PERIOD = 6 * 3600 * 1000;

    private TicAnalytics mAnalytics;

    private AccountInfoHelper mAccountHelper;
    private Uri mWwidUri;
    private Uri mAccountIdUri;
    private TorsazoApiClient mTorsazoApiClient;
    private boolean mClientConnected = false;
    /**
     * Starts at 0 and is compared with elapsedRealtime, so no refresh happens within the first 10
     * minutes after boot.
     */
    private long mLastLocationUpdateTime = 0L;

    /**
     * Runs on the main looper. It does nothing after onDestroy because mAnalytics is then null.
     */
    private ContentObserver mAccountInfoObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Logger2.verbose(TAG, "onChange: %s", uri);
                    if (uri == null || mAnalytics == null) {
                        return;
                    }
                    if (mWwidUri.equals(uri)) {
                        mAnalytics.updateWwid(mAccountHelper.getWwid());
                    } else if (mAccountIdUri.equals(uri)) {
                        mAnalytics.updateUserId(mAccountHelper.getAccountId());
                    }
                }
            };

    private boolean hasPermission(String permission) {
        return PermissionCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void updateLocationIfNeeded() {
        long current = SystemClock.elapsedRealtime();
        // Example: if the last success was at 5,000,000 ms and now is 5,400,000 ms, the gap of
        // 400,000 ms is under 600,000 ms, so the method returns early.
        if (current - mLastLocationUpdateTime < LOCATION_UPDATE_PERIOD) {
            return;
        }

        Location lastLocation =
                SharedWearInfoHelper.getInstance(this).getLastLocation();
        // The fused location API is only used when there is no shared location, the client is
        // connected, and either fine or coarse location permission is granted.
        if (lastLocation == null && mClientConnected &&
                (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mTorsazoApiClient);
        }
        if (lastLocation != null) {
            // A negative value means the fix is timestamped in the future, and such fixes are
            // rejected. A fix 2 hours old is used; one 7 hours old is not. The timer only advances
            // on success, so a failed attempt is retried on the next track call.
            long past = System.currentTimeMillis() - lastLocation.getTime();
            if (past < LOCATION_OUTDATED_PERIOD && past >= 0) {
                Logger2.verbose(TAG, "Got last location %s", lastLocation);
                mAnalytics.updateLocation(lastLocation);
                mLastLocationUpdateTime = current;
            }
        }
    }

    /**
     * Build analytics instance with custom settings.
     */
    public abstract TicAnalytics createAnalytics();

    @Override
    public void onConnected(Bundle connectionHint) {
        mClientConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mClientConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mClientConnected = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclass hook runs first, because the initial wwid and user id below are written
        // into this instance.
        mAnalytics = createAnalytics();
        mAccountHelper = AccountInfoHelper.getInstance(this);

        mWwidUri = mAccountHelper.getUriFor(
                AccountInfoHelper.getInstance(this).getTableName(),
                "wwid");
        mAccountIdUri = mAccountHelper.getUriFor(
                AccountInfoHelper.getInstance(this).getTableName(),
                "account_id");
        mAccountHelper.registerObserver(mWwidUri, mAccountInfoObserver);
        mAccountHelper.registerObserver(mAccountIdUri, mAccountInfoObserver);

        // The observer only reports later changes, so the current values are pushed once here.
        mAnalytics.updateWwid(mAccountHelper.getWwid());
        mAnalytics.updateUserId(mAccountHelper.getAccountId());

        // Off Ticwear no client is built, so mClientConnected stays false and the fused location
        // fallback is never used.
        if (WatchInfoUtils.isTicwearSystem()) {
            mClientConnected = false;
            mTorsazoApiClient = new TorsazoApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mTorsazoApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregister call detaches the observer from both URIs it was registered for.
        mAccountHelper.unregisterObserver(mAccountInfoObserver);
        mAnalytics = null;

        if (mTorsazoApiClient != null) {
            mTorsazoApiClient.disconnect();
            mTorsazoApiClient = null;
            mClientConnected = false;
        }
    }

    /**
     * A null or empty JSON string gives empty properties. A parse IOException is logged and the
     * event is still sent with whatever was parsed, which is nothing. The location is refreshed
     * before sending so that this event can carry it.
     */
    @Override
    public void track(String event, String propertiesJson) {
        Properties props = new Properties();
        try {
            if (!TextUtils.isEmpty(propertiesJson)) {
                props.putAll(Cartographer.INSTANCE.fromJson(propertiesJson));
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Can't deserialize properties map %s", e, propertiesJson);
        }
        updateLocationIfNeeded();
        mAnalytics.track(event, props);
    }
}
