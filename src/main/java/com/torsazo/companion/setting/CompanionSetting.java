package com.torsazo.companion.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsazo.wear.info.WearInfo;

import app.core.AppContext;
import app.core.TelephonyState;

/**
 * The app's own settings and what it knows of the paired watch, kept in the shared preferences
 * "settings", where the home screens listen for changes. Methods without a context use the application's.
 */
public class CompanionSetting {
    private static final String PREFS_NAME = "settings";

    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DEVICE_NAME = "bluetooth_device_name";
    private static final String KEY_WEAR_DEVICE_ID = "wear_device_id";
    private static final String KEY_WEAR_MODEL = "wear_model";
    private static final String KEY_WEAR_VERSION = "wear_version";
    private static final String KEY_WEAR_VERSION_NUMBER = "wear_version_number";
    private static final String KEY_WEAR_HAS_NFC = "wear_has_nfc_feature";
    private static final String KEY_TICWATCH_CHANNEL = "ticwatch_channel";
    private static final String KEY_NOT_REMIND = "dual_card_not_remind";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_STARTED = "setup_started_flag";
    private static final String KEY_ONEBOX_COUNT = "onebox_count";
    private static final String KEY_OPERATION_POP_LIST = "operation_pop_list";
    private static final String KEY_POP_UP_LIST = "pop_up_list";
    private static final String KEY_SHOWNED_POP_LIST = "showned_pop_list";
    private static final String KEY_RED_POINT = "referral_red_point";
    private static final String KEY_SHOWN_GUIDE_VIDEO = "shown_guide_video";
    private static final String KEY_SHOWN_MIUI_WARNING = "shown_miui_warning";
    private static final String KEY_ALIPAY_NO_PWD = "alipay_no_pwd";
    private static final String KEY_CROWN_TYPE = "crown_type";
    private static final String KEY_HAND_TYPE = "hand_type";
    private static final String KEY_DIDI_PHONE = "didi_phone";
    private static final String KEY_UBER_BIND = "uber_bind";
    private static final String KEY_UNICOM_PROFILE_ENABLE = "unicom_profile_enable";

    /** The number of onebox cards shown on the watch when the user has chosen none. */
    private static final int DEFAULT_ONEBOX_COUNT = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppContext.get());
    }

    /** The Bluetooth address of the paired watch, or an empty string. */
    public static String getDeviceAddress(Context context) {
        return prefs(context).getString(KEY_DEVICE_ADDRESS, "");
    }

    public static void setDeviceAddress(Context context, String address) {
        prefs(context).edit().putString(KEY_DEVICE_ADDRESS, address).apply();
    }

    /** The name of the paired watch, or an empty string. */
    public static String getDeviceName() {
        return prefs().getString(KEY_DEVICE_NAME, "");
    }

    public static void setDeviceName(String name) {
        prefs().edit().putString(KEY_DEVICE_NAME, name).apply();
    }

    /** The paired watch's device id, or an empty string. */
    public static String getWearDeviceId(Context context) {
        return prefs(context).getString(KEY_WEAR_DEVICE_ID, "");
    }

    /** The paired watch's model, or an empty string. */
    public static String getWearModel() {
        return prefs().getString(KEY_WEAR_MODEL, "");
    }

    /** The paired watch's system version, or an empty string. */
    public static String getWearVersion() {
        return prefs().getString(KEY_WEAR_VERSION, "");
    }

    /** The paired watch's system version number, 0 when not known. */
    public static int getWearVersionNumber() {
        return prefs().getInt(KEY_WEAR_VERSION_NUMBER, 0);
    }

    /** Keeps what the watch reports about itself: its version number, model, NFC feature and device id. */
    public static void setWearInfo(WearInfo info) {
        prefs().edit().putInt(KEY_WEAR_VERSION_NUMBER, info.wearVersionNumber).putString(KEY_WEAR_MODEL, info.wearModel)
                .putBoolean(KEY_WEAR_HAS_NFC, info.wearHasNfcFeature).putString(KEY_WEAR_DEVICE_ID, info.wearDeviceId)
                .apply();
    }

    public static boolean getWearHasNfcFeature() {
        return prefs().getBoolean(KEY_WEAR_HAS_NFC, false);
    }

    /** The sales channel of the paired watch, or an empty string. */
    public static String getTicwatchChannel() {
        return prefs().getString(KEY_TICWATCH_CHANNEL, "");
    }

    /** 1 when the phone has two SIM cards ready. */
    public static int getIsDualCard(Context context) {
        TelephonyState sims = TelephonyState.getInstance(context);
        return sims.isFirstSimReady() && sims.isSecondSimReady() ? 1 : 0;
    }

    /** Whether the user asked not to be reminded to choose a SIM card for watch calls. */
    public static boolean getNotRemind(Context context) {
        return prefs(context).getBoolean(KEY_NOT_REMIND, false);
    }

    /** Whether the app has been opened before (set once the first-open pop-ups are queued). */
    public static boolean getFirstOpen() {
        return prefs().getBoolean(KEY_FIRST_OPEN, false);
    }

    public static void setFirstOpen(boolean opened) {
        prefs().edit().putBoolean(KEY_FIRST_OPEN, opened).apply();
    }

    /** Whether the first watch setup is still to be done. */
    public static boolean isFirstSetup(Context context) {
        return !prefs(context).getBoolean(KEY_STARTED, false);
    }

    /** Records that the first watch setup is done (or put off by the user). */
    public static void setStartedFlag(Context context) {
        prefs(context).edit().putBoolean(KEY_STARTED, true).apply();
    }

    public static int getOneboxCount(Context context) {
        return prefs(context).getInt(KEY_ONEBOX_COUNT, DEFAULT_ONEBOX_COUNT);
    }

    public static void setOneboxCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_ONEBOX_COUNT, count).apply();
    }

    /** The operation pop-ups last fetched, as JSON, or an empty string. */
    public static String getOperationPopList() {
        return prefs().getString(KEY_OPERATION_POP_LIST, "");
    }

    public static void setOperationPopList(String json) {
        prefs().edit().putString(KEY_OPERATION_POP_LIST, json).apply();
    }

    /** The queued pop-up tasks, one priority digit each, or an empty string. */
    public static String getPopUpList() {
        return prefs().getString(KEY_POP_UP_LIST, "");
    }

    public static void setPopUplist(String taskList) {
        prefs().edit().putString(KEY_POP_UP_LIST, taskList).apply();
    }

    /** The pop-ups already shown, as JSON, or an empty string. */
    public static String getShownedPopList() {
        return prefs().getString(KEY_SHOWNED_POP_LIST, "");
    }

    public static void setShownedPopList(String json) {
        prefs().edit().putString(KEY_SHOWNED_POP_LIST, json).apply();
    }

    /** Whether the referral entry still shows its red point; it does until the page is visited. */
    public static boolean getRedPointStatus() {
        return prefs().getBoolean(KEY_RED_POINT, true);
    }

    public static void setRedPointStatus(boolean show) {
        prefs().edit().putBoolean(KEY_RED_POINT, show).apply();
    }

    public static boolean hasShownGuideVideo(Context context) {
        return prefs(context).getBoolean(KEY_SHOWN_GUIDE_VIDEO, false);
    }

    public static void setShownGuideVideo(Context context) {
        prefs(context).edit().putBoolean(KEY_SHOWN_GUIDE_VIDEO, true).apply();
    }

    public static boolean hasShownMiuiWarning() {
        return prefs().getBoolean(KEY_SHOWN_MIUI_WARNING, false);
    }

    public static void setShownMiuiWarning(boolean shown) {
        prefs().edit().putBoolean(KEY_SHOWN_MIUI_WARNING, shown).apply();
    }

    /** Whether Alipay password-free payment is open for the watch. */
    public static void setAliPayNoPwd(boolean open) {
        prefs().edit().putBoolean(KEY_ALIPAY_NO_PWD, open).apply();
    }

    /** The crown side chosen in setup, "CROWN_LEFT" or "CROWN_RIGHT". */
    public static void setCrownType(Context context, String crownType) {
        prefs(context).edit().putString(KEY_CROWN_TYPE, crownType).apply();
    }

    /** The wrist chosen in setup, "HAND_LEFT" or "HAND_RIGHT". */
    public static void setHandType(Context context, String handType) {
        prefs(context).edit().putString(KEY_HAND_TYPE, handType).apply();
    }

    /** The phone number bound to the Didi taxi account. */
    public static void setDidiPhone(String phone) {
        prefs().edit().putString(KEY_DIDI_PHONE, phone).apply();
    }

    public static void setUberBind(boolean bound) {
        prefs().edit().putBoolean(KEY_UBER_BIND, bound).apply();
    }

    public static void setUnicomProfileEnableStatus(boolean enabled) {
        prefs().edit().putBoolean(KEY_UNICOM_PROFILE_ENABLE, enabled).apply();
    }
}
