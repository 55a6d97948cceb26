/*
 * Reads a saved location from the app's default shared preferences and turns it into a
 * LocationInfo object. getLocationInfo calls getLocationJson, which reaches the preferences
 * through getPreferences and the app-wide context, and the string stored under "location_info" is
 * then parsed with Gson.
 */
package com.torsazo.tickids.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsazo.android.common.json.JsonBean;

import app.core.AppContext;
import com.google.gson.Gson;

public class LocationUtil2 {

    /**
     * Gson fills these fields from the stored JSON, and any field absent from that JSON keeps its
     * default of null.
     */
    public static class LocationInfo implements JsonBean {
        public LocationPoint point;
        public String country;
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("LocationInfo[");
            sb.append("point=").append(point);
            sb.append(", country=").append(country);
            sb.append(", province=").append(province);
            sb.append(", city=").append(city);
            sb.append(", district=").append(district);
            sb.append(", street=").append(street);
            sb.append(", streetNumber=").append(streetNumber);
            sb.append("]");
            return sb.toString();
        }
    }

    public class LocationPoint implements JsonBean {
        private static final String TAG = "LocationPoint";

        public double latitude;
        public double longitude;
    }

    /**
     * The stored JSON is passed to Gson as is. When nothing has been saved under the key,
     * that input is null.
     */
    public static LocationInfo getLocationInfo() {
        String json = getLocationJson();
        // Gson returns null for a null string, so callers get null back when no location has been
        // saved.
        return new Gson().fromJson(json,  LocationInfo.class);
    }

    public static String getLocationJson() {
        final SharedPreferences sp = getPreferences();
        // A null default is what lets the caller tell "never saved" apart from a stored string.
        return sp.getString("location_info", null);
    }

    public static SharedPreferences getPreferences() {
        Context context = AppContext.get();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
