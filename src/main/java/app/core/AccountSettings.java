package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torsazo.companion.account.network.api.AccountInfo;

/**
 * The signed-in account, kept in the app's "account_info" preferences (AppPreferences2's account
 * preferences): the whole {@link AccountInfo} as JSON, plus the keys the screens listen to
 * ("key_head_url", "key_nick_name", "key_phone_number"). Listeners get a change of any of these keys.
 */
public class AccountSettings {

    public static final String PREFS = "account_info";
    public static final String KEY_ACCOUNT_INFO = "key_account_info";
    public static final String KEY_HEAD_URL = "key_head_url";
    public static final String KEY_NICK_NAME = "key_nick_name";
    public static final String KEY_PHONE_NUMBER = "key_phone_number";

    private static volatile AccountSettings instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AccountSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AccountSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountSettings.class) {
                if (instance == null) {
                    instance = new AccountSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the account; null signs out.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            clear();
            return;
        }
        prefs.edit()
                .putString(KEY_ACCOUNT_INFO, gson.toJson(accountInfo))
                .putString(KEY_HEAD_URL, accountInfo.getHeadUrl())
                .putString(KEY_NICK_NAME, accountInfo.getNickName())
                .putString(KEY_PHONE_NUMBER, accountInfo.getPhoneNumber())
                .apply();
    }

    /**
     * The stored account, or null when nobody is signed in.
     */
    public AccountInfo getAccountInfo() {
        String json = prefs.getString(KEY_ACCOUNT_INFO, null);
        return json == null ? null : gson.fromJson(json, AccountInfo.class);
    }

    /**
     * Signs out: forgets the account and every key of it.
     */
    public void clear() {
        prefs.edit()
                .remove(KEY_ACCOUNT_INFO)
                .remove(KEY_HEAD_URL)
                .remove(KEY_NICK_NAME)
                .remove(KEY_PHONE_NUMBER)
                .apply();
        prefs.edit().clear().apply();
    }

    public String getSessionId() {
        AccountInfo info = getAccountInfo();
        return info == null ? null : info.getSessionId();
    }

    /**
     * The account's session, which the servers take as its token.
     */
    public String getToken() {
        return getSessionId();
    }

    public String getUserToken() {
        return getSessionId();
    }

    public String getWwidToken() {
        return getSessionId();
    }

    public String getUserId() {
        AccountInfo info = getAccountInfo();
        return info == null ? null : info.getAccountId();
    }

    public String getChannelUserId() {
        return getUserId();
    }

    public String getAccountName() {
        return prefs.getString(KEY_NICK_NAME, null);
    }

    public String getHeadUrl() {
        return prefs.getString(KEY_HEAD_URL, null);
    }

    public String getReferralCode() {
        AccountInfo info = getAccountInfo();
        return info == null ? null : info.getReferralCode();
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE_NUMBER, null);
    }

    public String getPhone() {
        return getPhoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        prefs.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * This phone's number as the payment services know the device.
     */
    public String getFullDeviceNumber() {
        return DeviceIdUtil.getDeviceId(AppContext.getContext());
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        unregisterListener(listener);
    }
}
