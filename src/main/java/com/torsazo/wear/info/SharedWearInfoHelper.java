package com.torsazo.wear.info;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the device facts that the Ticwear system shares through its info provider: serial,
 * last location and GDPR consent per data kind. On a phone without that system every value is
 * absent.
 */
public class SharedWearInfoHelper {
    public static final String AUTHORITY = "com.torsazo.wear.info";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String METHOD_GET = "get";
    public static final String KEY_VALUE = "value";
    public static final String KEY_DEVICE_SERIAL = "device_serial";
    public static final String KEY_LAST_LOCATION = "last_location";
    public static final String KEY_GDPR_PREFIX = "gdpr_";

    private static volatile SharedWearInfoHelper instance;

    private final Context context;

    private SharedWearInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SharedWearInfoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedWearInfoHelper.class) {
                if (instance == null) {
                    instance = new SharedWearInfoHelper(context);
                }
            }
        }
        return instance;
    }

    public static boolean isInfoProviderExist(Context context) {
        return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    /**
     * Null when the provider is missing or has no serial.
     */
    public String getDeviceSerial() {
        Bundle result = query(KEY_DEVICE_SERIAL);
        return result == null ? null : result.getString(KEY_VALUE);
    }

    public Location getLastLocation() {
        Bundle result = query(KEY_LAST_LOCATION);
        if (result == null) {
            return null;
        }
        result.setClassLoader(Location.class.getClassLoader());
        return result.getParcelable(KEY_VALUE);
    }

    /**
     * The user's consent for one kind of data, e.g. "data_sync". With no provider, or no answer
     * for the kind, nothing restricts it and the result is true.
     */
    public boolean isGdprDataEnabled(String kind) {
        Bundle result = query(KEY_GDPR_PREFIX + kind);
        if (result == null || !result.containsKey(KEY_VALUE)) {
            return true;
        }
        return result.getBoolean(KEY_VALUE);
    }

    Bundle query(String key) {
        if (!isInfoProviderExist(context)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            return resolver.call(CONTENT_URI, METHOD_GET, key, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
