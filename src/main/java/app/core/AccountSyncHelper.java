package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags that say whether the payment account must be synced with the cloud again: a new watch
 * pairing (sync) asks for it, the bank card screen reads it and clears it once the cloud has
 * answered.
 */
public class AccountSyncHelper {

    private static final String PREFS_NAME = "account_sync";
    private static final String KEY_SYNC_REQUIRED = "sync_required";
    private static final String KEY_UPLOAD_REQUIRED = "upload_required";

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
}
