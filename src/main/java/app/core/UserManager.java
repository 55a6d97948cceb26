package app.core;

import android.content.SharedPreferences;

import com.torsazo.assistant.account.data.AccountManager;

/**
 * The signed-in user: ids and tokens from the account settings, profile values from the account
 * preferences.
 */
public final class UserManager {
    /** The daily step goal until the user sets one. */
    public static final int DEFAULT_STEP_TARGET = 10000;

    private UserManager() {
    }

    private static AccountSettings account() {
        return AccountSettings.getInstance(AppContext.get());
    }

    public static String getUserId() {
        return account().getUserId();
    }

    public static String getToken() {
        return account().getToken();
    }

    public static String getSessionToken() {
        return account().getSessionId();
    }

    public static String getBirthday() {
        return AppPreferences2.getAccountPrefs().getString("key_birthday", null);
    }

    public static int getStepTarget() {
        return AppPreferences2.getAccountPrefs().getInt("key_step_goal", DEFAULT_STEP_TARGET);
    }

    /** A new copy of the profile; changing it changes nothing stored. */
    public static UserInfo2 getUserInfo() {
        SharedPreferences prefs = AppPreferences2.getAccountPrefs();
        AccountSettings account = account();
        UserInfo2 info = new UserInfo2();
        info.wwid = AppPreferences2.getWwid();
        info.nickname = account.getAccountName();
        info.headUrl = account.getHeadUrl();
        info.phoneNumber = account.getPhoneNumber();
        info.birthday = prefs.getString("key_birthday", null);
        info.age = AccountManager.getInstance().getProfile(AppContext.get()).age;
        info.height = prefs.getString("key_height", null);
        info.sex = prefs.getInt("key_sex", 0);
        return info;
    }
}
