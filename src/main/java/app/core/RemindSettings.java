/*
 * Each setting is a boolean or a millisecond time under its own key in one private preferences
 * file, reached through the single shared instance. Getters fall back to false or 0 when a key was
 * never written. Writes use apply, so the new value is seen at once in memory and reaches disk
 * later. A few getters read another setting's key: the alarm window returns the do-not-disturb
 * window and isVibrateRemindDisabled returns the do-not-disturb switch, so writing those keys
 * changes them too.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lite watch's reminder and smart-mode settings as last accepted by the watch, kept in the
 * app's preferences so the settings screens open at the watch's state.
 */
public final class RemindSettings {

    /**
     * The only instance, since the constructor is private.
     */
    public static final RemindSettings INSTANCE = new RemindSettings();

    /**
     * Name of the preferences file; renaming it leaves stored values behind in the old file and
     * returns every getter to its default.
     */
    private static final String PREFS = "watch_lite_remind";

    private RemindSettings() {
    }

    /**
     * The preferences are looked up through AppContext on every call instead of being kept in a
     * field, so building INSTANCE needs no context; only reading or writing a setting does.
     */
    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A time never written reads as 0, so a caller cannot tell an unset window from one stored as
     * 0 milliseconds.
     */
    private long getTime(String key) {
        return prefs().getLong(key, 0L);
    }

    private void putTime(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Set when a firmware newer than the watch's was found.
     */
    public boolean hasNewVersion() {
        // This class only reads the key and never writes it; it reads false until the key is
        // stored.
        return get("has_new_version", false);
    }

    public boolean isSmartHeartEnabled() {
        return get("smart_heart", false);
    }

    public void setSmartHeartEnabled(boolean enabled) {
        put("smart_heart", enabled);
    }

    public boolean isSmartOxygenEnabled() {
        return get("smart_oxygen", false);
    }

    public void setSmartOxygenEnabled(boolean enabled) {
        put("smart_oxygen", enabled);
    }

    public boolean isSmartTemEnabled() {
        return get("smart_tem", false);
    }

    public void setSmartTemEnabled(boolean enabled) {
        put("smart_tem", enabled);
    }

    public boolean isSmartBreatheEnabled() {
        return get("smart_breathe", false);
    }

    public void setSmartBreatheEnabled(boolean enabled) {
        put("smart_breathe", enabled);
    }

    /**
     * Do-not-disturb, set from the smart-mode screen and from the do-not-disturb screen.
     */
    public boolean isNoDisturbEnabled() {
        return get("no_disturb", false);
    }

    public void setNoDisturbEnabled(boolean enabled) {
        put("no_disturb", enabled);
    }

    /**
     * The do-not-disturb window again: the smart-mode screen sends it with its do-not-disturb switch.
     */
    public long getAlarmStartTime() {
        return getNotDisturbStart();
    }

    public long getAlarmEndTime() {
        return getNotDisturbEnd();
    }

    /**
     * Start and end are stored under separate keys and nothing here checks their order, so a
     * window across midnight keeps whatever the screen wrote.
     */
    public long getNotDisturbStart() {
        return getTime("not_disturb_start");
    }

    public long getNotDisturbEnd() {
        return getTime("not_disturb_end");
    }

    public void setNotDisturbStart(long millis) {
        putTime("not_disturb_start", millis);
    }

    public void setNotDisturbEnd(long millis) {
        putTime("not_disturb_end", millis);
    }

    public boolean isHandShineEnabled() {
        return get("hand_shine", false);
    }

    public void setHandShineEnabled(boolean enabled) {
        put("hand_shine", enabled);
    }

    public boolean isRaiseHandBright() {
        return get("raise_hand_bright", false);
    }

    public void setRaiseHandBright(boolean enabled) {
        put("raise_hand_bright", enabled);
    }

    public boolean isHeartRateEnabled() {
        return get("heart_rate", false);
    }

    public void setHeartRateEnabled(boolean enabled) {
        put("heart_rate", enabled);
    }

    /**
     * The sedentary reminder's vibration.
     */
    public boolean isVibrateEnabled() {
        return get("sedentary_vibrate", false);
    }

    public void setVibrateEnabled(boolean enabled) {
        put("sedentary_vibrate", enabled);
    }

    /**
     * The sedentary reminder's quiet (do-not-disturb) period.
     */
    public boolean isDisturbEnabled() {
        return get("sedentary_disturb", false);
    }

    public void setDisturbEnabled(boolean enabled) {
        put("sedentary_disturb", enabled);
    }

    /**
     * The sedentary window has its own keys, apart from the do-not-disturb window.
     */
    public long getSedentaryStart() {
        return getTime("sedentary_start");
    }

    public long getSedentaryEnd() {
        return getTime("sedentary_end");
    }

    public void setSedentaryStartTime(long millis) {
        putTime("sedentary_start", millis);
    }

    public void setSedentaryEndTime(long millis) {
        putTime("sedentary_end", millis);
    }

    public boolean isCallRemindEnabled() {
        return get("call_remind", false);
    }

    public void setCallRemindEnabled(boolean enabled) {
        put("call_remind", enabled);
    }

    public boolean isSmsRemindEnabled() {
        return get("sms_remind", false);
    }

    public void setSmsRemindEnabled(boolean enabled) {
        put("sms_remind", enabled);
    }

    public boolean isVibrateRemindEnabled() {
        return get("vibrate_remind", false);
    }

    public void setVibrateRemindEnabled(boolean enabled) {
        put("vibrate_remind", enabled);
    }

    /**
     * The watch does not vibrate for reminders while do-not-disturb is on.
     */
    public boolean isVibrateRemindDisabled() {
        return isNoDisturbEnabled();
    }

    public boolean isSyncNoDisturbEnabled() {
        return get("sync_no_disturb", false);
    }

    public void setSyncNoDisturbEnabled(boolean enabled) {
        put("sync_no_disturb", enabled);
    }

    /**
     * The apps whose notifications the watch reminds of, by package name.
     */
    public boolean isAppRemindEnabled(String packageName) {
        // Each app has its own key, app_remind_ followed by the package name, for example
        // app_remind_com.example.chat; an app never set reads as off, and a null name gives the
        // key app_remind_null.
        return get("app_remind_" + packageName, false);
    }

    public void setAppRemindEnabled(String packageName, boolean enabled) {
        put("app_remind_" + packageName, enabled);
    }
}
