/*
 * Reads and writes one boolean flag in the private "contact_data_config" preferences file; a flag
 * that was never written reads as true.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ContactDataPrefs {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public static boolean isMessageSeen(Context context) {
        prefs = context.getSharedPreferences("contact_data_config", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_message_seen", true);
    }

    public static void setMessageSeen(Context context,boolean value) {
        prefs = context.getSharedPreferences("contact_data_config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("is_message_seen", value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        prefsEditor.commit();
    }
}
