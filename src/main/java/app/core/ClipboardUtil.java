package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the signed-in user: the account's ids and session (from {@link AccountSettings})
 * and the health profile (weight, height, sex, birthday, unit) kept beside them in the account
 * preferences under "key_weight", "key_height", "key_sex", "key_birthday" and "key_unit".
 * Signing out clears both.
 */
public class ClipboardUtil {

    public static final String KEY_WEIGHT = "key_weight";
    public static final String KEY_HEIGHT = "key_height";
    public static final String KEY_SEX = "key_sex";
    public static final String KEY_BIRTHDAY = "key_birthday";
    public static final String KEY_UNIT = "key_unit";
    public static final String KEY_INFO_UPDATED = "key_info_updated";

    private static AccountSettings account() {
        return AccountSettings.getInstance(AppContext.getContext());
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(AccountSettings.PREFS, Context.MODE_PRIVATE);
    }

    // The account.

    public static String getAccountId() {
        return account().getUserId();
    }

    public static String getUserId() {
        return account().getUserId();
    }

    /**
     * The account id; the SMS rules key their groups by it.
     */
    public static String isSecondPhone() {
        return account().getUserId();
    }

    /**
     * The signed-in account, or null.
     */
    public static com.torsazo.companion.account.network.api.AccountInfo getAccountInfo() {
        return account().getAccountInfo();
    }

    public static String getSessionId() {
        return account().getSessionId();
    }

    public static String getToken() {
        return account().getToken();
    }

    public static String getUserToken() {
        return account().getToken();
    }

    public static String getAccessToken() {
        return account().getToken();
    }

    /**
     * The session token; empty when nobody is signed in.
     */
    public static String getText() {
        return account().getToken();
    }

    /**
     * What the mirror page takes to know the user: the account's user token.
     */
    public static String getMirrorConfig() {
        return account().getUserToken();
    }

    public static String getWwid() {
        com.torsazo.companion.account.network.api.AccountInfo info = account().getAccountInfo();
        return info == null ? null : info.getWwid();
    }

    public static String getCurrentWwid() {
        return getWwid();
    }

    public static String getUserWwid() {
        return getWwid();
    }

    /**
     * The package of this app, which sent the request.
     */
    public static String getSourceName() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * Google and Facebook sign-in are offered by the overseas build.
     */
    public static boolean isGoogleLoginEnabled() {
        return AppNameUtils.isOverseaApp(AppContext.getContext());
    }

    public static boolean isFacebookLoginEnabled() {
        return AppNameUtils.isOverseaApp(AppContext.getContext());
    }

    // The health profile.

    /**
     * The profile as the account server holds it.
     */
    public static UserInfo2 getUserInfo() {
        AccountSettings account = account();
        UserInfo2 info = new UserInfo2();
        info.wwid = getWwid();
        info.nickname = account.getAccountName();
        info.headUrl = account.getHeadUrl();
        info.phoneNumber = account.getPhoneNumber();
        info.birthday = getBirthday();
        info.height = getHeight();
        return info;
    }

    public static String getHeight() {
        return prefs().getString(KEY_HEIGHT, null);
    }

    /**
     * The stored height, which the height pickers start from.
     */
    public static String getProfile() {
        return getHeight();
    }

    public static String getWeight() {
        return prefs().getString(KEY_WEIGHT, null);
    }

    public static String getBirthday() {
        return prefs().getString(KEY_BIRTHDAY, null);
    }

    /**
     * The sex code the profile holds, 0 when unset.
     */
    public static int getSex() {
        return prefs().getInt(KEY_SEX, 0);
    }

    public static void setWeight(String weight) {
        prefs().edit().putString(KEY_WEIGHT, weight).apply();
    }

    public static void setInfoText(String height) {
        prefs().edit().putString(KEY_HEIGHT, height).apply();
    }

    public static void setInfoNumber(int sex) {
        prefs().edit().putInt(KEY_SEX, sex).apply();
    }

    public static void setExtraInfoText(String birthday) {
        prefs().edit().putString(KEY_BIRTHDAY, birthday).apply();
    }

    public static void setExtraInfoNumber(int unit) {
        prefs().edit().putInt(KEY_UNIT, unit).apply();
    }

    /**
     * Marks the profile as changed by the user, to be sent to the server.
     */
    public static void setInfoUpdated(boolean updated) {
        prefs().edit().putBoolean(KEY_INFO_UPDATED, updated).apply();
    }

    // The clipboard.

    /**
     * The text on the clipboard, or null when it holds none.
     */
    public static String readText() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(AppContext.getContext());
        return text == null ? null : text.toString();
    }

    // Changes of the account or the profile.

    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void addChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        addListener(listener);
    }

    public static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        addListener(listener);
    }

    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
