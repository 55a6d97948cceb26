package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import rx.Subscription;

/**
 * Flags that say whether the payment account must be synced with the cloud again: a new watch
 * pairing (sync) asks for it, the bank card screen reads it and clears it once the cloud has
 * answered.
 */
public class AccountSyncHelper {

    private static final String PREFS_NAME = "account_sync";
    private static final String KEY_SYNC_REQUIRED = "sync_required";
    private static final String KEY_UPLOAD_REQUIRED = "upload_required";
    private static final String KEY_SYNCED = "synced";

    private AccountSyncHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /** A watch is being paired: its cards must be checked against the account again. */
    public static void sync(Context context) {
        setSyncRequired(context, true);
    }

    public static boolean needsSync(Context context) {
        return prefs(context).getBoolean(KEY_SYNC_REQUIRED, false);
    }

    public static void setSyncRequired(Context context, boolean required) {
        prefs(context).edit().putBoolean(KEY_SYNC_REQUIRED, required).apply();
    }

    public static void setUploadRequired(Context context, boolean required) {
        prefs(context).edit().putBoolean(KEY_UPLOAD_REQUIRED, required).apply();
    }

    public static void clearSyncState(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** Whether the cloud already holds this phone's payment account. */
    public static boolean hasAccount(Context context) {
        return prefs(context).getBoolean(KEY_SYNCED, false);
    }

    public static void setSynced(Context context, boolean synced) {
        prefs(context).edit().putBoolean(KEY_SYNCED, synced).apply();
    }

    /** Asks the cloud whether the watch's cards belong to this phone's account. */
    public static Subscription syncAccount(Context context, ResultAction<Response2> onResult,
            ResultAction<Throwable> onError) {
        return PaymentAccountCloud.syncAccount(AccountSettings.getInstance(context).getPhoneNumber())
                .subscribe(onResult, onError);
    }

    /** Stores the watch's cards under this phone's account in the cloud. */
    public static Subscription uploadAccount(Context context, ResultAction<Response2> onResult,
            ResultAction<Throwable> onError) {
        return PaymentAccountCloud.uploadAccount(AccountSettings.getInstance(context).getPhoneNumber())
                .subscribe(onResult, onError);
    }
}
