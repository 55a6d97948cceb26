package com.torsazo.companion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch-face data the phone keeps: the name of the face shown on the watch, and per face the
 * choices of the "depth DIY" face (uploaded background pictures, colours, styles). The values are
 * stored in the shared preferences "watch_faces_data"; each depth-DIY key is prefixed with the
 * face name.
 */
public class WatchFacesDataSetting {
    private static final String PREFS_NAME = "watch_faces_data";
    private static final String KEY_CURRENT_WF_NAME = "current_wf_name";
    private static final String KEY_DEPTH_DIY = "depth_diy_";

    private static volatile WatchFacesDataSetting instance;

    private final SharedPreferences preferences;

    private WatchFacesDataSetting(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static WatchFacesDataSetting getInstance(Context context) {
        if (instance == null) {
            synchronized (WatchFacesDataSetting.class) {
                if (instance == null) {
                    instance = new WatchFacesDataSetting(context);
                }
            }
        }
        return instance;
    }

    /** The name of the face shown on the watch, or null when not known. */
    public String getCurrentWFName() {
        return preferences.getString(KEY_CURRENT_WF_NAME, null);
    }

    /** The file name of the first uploaded background of the face, or null. */
    public String getDepthDiyFaceBg1(String faceName) {
        return preferences.getString(depthDiyKey(faceName, "bg1"), null);
    }

    /** The file name of the second uploaded background of the face, or null. */
    public String getDepthDiyFaceBg2(String faceName) {
        return preferences.getString(depthDiyKey(faceName, "bg2"), null);
    }

    /** The file name of the third uploaded background of the face, or null. */
    public String getDepthDiyFaceBg3(String faceName) {
        return preferences.getString(depthDiyKey(faceName, "bg3"), null);
    }

    /** The file name of the uploaded background the face shows, or null when it shows a default picture. */
    public String getDepthDiyWatchFaceBg(String faceName) {
        return preferences.getString(depthDiyKey(faceName, "watch_face_bg"), null);
    }

    public int getDepthDiyFaceDefaultPicIndex(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "default_pic_index"), defValue);
    }

    public int getDepthDiyFaceSecondColor(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "second_color"), defValue);
    }

    public boolean getDepthDiyFaceShowDayDate(String faceName, boolean defValue) {
        return preferences.getBoolean(depthDiyKey(faceName, "show_day_date"), defValue);
    }

    public int getDepthDiyFacePointerStyle(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "pointer_style"), defValue);
    }

    public int getDepthDiyFacePointerColorIndex(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "pointer_color_index"), defValue);
    }

    public int getDepthDiyFaceKeduStyle(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "kedu_style"), defValue);
    }

    public int getDepthDiyFaceKedu1Color(String faceName, int defValue) {
        return preferences.getInt(depthDiyKey(faceName, "kedu1_color"), defValue);
    }

    private static String depthDiyKey(String faceName, String name) {
        return KEY_DEPTH_DIY + faceName + "_" + name;
    }
}
