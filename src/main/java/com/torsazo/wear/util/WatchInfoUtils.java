package com.torsazo.wear.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Facts about the build and the system: version channel from a version name, region and system.
 */
public final class WatchInfoUtils {
    public static final int VERSION_TYPE_RELEASE = 0;
    public static final int VERSION_TYPE_BETA = 1;
    public static final int VERSION_TYPE_INTERNAL = 2;

    private static final String TICWEAR_VERSION_PROPERTY = "ro.ticwear.version";

    private WatchInfoUtils() {
    }

    /**
     * The channel marker of a version name: "beta" or "internal" when the name carries it,
     * else "release". For example "4.2.1-beta3" gives "beta".
     */
    public static String getVersionType(String versionName) {
        switch (getVersionType(versionName, false)) {
            case VERSION_TYPE_BETA:
                return "beta";
            case VERSION_TYPE_INTERNAL:
                return "internal";
            default:
                return "release";
        }
    }

    /**
     * 1 for beta, 2 for internal, 0 for release. International names carry an "intl" marker
     * (e.g. "4.2.1-intl"), which is taken out first when intl is set, so it is not read as
     * "internal".
     */
    public static int getVersionType(String versionName, boolean intl) {
        if (TextUtils.isEmpty(versionName)) {
            return VERSION_TYPE_RELEASE;
        }
        String name = versionName.toLowerCase(Locale.US);
        if (intl) {
            name = name.replace("intl", "");
        }
        if (name.contains("beta")) {
            return VERSION_TYPE_BETA;
        }
        if (name.contains("internal") || name.contains("dev") || name.contains("alpha")) {
            return VERSION_TYPE_INTERNAL;
        }
        return VERSION_TYPE_RELEASE;
    }

    /**
     * A device outside mainland China: the SIM's country when there is one, else the locale's.
     */
    public static boolean isGlobalVersion(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return !"cn".equalsIgnoreCase(country);
    }

    /**
     * True when the phone itself runs the Ticwear system, which sets a version property.
     */
    public static boolean isTicwearSystem() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, TICWEAR_VERSION_PROPERTY));
        } catch (Exception e) {
            return false;
        }
    }
}
