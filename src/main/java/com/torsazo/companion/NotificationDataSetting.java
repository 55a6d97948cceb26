/*
 * Keeps notification-center settings in one private SharedPreferences file and turns the
 * comma-separated strings stored there into lists of package names. The user blacklist is kept per
 * wear device under a key built from the device id. The first read made with an id copies the
 * shared, id-less list into that key once. A server list is fetched with Volley and saved whole.
 * Its entries that are not already in the user white list or blacklist are appended to the
 * blacklist. Removing a server-listed package from the blacklist adds it to the white list, so
 * later server merges skip it.
 */
package com.torsazo.companion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.torsazo.companion.setting.CompanionSetting;

import java.util.ArrayList;
import java.util.List;

import app.core.TextRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存通知中心相关配置.
 */
public class NotificationDataSetting {

    /**
     * These are overwritten by each method before use; no method reads a value left here by an
     * earlier call.
     */
    private static SharedPreferences mNoticaitonSp;
    private static SharedPreferences.Editor mEditor;
    private static List<String> mBlacklistList;

    private static final String SHARED_PREFERENCES_NAME = "notification_center_config";

    public static final String MESSAGE_SMS = "message_sms";
    public static final String MESSAGE_QQ = "message_qq";
    public static final String MESSAGE_PRIVACY = "message_privacy";
    private static final String MESSAGE_VIBRATE = "message_vibrate";
    private static final String MESSAGE_CARD_PREVIEW = "message_preview";
    private static final String MESSAGE_BLACKLIST = "message_blacklist";

    public static final String SCREEN_ON_SKIP = "screen_on_skip";
    private static final String BLACKLIST_KEY = "blacklist";
    private static final String BLACKLIST_PREFIX = "blacklist_";
    private static final String BLACKLIST_TRANSFERRED = "blacklist_transferred";
    /**
     * Queried by updateBlackListFromServer, which expects a JSON object holding a "blacklist"
     * array of package names.
     */
    private static final String BLACK_LIST_URL = "http://heartbeat.example/api/config/mobile/extra/watch_notification";
    private static final String USER_WHITE_LIST = "user_white_list";

    private static final String SERVER_BLACKLIST = "server_blacklist";
    private static final String LAST_UPDATE_TIME = "last_update_time";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, i.e. 24 hours, the minimum gap between server refreshes
     * checked in needUpdateBlackListFromServer.
     */
    public static final long MIN_UPDATE_TIME = 1000l*60*60*24;

    /**
     * Device id "abc" gives "blacklist_abc". A null or empty id falls back to the shared
     * MESSAGE_BLACKLIST key, so every id-less state reads and writes one common list.
     */
    public static String getBlacklistKey(Context context) {
        String id = CompanionSetting.getWearDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            return MESSAGE_BLACKLIST;
        }
        return BLACKLIST_PREFIX+id;
    }

    public static List<String> getBlacklistPackageName(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        // migration
        final String id = CompanionSetting.getWearDeviceId(context);
        // The transferred flag is not tied to the id, so only the first non-empty id seen receives
        // the copy; later ids start from an absent key.
        if (!TextUtils.isEmpty(id) && !mNoticaitonSp.getBoolean(BLACKLIST_TRANSFERRED, false)) {
            // An absent shared list defaults to "", which is written to the per-device key and
            // reads back as an empty list.
            String value = mNoticaitonSp.getString(MESSAGE_BLACKLIST, "");
            mNoticaitonSp.edit().putString(BLACKLIST_PREFIX+id, value).apply();
            mNoticaitonSp.edit().putBoolean(BLACKLIST_TRANSFERRED, true).apply();
        }

        List<String> list = new ArrayList<>();
        // The key is resolved after the migration, so this read already sees the copied value.
        String content = mNoticaitonSp.getString(getBlacklistKey(context), null);

        // Blank segments are skipped: ",a,,b" yields [a, b]. This removes the leading comma that
        // the add methods leave when they start from an empty value.
        if(!TextUtils.isEmpty(content)) {
            String[] packageNames = content.split(",");
            for(int i = 0; i < packageNames.length; i ++) {
                if(!TextUtils.isEmpty(packageNames[i])) {
                    list.add(packageNames[i]);
                }
            }
        }
        // return global blacklist when device id is empty
        return list;
    }

    /**
     * The white list has a single key shared by all devices and is parsed the same way as the
     * blacklist.
     */
    public  static List<String> getWhiteListPackageName(Context context){
        mNoticaitonSp = getNotificationSp(context);

        List<String> pkgs = new ArrayList<>();
        String content = mNoticaitonSp.getString(USER_WHITE_LIST, null);

        if(!TextUtils.isEmpty(content)) {
            String[] packageNames = content.split(",");
            for(int i = 0; i < packageNames.length; i ++) {
                if(!TextUtils.isEmpty(packageNames[i])) {
                    pkgs.add(packageNames[i]);
                }
            }
        }
        return pkgs;
    }

    /**
     * Appends without checking for duplicates. Starting from nothing, "" + ",pkg" gives ",pkg",
     * and the leading comma is dropped on read.
     */
    public  static void addAppToWhiteList(Context context, String pkg) {
        if (android.text.TextUtils.isEmpty(pkg)) {
            return;
        }

        SharedPreferences sharedPreferences = getNotificationSp(context);
        String concatenatedString = sharedPreferences.getString(USER_WHITE_LIST, "");
        concatenatedString += "," + pkg;
        sharedPreferences.edit().putString(USER_WHITE_LIST, concatenatedString).apply();
    }

    /**
     * pkg is appended as given, so a comma-joined value such as "a,c" from
     * updateBlackListFromServer adds several entries at once. Duplicates are not checked.
     */
    public static void addAppToBlackList(Context context, String pkg) {
        if (android.text.TextUtils.isEmpty(pkg)) {
            return;
        }

        final String blacklistKey = getBlacklistKey(context);
        SharedPreferences sharedPreferences = getNotificationSp(context);
        String concatenatedString = sharedPreferences.getString(blacklistKey, "");
        concatenatedString += "," + pkg;
        sharedPreferences.edit().putString(blacklistKey, concatenatedString).apply();
    }

    public static void removeAppFromBlackList(Context context, String pkg) {
        if (android.text.TextUtils.isEmpty(pkg)) {
            return;
        }

        final String blacklistKey = getBlacklistKey(context);

        SharedPreferences sharedPreferences = getNotificationSp(context);
        String concatenatedString = sharedPreferences.getString(blacklistKey, "");
        // Removes every segment equal to pkg, then collapses comma runs. "a,b,c" minus "b"
        // becomes "a,c". A leftover edge comma is dropped on read.
        List<String> kept = new ArrayList<>();
        for (String segment : concatenatedString.split(",")) {
            if (!segment.equals(pkg)) {
                kept.add(segment);
            }
        }
        concatenatedString = TextUtils.join(",", kept)
                .replaceAll(",{2,}", ",");
        sharedPreferences.edit().putString(blacklistKey, concatenatedString).apply();

        // If the package came from the server list, it is put on the white list. The merge in
        // updateBlackListFromServer skips white-listed names, so a user's removal survives the
        // next refresh.
        List<String> listServ = getServerBlackList(context);
        List<String> listWhite = getWhiteListPackageName(context);
        if(listServ.contains(pkg) && !listWhite.contains(pkg)) {
            addAppToWhiteList(context, pkg);
        }
    }

    /**
     * An empty value is ignored, so the previous server list stays. Any other value replaces the
     * stored list whole rather than merging with it.
     */
    public static void setServerBlackList(Context context, String blackList) {
        if (android.text.TextUtils.isEmpty(blackList)) {
            return;
        }

        SharedPreferences sharedPreferences = getNotificationSp(context);
        sharedPreferences.edit().putString(SERVER_BLACKLIST, blackList).apply();
    }

    public static List<String> getServerBlackList(Context context) {
        mNoticaitonSp = getNotificationSp(context);

        List<String> list = new ArrayList<>();
        String content = mNoticaitonSp.getString(SERVER_BLACKLIST, null);

        if(!TextUtils.isEmpty(content)) {
            String[] packageNames = content.split(",");
            for(int i = 0; i < packageNames.length; i ++) {
                if(!TextUtils.isEmpty(packageNames[i])) {
                    list.add(packageNames[i]);
                }
            }
        }

        return list;
    }

    /**
     * A missing stamp reads as 0, so the first call returns true. Example: last stamp at T and now
     * T+25h gives true and moves the stamp to T+25h. A second call right after then returns false,
     * because the check also consumes the slot.
     */
    public static boolean needUpdateBlackListFromServer(Context context) {
        SharedPreferences sharedPreferences = getNotificationSp(context);
        long lastUpdateTime = sharedPreferences.getLong(LAST_UPDATE_TIME, 0);

        boolean result=false;
        if(System.currentTimeMillis()-lastUpdateTime > MIN_UPDATE_TIME) {
            result = true;
        }
        if (result) {
            sharedPreferences.edit().putLong(LAST_UPDATE_TIME, System. currentTimeMillis()).apply();
        }
        return result;
    }

    public static void setUpdateBlackListTimeToNow(Context context) {
        SharedPreferences sharedPreferences = getNotificationSp(context);
        sharedPreferences.edit()
                .putLong(LAST_UPDATE_TIME, System. currentTimeMillis()).apply();
    }

    /**
     * The GET response arrives in the listener, which stamps the update time before parsing. An
     * empty, key-less or malformed reply therefore still counts as a refresh.
     */
    public static void updateBlackListFromServer(final Context context, RequestQueue mRequestQueue) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NotificationDataSetting.setUpdateBlackListTimeToNow(context);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.has(BLACKLIST_KEY)) {
                        return;
                    }
                    JSONArray blacklist = object.getJSONArray(BLACKLIST_KEY);
                    int length = blacklist.length();
                    if (length == 0) {
                        return;
                    }
                    // Combines the user white list and the current blacklist. Server entries found
                    // in either are left out of the additions, which avoids duplicates and keeps
                    // user removals.
                    List<String> listAll = NotificationDataSetting.getWhiteListPackageName(context);
                    listAll.addAll(NotificationDataSetting.getBlacklistPackageName(context));
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbAll = new StringBuilder();
                    for (int index = 0; index < length; index++) {
                        String value = blacklist.getString(index);
                        // sbAll keeps every server entry, each followed by a comma: [a, b] gives
                        // "a,b,". The trailing empty segment is dropped when the list is read
                        // back.
                        sbAll.append(value).append(",");
                        if (!listAll.contains(value)) {
                            sb.append(value);
                            // A comma is skipped only after the last index. [a, b, c] with b
                            // already known gives "a,c", but if c is the filtered one the result
                            // is "a,", whose trailing comma is ignored on read.
                            if (index != length - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    NotificationDataSetting.setServerBlackList(context, sbAll.toString());
                    // When every entry is filtered, sb is empty and addAppToBlackList returns
                    // without writing.
                    NotificationDataSetting.addAppToBlackList(context, sb.toString());
                } catch (JSONException e) {
                    // Parse errors are only printed; the update stamp was already written at the
                    // top of onResponse.
                    e.printStackTrace();
                }
            }
        };
        TextRequest request = new TextRequest(Request.Method.GET, BLACK_LIST_URL, null, listener, null);
        mRequestQueue.add(request);
    }

    public static Boolean getIsSms(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(MESSAGE_SMS, false);
    }

    public static Boolean getIsQQMessage(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(MESSAGE_QQ, false);
    }

    /**
     * Preview, privacy and vibrate default to on, while SMS, QQ and screen-on skip default to off.
     */
    public static Boolean getIsMessagePreview(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(MESSAGE_CARD_PREVIEW, true);
    }

    public static Boolean getIsMessagePrivacy(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(MESSAGE_PRIVACY, true);
    }

    public static Boolean getIsMessageVibrate(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(MESSAGE_VIBRATE, true);
    }

    public static Boolean isSkipWhenScreenOn(Context context) {
        mNoticaitonSp = getNotificationSp(context);
        return mNoticaitonSp.getBoolean(SCREEN_ON_SKIP, false);
    }

    /**
     * Rebuilds the current blacklist through getBlacklistPackageName, which also runs the
     * migration, and then appends text. Example: stored ",a,,b" with text "c" becomes "a,b,c". A
     * null text only rewrites the list in normalized form.
     */
    public static void setBlacklistFromWatch(Context context, String text) {
        mNoticaitonSp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = mNoticaitonSp.edit();
        StringBuilder content = new StringBuilder();
        mBlacklistList = NotificationDataSetting.getBlacklistPackageName(context);
        if (mBlacklistList != null && mBlacklistList.size() > 0) {
            for (int i = 0; i < mBlacklistList.size(); i++) {
                content.append(mBlacklistList.get(i));
                if (i != mBlacklistList.size() - 1) {
                    content.append(",");
                }
            }
        }

        if (text != null) {
            if (content.length() == 0) {
                content.append(text);
            } else {
                content.append(",");
                content.append(text);
            }
        }

        // This writes to the same device-specific key that getBlacklistPackageName reads.
        mEditor.putString(getBlacklistKey(context), content.toString());
        mEditor.apply();
    }

    /**
     * Every setting in this class lives in this one app-private preferences file.
     */
    private static SharedPreferences getNotificationSp(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
